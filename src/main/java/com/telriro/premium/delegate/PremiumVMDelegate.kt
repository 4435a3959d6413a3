/*
 * Drives a premium paywall screen's view model by loading purchasable offers, publishing them as
 * UI state and handling purchases and the exit from the screen. PremiumVMDelegate keeps a
 * StateFlow that starts as Loading and a buffered event channel for one-off Finish or Navigate
 * events. loadOffers fills a shared offer list on the IO dispatcher and maps it into Success
 * state. purchase collects the billing flow, and on success it calls handleContinue, which picks
 * the exit event from the screen type.
 */
package com.telriro.premium.delegate

import android.app.Activity
import com.telriro.premium.base.UiEvent
import com.telriro.premium.base.UiState
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.billing.PremiumOffer
import com.telriro.premiumhelper.billing.PurchaseResult
import com.telriro.premiumhelper.performance.PerformanceTracker
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.theme.UiMode
import com.telriro.premiumhelper.util.valueOrNull
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

class PremiumVMDelegate<SS>(
    private val scope: CoroutineScope,
    private val args: ScreenArgs,
    private val premiumHelper: PremiumHelper = PremiumHelper.getInstance(),
    private val performanceTracker: PerformanceTracker = PerformanceTracker.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val paywallType: PaywallType = PaywallType.APP_DEFINED,
    private val placement: String? = null,
    private val screenMode: UiMode = UiMode.UNKNOWN
) : StateOwner<SS> {

    companion object

    /**
     * Stays Loading until the first load that returns at least one offer; an empty or failed load
     * leaves the current state unchanged.
     */
    private val mutableState =
        MutableStateFlow<UiState<SS>>(UiState.Loading)

    override val uiState: StateFlow<UiState<SS>> = mutableState.asStateFlow()

    /**
     * Buffered so that events sent before the UI collects are kept; trySend never suspends the
     * caller.
     */
    private val eventChannel = Channel<UiEvent>(Channel.BUFFERED)
    override val events: Flow<UiEvent> = eventChannel.receiveAsFlow()

    /**
     * START_LIKE_PRO always reports "onboarding"; other screens use args.source, falling back to
     * "relaunch" when it is null.
     */
    private val source: String =
        if (args.screenType == PremiumScreenType.START_LIKE_PRO) "onboarding"
        else args.source ?: "relaunch"

    private val screenType: PremiumScreenType = args.screenType

    /**
     * A copy-on-write list, because it is written on the IO dispatcher and can be read from other
     * threads through getOffers.
     */
    private val offers = CopyOnWriteArrayList<PremiumOffer>()

    /**
     * Holds the purchase-flow collection, so that a new purchase can cancel the previous one.
     */
    private var offersJob: Job? = null

    init {
        if (args.screenType == PremiumScreenType.START_LIKE_PRO) {
            premiumHelper.analytics.onOnboardingStarted()
        }
    }

    /**
     * The optional callback runs before any analytics or events, and the outcome depends only on
     * the screen type.
     */
    fun handleContinue(onContinue: (() -> Unit)? = null) {
        onContinue?.invoke()

        when (args.screenType) {
            PremiumScreenType.RELAUNCH -> {
                premiumHelper.relaunchCoordinator.onRelaunchScreenClosed()
                eventChannel.trySend(UiEvent.Finish)
            }

            PremiumScreenType.START_LIKE_PRO -> {
                premiumHelper.preferences.setOnboardingComplete()

                // True only when the first loaded offer is a Success that carries non-null
                // productDetails; with no offers it is false.
                val trialEnabled = (offers.firstOrNull() as? PremiumOffer.Success)?.productDetails != null
                premiumHelper.analytics.onOnboardingFinished(trialEnabled)

                // When the intro is skipped the target is the main activity class, otherwise the
                // intro class; a null class finishes the screen instead of navigating.
                val mainActivityClass =
                    if (premiumHelper.shouldSkipIntro()) {
                        premiumHelper.configuration.appConfig.mainActivityClass
                    } else {
                        premiumHelper.configuration.appConfig.introActivityClass
                    }
                if (mainActivityClass == null) {
                    eventChannel.trySend(UiEvent.Finish)
                } else {
                    eventChannel.trySend(UiEvent.Navigate(mainActivityClass))
                }
            }
        }
    }

    /**
     * Returns the backing list itself rather than a snapshot, so callers see the contents after
     * any later reload.
     */
    fun getOffers(): List<PremiumOffer> = offers

    fun getScreenType(): PremiumScreenType = screenType

    /**
     * skuProvider runs off the main thread. uiMapper gets the filtered offers in SKU order, and
     * onOffersLoaded runs only after the state is set to Success.
     */
    fun loadOffers(
        skuProvider: suspend () -> List<String>,
        uiMapper: (List<PremiumOffer>) -> SS,
        onOffersLoaded: (suspend () -> Unit)? = null
    ) {
        scope.launch(ioDispatcher) {
            try {
                performanceTracker.onStartLoadingOffers()
                val screenConfig = if (args.screenType == PremiumScreenType.START_LIKE_PRO) {
                    "start_like_pro"
                } else {
                    "relaunch"
                }
                performanceTracker.setScreenName(screenConfig)

                val targetOffers = skuProvider()

                // Cleared after the SKUs arrive, so a reload replaces the earlier offers instead
                // of appending to them.
                offers.clear()

                // Each SKU is fetched one after another. Null results and Failure offers are
                // logged and dropped, so three SKUs with one failure give two offers.
                val loadedOffer = targetOffers.mapNotNull { id ->
                    val offer = premiumHelper.getOffer(id).valueOrNull()
                    if (offer == null || offer is PremiumOffer.Failure) {
                        Timber.w("[PREMIUM_DELEGATE] failed to load offer for sku: $id")
                        null
                    } else {
                        offer
                    }
                }
                offers.addAll(loadedOffer)

                // The first surviving offer counts as the shown offer for the relaunch and paywall
                // analytics.
                if (offers.isNotEmpty()) {
                    val selectedOffer = offers.first()

                    if (args.screenType == PremiumScreenType.RELAUNCH)
                        premiumHelper.analytics.onRelaunchOfferShown(selectedOffer.sku)

                    val state = uiMapper(offers)

                    mutableState.value = UiState.Success(
                        data = state
                    )
                    premiumHelper.analytics.onPaywallShown(
                        selectedOffer.sku,
                        source,
                        paywallType,
                        placement,
                        screenMode
                    )
                    onOffersLoaded?.invoke()
                } else {
                    Timber.w("[PREMIUM_DELEGATE] no offers fetched")
                }
            } catch (e: Exception) {
                // Any exception, including one from skuProvider or uiMapper, is only logged, and
                // the state keeps its previous value.
                Timber.e(e, "[PREMIUM_DELEGATE] exception")
            } finally {
                // Runs on success, on empty results and on exceptions, so every start of the
                // performance timer is matched by an end.
                performanceTracker.onEndLoadingOffers()
            }
        }
    }

    fun purchase(offer: PremiumOffer, activity: Activity) {
        premiumHelper.analytics.onPurchaseStarted(
            source,
            offer.sku,
            paywallType,
            placement,
            screenMode
        )

        // In test mode an offer without a SKU just closes the screen
        if (premiumHelper.configuration.isTestMode() && offer.sku.isEmpty()) {
            // The start of the purchase is already reported at this point, but no billing flow is
            // launched.
            handleContinue()
            return
        }

        // Only the latest purchase flow is collected, because any earlier collection is cancelled
        // first.
        offersJob?.cancel()
        offersJob = scope.launch {
            premiumHelper.launchPurchaseFlow(activity, offer).collect(object : FlowCollector<PurchaseResult> {
                override suspend fun emit(value: PurchaseResult) {
                    if (value.isSuccess) {
                        // When several purchases arrive, the last one is reported; orderId stays
                        // null if there is no purchase.
                        val purchase = value.purchases?.lastOrNull()
                        val orderId = purchase?.purchase?.orderId
                        premiumHelper.analytics.onPurchaseSuccess(
                            offer.sku,
                            purchase,
                            orderId,
                            paywallType,
                            placement,
                            screenMode
                        )
                        // This runs for every successful emission, so each success sends another
                        // exit event.
                        handleContinue()
                    } else {
                        premiumHelper.analytics.onPurchaseFailed(
                            offer.sku,
                            value.billingResult.responseCode,
                            value.billingResult.debugMessage,
                            paywallType,
                            placement,
                            screenMode
                        )
                    }
                }
            })
        }
    }

}
