/*
 * Ticks each second through Android's CountDownTimer and pushes the formatted time left to the
 * view model. onFinish pushes "00:00:00" as the last value. A negative start is coerced to zero.
 */
package com.telriro.premium.base

import android.os.CountDownTimer
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Counts the one-time offer down each second and gives the view model the time left as HH:MM:SS. */
class OffersCountDownTimer(
    millisInFuture: Long,
    private val viewModel: PremiumViewModel,
) : CountDownTimer(millisInFuture.coerceAtLeast(0L), TimeUnit.SECONDS.toMillis(1)) {

    override fun onTick(millisUntilFinished: Long) {
        viewModel.onCountdownTick(format(millisUntilFinished))
    }

    override fun onFinish() {
        viewModel.onCountdownTick(format(0L))
    }

    /**
     * Hours are not wrapped, so a wait of 100 hours or more gives more than two hour digits. For
     * example, 3 723 000 ms becomes "01:02:03".
     */
    private fun format(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    }
}
