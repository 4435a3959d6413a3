/*
 * Hosts a subscription flow inside a given container, added by Launcher.show on top of the current
 * fragment, with the config in its arguments and the result and close callbacks set on the
 * instance. On first creation it picks the opening child screen, onboarding or purchase, from the
 * config's onboarding strategy. The child screens then drive it through the listener methods:
 * continue moves to purchase, a purchase forwards the result and closes, and close just closes.
 * Closing sets a "SubscriptionFragmentResult" fragment result, calls the close callback and pops
 * the activity's back stack. A key listener on the root view catches the back key.
 */
package com.elvalia.billinguilib.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.elvalia.billinguilib.R
import com.elvalia.billinguilib.fragment.onboarding.OnBoardingFragment
import com.elvalia.billinguilib.fragment.purchase.PurchaseFragment
import billinganalytics.SubscriptionAnalytics
import viewmodel.SubscriptionViewModel
import binding.SubscriptionBinding
import com.telriro.premiumhelper.billing.PurchaseResult

/**
 * Lets create a NEW instance of this Fragment with
 * @see Launcher
 */
class SubscriptionFragment : Fragment(),
    OnBoardingFragment.OnBoardingListener,
    PurchaseFragment.PurchaseListener {

    // Parcelable object
    private var config: SubscriptionConfig? = null

    private lateinit var binding: SubscriptionBinding
    /**
     * Created in onActivityCreated, and showStartScreen reads it, so no screen can be chosen
     * before that point.
     */
    private lateinit var viewModel: SubscriptionViewModel

    // Given by show(); a recreated fragment has none.
    private var resultCallback: ((PurchaseResult) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null

    /**
     * Only the key-down half of back is handled, so one press closes once. While onboarding is on
     * screen it returns false, leaving the press unconsumed for other handlers; otherwise it
     * closes and consumes the key.
     */
    private fun handleBackKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (isOnBoardingVisible()) {
                // do nothing
                // let parent to handle
                return false
            } else {
                closeSubscription()
                return true
            }
        }

        return false
    }

    override fun onClose() {
        closeSubscription()
    }

    override fun onContinue() {
        showPurchase()
    }

    /**
     * The result reaches the caller before closing, so it arrives ahead of the close callback.
     */
    override fun onPurchased(result: PurchaseResult) {
        resultCallback?.invoke(result)
        closeSubscription()
    }

    /*
     ***********************************************************************************************
     * LIFECYCLE METHODS
     ***********************************************************************************************
     */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val application = requireActivity().application
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        )
            .get(SubscriptionViewModel::class.java)

        // Skipped on recreation, since the child fragment manager restores the previous child
        // screen and adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            // A null config falls to the empty branch and no child screen is shown.
            when (config?.onBoardingStrategy) {
                OnBoardingStrategy.FORCE_ONBOARD -> {
                    showOnBoarding()
                }
                OnBoardingStrategy.ONBOARD_ONCE -> {
                    showStartScreen()
                }
                OnBoardingStrategy.DONT_ONBOARD -> {
                    showPurchase()
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read back from the arguments set by createFragment, which the framework keeps across
        // recreation, unlike the callbacks.
        config = arguments?.getParcelable(KEY_SUBSCRIPTION_CONFIG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_subscription, container, false)

        // The root takes focus so that its key listener receives the back key.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        binding.root.setOnKeyListener { view, keyCode, event ->
            handleBackKey(view, keyCode, event)
        }

        return binding.root
    }

    private fun closeSubscription() {
        // The bundle is empty; listeners on this key learn only that the flow closed.
        setFragmentResult("SubscriptionFragmentResult", Bundle())
        closeCallback?.invoke()

        // we pop, if this SubscriptionFragment
        // is hosted inside theirs supportFragmentManager
        // even if pop fails we should not handle exception
        activity?.let {
            try {
                // Pops the top entry of the activity's manager, which is this fragment's entry
                // when show was called with that manager; popping also shows again the fragment
                // that show hid.
                it.supportFragmentManager.popBackStackImmediate()
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    private fun isOnBoardingVisible() =
        childFragmentManager.findFragmentById(R.id.containerSubscription) is OnBoardingFragment

    private fun showStartScreen() {
        if (viewModel.isOnBoardingShown()) {
            showPurchase()
        } else {
            showOnBoarding()
        }
    }

    /**
     * Onboarding is added on top, while showPurchase replaces whatever is in the container, so
     * after continuing isOnBoardingVisible is false and back closes the flow.
     */
    private fun showOnBoarding() {
        val onBoardingFragment = OnBoardingFragment.newInstance()
        childFragmentManager.beginTransaction()
            .add(R.id.containerSubscription, onBoardingFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun showPurchase() {
        // Requires a non-null config; the analytics source and placement are set before the
        // purchase screen appears.
        SubscriptionAnalytics.setSubscriptionSource(config!!.subscriptionSource)
        SubscriptionAnalytics.setSubscriptionPlacement(config!!.subscriptionPlacement)
        val purchaseFragment = PurchaseFragment.newInstance()
        childFragmentManager.beginTransaction()
            .replace(R.id.containerSubscription, purchaseFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * This class provides a Factory method to create [SubscriptionFragment] instance
     */
    companion object Launcher {

        /**
         * Used both as the fragment tag and as the back stack entry name.
         */
        private const val SUBSCRIPTION_FRAGMENT_TAG_NEW = "SubscriptionFragmentTagNew"

        private const val KEY_SUBSCRIPTION_CONFIG = "KEY_SUBSCRIPTION_CONFIG"

        /**
         * Creates a new [SubscriptionFragment] attaches into the [containerId]
         */
        fun show(
            fragmentManager: FragmentManager,
            containerId: Int,
            subscriptionConfig: SubscriptionConfig,
            onResult: (PurchaseResult) -> Unit,
            onClose: () -> Unit,
        ) {
            // Looked up before the add, so it refers to the previous occupant of the container;
            // hiding it is undone when this back stack entry is popped.
            val currentFragment = fragmentManager.findFragmentById(containerId)
            // create new one
            val newSubscriptionFragment =
                createFragment(subscriptionConfig)
            // Callbacks are assigned directly, since lambdas cannot go into the arguments bundle.
            newSubscriptionFragment.resultCallback = onResult
            newSubscriptionFragment.closeCallback = onClose
            val transaction = fragmentManager.beginTransaction()
            // hide the fragment currently in the container, if any
            currentFragment?.let {
                transaction.hide(it)
            }
            transaction
                .add(containerId, newSubscriptionFragment, SUBSCRIPTION_FRAGMENT_TAG_NEW)
                .addToBackStack(SUBSCRIPTION_FRAGMENT_TAG_NEW)
            // Allowing state loss lets show run after the host saved its state, at the cost that
            // the transaction may not be restored.
            transaction.commitAllowingStateLoss()
        }

        /**
         * Returns the Subscription fragment as Instance
         */
        private fun createFragment(subscriptionConfig: SubscriptionConfig): SubscriptionFragment {
            return SubscriptionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        KEY_SUBSCRIPTION_CONFIG,
                        subscriptionConfig
                    )
                }
            }
        }
    }
}
