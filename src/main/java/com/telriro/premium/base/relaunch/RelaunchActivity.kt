/*
 * Premium screen that uses RelaunchViewModel, obtained lazily through the viewModels delegate, as
 * its view model.
 */
package com.telriro.premium.base.relaunch

import androidx.activity.viewModels
import com.telriro.premium.base.PremiumActivity

internal class RelaunchActivity : PremiumActivity() {

    override val viewModel: RelaunchViewModel by viewModels()
}
