/*
 * Base view model for paywall screens: it hands offer loading and purchase to a delegate and uses
 * the coordinator to turn loaded offers into the OffersState it exposes. After offers load in
 * discount mode (trial enabled, not start-like-pro), a one-day countdown is started on the main
 * thread. onCountdownTick stores each text it receives in a state flow the screen can collect.
 * Trial status is read once and cached, and the screen type comes from the delegate built from
 * saved-state arguments. The timer is cancelled when the view model is cleared.
 */
package com.telriro.premium.base

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import android.text.format.DateUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.theme.getUiMode
import com.telriro.premium.delegate.ScreenArgs
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premium.delegate.StateOwner
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.theme.RuntimeContrastChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

abstract class PremiumViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    val premiumOffersCoordinator: PremiumOffersCoordinator = PremiumOffersCoordinator(
        context = application,
        priceFormatter = PriceFormatter(application),
        configuration = PremiumHelper.getInstance().configuration,
    ),
) : AndroidViewModel(application), StateOwner<OffersState> {
    private var countDownTimer: CountDownTimer? = null

    /**
     * Read on first use and then cached for the view model's life. It is declared before delegate
     * because building delegate calls getTitleResId, which reads it.
     */
    private val trialEnabledLazy = lazy {
        PremiumHelper.getInstance().offerManager.isTrialEnabled
    }

    /**
     * The placement is the resource name of whichever title getTitleResId picks.
     */
    private val delegate: PremiumVMDelegate<OffersState> = PremiumVMDelegate(
        scope = viewModelScope,
        args = ScreenArgs.fromSavedState(savedStateHandle),
        paywallType = PaywallType.DEFAULT,
        placement = application.resources.getResourceName(getTitleResId()),
        screenMode = application.getUiMode()
    )

    /**
     * Declared after delegate because the screen type is read from it.
     */
    private val isStartLikePro: Boolean = delegate.getScreenType() == PremiumScreenType.START_LIKE_PRO

    override val uiState get() = delegate.uiState

    override val events get() = delegate.events

    private val _offers = MutableStateFlow<String?>(null)
    val offers = _offers.asStateFlow()

    /**
     * Hands the delegate three callbacks: one for the feature config values, one mapping loaded
     * offers to OffersState, and a post-load hook that may start the countdown.
     */
    init {
        delegate.loadOffers(
            {
                premiumOffersCoordinator.getFeatureKeys(
                    trialEnabled = isTrialEnabled(),
                    startLikePro = isStartLikeProScreen(),
                )
            },
            { offers ->
                premiumOffersCoordinator.createOffersState(
                    offers = offers,
                    trialEnabled = isTrialEnabled(),
                    startLikePro = isStartLikePro,
                )
            },
            { handleOffersLoaded() },
        )
    }

    /**
     * Start-like-pro takes priority over trial, and the discount title is the fallback.
     */
    open fun getTitleResId(): Int =
        if (isStartLikePro) PremiumHelper.getInstance().configuration.getStartLikeProTitle()
        else if (isTrialEnabled()) PremiumHelper.getInstance().configuration.getTrialTitle()
        else PremiumHelper.getInstance().configuration.getDiscountTitle()

    /**
     * Switches to Main.immediate because a CountDownTimer delivers its ticks through a handler on
     * the thread that creates it.
     */
    private suspend fun handleOffersLoaded() {
        if (isTrialEnabled() && !isStartLikePro) {
            withContext(Dispatchers.Main.immediate) {
                startCountDown()
            }
        }
    }

    /** The time left of the one-time offer, null until the countdown runs. */
    fun getCountdownFlow() = offers

    fun onCountdownTick(text: String) {
        _offers.value = text
    }

    fun isTrialEnabled(): Boolean = trialEnabledLazy.value

    fun isStartLikeProScreen(): Boolean = isStartLikePro

    open fun reloadOffers() {
        delegate.handleContinue {
        }
    }

    /**
     * Only the first offer, which createOffersState treats as the main one, is bought; nothing
     * happens while the list is empty.
     */
    fun showPaywall(activity: Activity) {
        delegate.getOffers().firstOrNull()?.let {
            delegate.purchase(it, activity)
        }
    }


    private fun startCountDown() {
        // Guards against repeated loads, so only one timer runs and the offer manager is told of
        // the start once.
        if (countDownTimer != null) return

        PremiumHelper.getInstance().offerManager.onCountDownStarted()

        // The offer runs for one day counted from the stored start date
        val remainingTime = PremiumHelper.getInstance().storage.firstLaunchDate +
                DateUtils.DAY_IN_MILLIS -
                System.currentTimeMillis()

        // For example, with the start date two hours ago the remaining time is 86,400,000 −
        // 7,200,000 = 79,200,000 ms, or 22 hours. The timer is kept so the guard above and
        // onCleared can see it.
        OffersCountDownTimer(
            millisInFuture = remainingTime,
            viewModel = this
        ).also { countDownTimer = it }.start()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops pending ticks so the timer no longer calls into the cleared view model.
        countDownTimer?.cancel()
    }

    /**
     * The check runs only when debug mode and the config flag are both on.
     */
    fun checkContrast(activity: AppCompatActivity) {
        val premiumHelper = PremiumHelper.getInstance()
        if (premiumHelper.isDebugMode &&
            premiumHelper.configuration.get(ConfigKeys.PH_ENABLE_CONTRAST_CHECKER)
        ) {
            RuntimeContrastChecker().check(activity)
        }
    }
}
