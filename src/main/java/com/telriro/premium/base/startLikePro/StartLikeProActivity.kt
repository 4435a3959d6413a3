/*
 * Premium screen that uses StartLikeProViewModel, obtained lazily through the viewModels delegate,
 * as its view model.
 */
package com.telriro.premium.base.startLikePro

import androidx.activity.viewModels
import com.telriro.premium.base.PremiumActivity

internal class StartLikeProActivity : PremiumActivity() {

    override val viewModel: StartLikeProViewModel by viewModels()
}
