package com.telriro.premium.base.relaunch

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.telriro.premium.base.PremiumViewModel

/** The paywall opened from the app: closing it returns to the screen below. */
internal class RelaunchViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : PremiumViewModel(application, savedStateHandle)
