package com.telriro.premium.base.startLikePro

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.telriro.premium.base.PremiumViewModel

/** The onboarding paywall: closing it completes onboarding and goes on to the app. */
internal class StartLikeProViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : PremiumViewModel(application, savedStateHandle)
