/*
 * Shows the helper's happy moment after waiting delayMillis, then clears the happy-moment guard
 * flag whether the flow completes, throws or is cancelled.
 */
package com.telriro.premiumhelper

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OnHappyMomentTask(
    private val helper: PremiumHelper,
    private val delayMillis: Int,
    private val activity: AppCompatActivity,
    private val theme: Int,
    private val callback: () -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            delay(delayMillis.toLong())
            helper.happyMomentHelper.show(activity, theme, callback = callback)
            // Keeps the guard set for one more second after show returns, before the flag is
            // cleared.
            delay(1000)
        } finally {
            // This sits in finally so the flag is reset on every exit; for example, a cancel
            // during the first delay skips show but still sets the flag to false.
            PremiumHelper.getHappyMomentGuard(helper).flag().set(false)
        }
    }
}
