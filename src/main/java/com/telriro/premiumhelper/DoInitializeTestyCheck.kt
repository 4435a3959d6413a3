/*
 * Returns false when the configuration is disabled, and otherwise returns the negation of
 * TestyUtils.checkTesty for the given context.
 */
package com.telriro.premiumhelper

import android.content.Context
import com.telriro.premiumhelper.configuration.testy.TestyUtils

class DoInitializeTestyCheck(private val helper: PremiumHelper) {

    suspend operator fun invoke(context: Context): Boolean {
        if (helper.configuration.isDisabled) return false
        return !TestyUtils.checkTesty(context)
    }
}
