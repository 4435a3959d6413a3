/*
 * Formats a millisecond count as h:m:ss, leaving out the hour when it is zero.
 */
package app.gallery

import java.util.concurrent.TimeUnit

fun Long.formatDuration(): String {
    val seconds: Int = TimeUnit.MILLISECONDS.toSeconds(this).toInt()
    val hr = seconds / 3600
    var rem = seconds % 3600
    val mn = rem / 60
    rem %= 60

    // Minutes are not padded: 3725000 ms gives 1:2:05, and 65000 ms gives 1:05.
    var timeText = ""
    if (hr > 0) {
        timeText += "$hr:"
    }

    timeText += "$mn:"
    if (rem < 10) {
        timeText += "0"
    }
    timeText += rem
    return timeText
}
