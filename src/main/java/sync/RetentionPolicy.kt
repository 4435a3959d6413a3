/*
 * Supplies the thirty-day age, in milliseconds, past which cleanup deletes records.
 */
package sync

import java.util.concurrent.TimeUnit

object RetentionPolicy {

    fun retentionMillis(): Long {
        return TimeUnit.DAYS.toMillis(30)
    }
}
