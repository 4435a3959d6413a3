/*
 * Settings screen that renders SettingsFragmentViewState from SettingsViewModel, sends each row
 * click to SettingsAnalytics plus a PremiumHelperFacade or intent action, and reports outcomes to
 * its host through the fragment result API. onCreate builds the view model, onCreateView inflates
 * the binding and hooks the back key, and onViewCreated observes state and attaches the click
 * listeners; the binding exists only from onCreateView until onDestroyView. A result travels as a
 * SettingsFragmentResult parcelled under a fixed bundle key, sent with the request key that
 * newInstance stored in the arguments, and registerResultListener unpacks it on the host side.
 */
package com.elvalia.homepagelib.settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.R
import intents.openManageSubscription
import app.core.PremiumHelperFacade
import homepage.binding.SettingsBinding
import store.intent.rateApp

class SettingsFragment : Fragment() {

    /**
     * fragment view model
     */
    lateinit var settingsViewModel: SettingsViewModel

    /**
     * view binding
     */
    private var binding: SettingsBinding? = null

    companion object {

        /**
         * new instance of settings fragment
         */
        fun newInstance(requestKey: String): Fragment {
            // The request key is kept in the arguments so it survives recreation; getRequestKey
            // reads it back and throws if a fragment was created without it.
            return SettingsFragment().apply {
                arguments = Bundle().apply {
                    putString(SETTINGS_FRAGMENT_BUNDLE_REQUEST_KEY, requestKey)
                }
            }
        }

        /**
         * Fragment communication register function
         * listens result events from fragment
         */
        internal fun registerResultListener(
            requestKey: String,
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            resultListener: (SettingsFragmentResult) -> Unit
        ) {
            // The listener is tied to lifecycleOwner and, per the FragmentManager API, replaces
            // any earlier listener registered for the same request key.
            fragmentManager.setFragmentResultListener(
                requestKey,
                lifecycleOwner
            ) { _, bundle -> onResult(resultListener, bundle) }
        }

        /**
         * Applying result listener
         */
        private fun onResult(
            resultListener: (transactionResult: SettingsFragmentResult) -> Unit,
            bundle: Bundle
        ) {
            // A bundle without a parcelable under the result key returns early, so the listener is
            // not invoked.
            resultListener(
                bundle.getParcelable(SETTINGS_FRAGMENT_RESULT_BUNDLE_KEY)
                    ?: return
            )
        }
    }

    /**
     * Create view for settings fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        //init binding
        binding = SettingsBinding.inflate(inflater, container, false)
        //back click listener
        getBinding().root.apply {
            // The root must be focusable and hold focus, because a key listener only receives
            // events while its view has focus; without this the back key would bypass onBackKey.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { view, key, keyEvent -> onBackKey(view, key, keyEvent) }
        }
        return getBinding().root
    }

    /**
     * Destroying binding when view is destroyed
     */
    override fun onDestroyView() {
        // Clearing the binding releases the view hierarchy; any getBinding call after this point
        // throws.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the label follows a premium status that changed while
        // another screen was in front.
        if (PremiumHelperFacade.isPremium()) {
            getBinding().contactUsText.setText(R.string.contact_vip_support_title)
        } else {
            getBinding().contactUsText.setText(R.string.contact_support_title)
        }
    }

    /**
     * Fragment lifecycle onViewCreated event listener
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null saved state means the fragment was recreated, so the viewed event is logged
        // once per opening rather than again after every rotation.
        if (savedInstanceState == null) {
            SettingsAnalytics.trackViewed()
        }
        // Observing with viewLifecycleOwner stops delivery at onDestroyView, so handleViewState
        // never runs while the binding is null.
        settingsViewModel.state.observe(viewLifecycleOwner) {
            handleViewState(it)
        }
        getBinding().consentItem.apply {
            visibility = if (PremiumHelperFacade.isAdFree()) View.VISIBLE else View.GONE
            setOnClickListener(this@SettingsFragment::onActivityActionClick)
        }
        getBinding().removeAdItem.setOnClickListener(this@SettingsFragment::onProClick)
        // The switch and its row both report the current type and then toggle it, so a tap on
        // either has the same effect.
        getBinding().homePageTypeSwitch.setOnClickListener(this@SettingsFragment::onHomepageStyleClick)
        getBinding().homePageTypeItem.setOnClickListener(this@SettingsFragment::onHomepageStyleSwitchClick)
        getBinding().backButton.setOnClickListener(this@SettingsFragment::onCloseClick)
        getBinding().shareItem.setOnClickListener(this@SettingsFragment::onShareClick)
        getBinding().contactUsItem.setOnClickListener(this@SettingsFragment::onContactClick)
        getBinding().rateReviewItem.setOnClickListener(this@SettingsFragment::onRateClick)
        getBinding().termsOfUseItem.setOnClickListener(this@SettingsFragment::onTermsClick)
        getBinding().privacyPolicyItem.setOnClickListener(this@SettingsFragment::onPrivacyClick)
        getBinding().manageSubscriptionItem.setOnClickListener(this@SettingsFragment::onManagePaymentClick)
    }

    /**
     * View binding accessor
     */
    private fun getBinding(): SettingsBinding = binding!!

    /**
     * Handle view state change
     */
    private fun handleViewState(viewState: SettingsFragmentViewState) {
        bindViewState(getBinding(), viewState)
    }

    /**
     * Bind view state
     */
    private fun bindViewState(binding: SettingsBinding, viewState: SettingsFragmentViewState) {
        binding.apply {
            // Example: isUserPro true gives removeAdItem GONE and manageSubscriptionItem plus
            // policyDivider VISIBLE; false swaps them.
            removeAdItem.visibility = viewState.upgradeButtonVisibility
            // The home page type row is visible only when the stored settings mark the home page
            // as switchable.
            homePageTypeItem.visibility = viewState.adBannerVisibility
            homePageTypeSwitch.isChecked = viewState.isNewHomePage
            appVersionText.text = getString(R.string.app_version, viewState.versionName)
            manageSubscriptionItem.visibility = viewState.proBadgeVisibility
            policyDivider.visibility = viewState.proBadgeVisibility
        }
    }

    /**
     * View model initializing
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created here, before onViewCreated reads the lateinit field; scoping
        // the provider to this fragment keeps the same instance across configuration changes.
        val viewModelFactory = ViewModelProvider.Factory.from(SettingsViewModel.initializer)
        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        settingsViewModel = viewModelProvider[SettingsViewModel::class.java]
    }

    /**
     * Closes settings on back key press
     */
    private fun onBackKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Only ACTION_DOWN of the back key closes, so the paired ACTION_UP does not pop a second
        // time; returning true consumes the event, while false lets other keys through.
        return when (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
            true -> {
                closeSettings()
                true
            }
            false -> false
        }
    }

    /**
     * Handle consent item click
     */
    private fun onActivityActionClick(view: View) {
        (activity as? AppCompatActivity)?.let { it1 ->
            PremiumHelperFacade.preloadAds(it1)
        }
    }

    /**
     * Handle privacy policy click
     */
    private fun onPrivacyClick(view: View) {
        // The context check skips the action when the fragment is detached, where requireActivity
        // would otherwise throw.
        if (context != null) {
            SettingsAnalytics.trackPrivacyClick()
            requireActivity().rateApp()
        }
    }

    /**
     * Handle manage payment click
     */
    private fun onManagePaymentClick(view: View) {
        if (context != null) {
            SettingsAnalytics.trackManagePaymentClick()
            openManageSubscription(requireContext())
        }
    }

    /**
     * Handle pro click
     */
    private fun onProClick(view: View) {
        // Sends a deeplink result to the host's registered listener without closing settings.
        SettingsAnalytics.trackProClick()
        sendDeeplinkResult(DeepLinkResult.SubscriptionDeepLinkData("settingsProCard"))
    }

    /**
     * Handle homepage style click
     */
    private fun onHomepageStyleClick(view: View) {
        // The current type is read before toggling, so the logged switchedFrom value is the type
        // being left.
        SettingsAnalytics.trackHomepageStyleSwitched(settingsViewModel.getHomePageType())
        settingsViewModel.onHomePageTypeToggled()
    }

    /**
     * Handle homepage style switch click
     */
    private fun onHomepageStyleSwitchClick(view: View) {
        SettingsAnalytics.trackHomepageStyleSwitched(settingsViewModel.getHomePageType())
        settingsViewModel.onHomePageTypeToggled()
    }

    /**
     * Handle close button click
     */
    private fun onCloseClick(view: View) {
        closeSettings()
    }

    /**
     * Handle share button click
     */
    private fun onShareClick(view: View) {
        if (context != null) {
            SettingsAnalytics.trackShareClick()
            PremiumHelperFacade.showPromoDialog(requireActivity())
        }
    }

    /**
     * Handles contact button click
     */
    private fun onContactClick(view: View) {
        if (context != null) {
            SettingsAnalytics.trackContactClick()
            PremiumHelperFacade.showRateDialog(requireActivity())
        }
    }

    /**
     * Reset rate and show popup again
     */
    private fun onRateClick(view: View) {
        SettingsAnalytics.trackRateClick()
        PremiumHelperFacade.resetRateState()
        PremiumHelperFacade.showStartupDialog(childFragmentManager)
    }

    /**
     * Handle terms of use click
     */
    private fun onTermsClick(view: View) {
        if (context != null) {
            SettingsAnalytics.trackTermsClick()
            requireActivity().rateApp()
        }
    }

    /**
     * Fragment communication function
     */
    private fun closeFragmentResult(result: SettingsFragmentResult) {
        // Throws if the arguments lack a request key, which happens when the fragment was not
        // built by newInstance.
        val requestKey = getRequestKey()
        val bundle = Bundle().apply {
            putParcelable(
                SETTINGS_FRAGMENT_RESULT_BUNDLE_KEY,
                result,
            )
        }
        // The result goes to the parent fragment manager, so only a listener registered there
        // under the same key, as showSettingsFragment does, receives it.
        setFragmentResult(requestKey, bundle)
    }

    /**
     * Settings deeplink result
     */
    private fun sendDeeplinkResult(deeplinkResult: DeepLinkResult) {
        closeFragmentResult(SettingsFragmentResult.Deeplink(deeplinkResult))
    }

    /**
     * Close Settings
     */
    fun closeSettings() {
        // Does nothing when detached. Closing pops the activity's support fragment manager back
        // stack rather than removing this fragment directly, and any exception thrown by logging
        // or popping is caught and ignored.
        activity?.let {
            try {
                SettingsAnalytics.trackClosed()
                it.supportFragmentManager.popBackStack()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Request key passed in the fragment arguments
     */
    private fun getRequestKey(): String {
        return arguments?.getString(SETTINGS_FRAGMENT_BUNDLE_REQUEST_KEY)!!
    }
}

/**
 * The arguments key for the request key and the bundle key for the parcelled result; writer and
 * reader must use the same constants.
 */
private const val SETTINGS_FRAGMENT_BUNDLE_REQUEST_KEY = "SETTINGS_FRAGMENT_BUNDLE_REQUEST_KEY"
private const val SETTINGS_FRAGMENT_RESULT_BUNDLE_KEY = "SETTINGS_FRAGMENT_RESULT_BUNDLE_KEY"
