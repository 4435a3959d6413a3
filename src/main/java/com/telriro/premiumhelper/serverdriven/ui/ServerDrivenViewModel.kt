/*
 * Builds the server-driven paywall state by combining the purchase delegate's offer state with the
 * layout manager's layout state. Collecting the delegate state starts offer loading. Each pair of
 * values becomes either a renderable view state, carrying the price and button handlers, or
 * Unavailable when there is no layout. The result is collected eagerly in the view model scope and
 * starts as Initial. A companion factory takes the layout manager from the PremiumHelper singleton
 * and throws if it is absent.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.telriro.premium.base.OffersState
import com.telriro.premium.base.PremiumOffersCoordinator
import com.telriro.premium.base.UiState
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premium.delegate.ScreenArgs
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.PriceFormatter
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

internal class ServerDrivenViewModel(
    private val application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val layoutManager: ServerDrivenLayoutManager,
    private val premiumOffersCoordinator: PremiumOffersCoordinator = run {
        /**
         * The default reads the configuration from the PremiumHelper singleton as it stands when
         * the view model is constructed.
         */
        val priceFormatter = PriceFormatter(application)
        val configuration = PremiumHelper.getInstance().configuration
        PremiumOffersCoordinator(application, priceFormatter, configuration)
    },
    private val coordinator: RelaunchCoordinator = PremiumHelper.getInstance().relaunchCoordinator,
    vmDelegateProvider: VmDelegateProvider = VmDelegateProvider(
        PremiumHelper.getInstance().configuration,
        application
    )
) : ViewModel() {

    // Properties initialize in declaration order, and both startLikePro and uiState read this
    // delegate, so it must stay declared before them.
    val vmDelegate: PremiumVMDelegate<OffersState> =
        vmDelegateProvider.createVmDelegate(viewModelScope, ScreenArgs.fromSavedState(savedStateHandle))
    val startLikePro = vmDelegate.getScreenType() == PremiumScreenType.START_LIKE_PRO

    private val isPremium: Boolean by lazy {
        PremiumHelper.getInstance().isPremium()
    }

    init {
        Timber.i("[SERVER_DRIVEN] init, ${this.hashCode()}")
    }

    // combine emits only after both flows have produced a value, so the state stays Initial until
    // the layout manager emits, even if offers are already loaded.
    val uiState: StateFlow<ServerDrivenUiState> = combine(
        // Offers are loaded as soon as the delegate state starts being collected
        vmDelegate.uiState.onStart {
            // Because stateIn uses Eagerly, collection starts once when the view model is created,
            // so this load normally runs once per view model. Both the feature key query and the
            // offer mapping pass trial disabled and the startLikePro flag.
            vmDelegate.loadOffers(
                skuProvider = {
                    premiumOffersCoordinator.getFeatureKeys(false, startLikePro)
                },
                uiMapper = { offers ->
                    premiumOffersCoordinator.createOffersState(
                        offers = offers,
                        trialEnabled = false,
                        startLikePro = startLikePro
                    )
                }
            )
        },
        layoutManager.layoutState
    ) { premiumOffersUiState, layoutState ->
        Timber.d("[SERVER_DRIVEN] uiState: $premiumOffersUiState, layoutState.variables: ${layoutState?.variables}")
        layoutState?.let {
            // Price text comes only from a Success state. Loading or error states yield an empty
            // string, so the layout can render before offers resolve.
            val priceText = (premiumOffersUiState as? UiState.Success<OffersState>)?.data?.priceText
                ?: ""
            ServerDrivenUiState.PremiumJsonViewState(
                layoutWithVariables = it,
                priceText = priceText,
                onCloseButtonClick = { vmDelegate.handleContinue() },
                onCtaButtonClick = { activity ->
                    val offer = vmDelegate.getOffers().firstOrNull()
                    if (offer != null) {
                        // Buys the first loaded offer. When no offer is loaded, the click behaves
                        // like the close button.
                        vmDelegate.purchase(offer, activity)
                    } else {
                        vmDelegate.handleContinue()
                    }
                }
            )
        } ?: run {
            // A null layout means there is nothing to render, so the screen reports Unavailable
            // rather than waiting.
            Timber.w("[SERVER_DRIVEN] layoutState is null")
            ServerDrivenUiState.Unavailable
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ServerDrivenUiState.Initial)

    companion object {

        fun createFactory(
            context: Context,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(
                    modelClass: Class<T>,
                    extras: CreationExtras
                ): T {
                    val application = context.applicationContext as Application
                    val savedStateHandle = extras.createSavedStateHandle()

                    // The layout manager on the singleton is nullable; the view model cannot be
                    // built without it.
                    val layoutManager = PremiumHelper.getInstance().layoutManager
                        ?: throw IllegalArgumentException("Required value was null.")

                    // modelClass is ignored, so this factory returns a ServerDrivenViewModel for
                    // any requested class.
                    @Suppress("UNCHECKED_CAST")
                    return ServerDrivenViewModel(
                        application = application,
                        savedStateHandle = savedStateHandle,
                        layoutManager = layoutManager
                    ) as T
                }
            }
        }
    }
}
