/*
 * Asks the helper's layout manager to load a layout for the application, and does nothing when the
 * manager is null.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

class DoInitializeRouteManagerJob(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope) {
        helper.layoutManager?.loadLayout(helper.application, 10000L)
    }
}
