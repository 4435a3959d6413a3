/*
 * Shows a dialog that promotes a free trial, using a PromoteTrialItem read from the arguments.
 * Tapping the button or the root view opens the subscription screen. onCreate reads the item, and
 * onCreateView applies its title, colour, image and button background and wires up the clicks.
 * onActivityCreated then gets the activity-scoped view model and observes its state. When a trial
 * is available, it replaces the title with the trial-days text and marks the promo as shown;
 * otherwise it dismisses. The view model's showing state decides whether the dialog can be
 * cancelled. Analytics use the item's trackingId, or an empty id when there is no item.
 */
package com.elvalia.billinguilib.fragment.promote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.elvalia.background_eraser.R
import com.elvalia.billinguilib.databinding.DialogPromoteTrialBinding
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import promotetrial.PromoteTrialAnalytics
import promotetrial.PromoteTrialViewModel
import promotetrial.PromoteTrialViewState
import viewbinding.viewBinding

class PromoteTrialFragment : DialogFragment() {

    private val binding by viewBinding<DialogPromoteTrialBinding>(R.layout.dialog_promote_trial)

    /**
     * This stays null until onActivityCreated runs.
     */
    private var viewModel: PromoteTrialViewModel? = null
    private var promoteTrialItem: PromoteTrialItem? = null

    companion object

    private fun onStateChanged(viewState: PromoteTrialViewState) {
        binding.state = viewState
        binding.executePendingBindings()

        // COUNTING blocks dismissal by back press or an outside touch, and SKIPPABLE allows it
        // again. Any other state leaves the current setting unchanged. The close icon dismisses in
        // every state.
        when (viewState.showingState) {
            PromoteTrialShowingState.COUNTING -> disableCancel()
            PromoteTrialShowingState.SKIPPABLE -> enableCancel()
            else -> {
                //no-op
            }
        }
    }

    private fun onCloseClick(view: View) {
        PromoteTrialAnalytics.trackClose(promoteTrialItem?.trackingId.orEmpty())

        dismissAllowingStateLoss()
    }

    private fun onPromoClick(view: View) {
        PromoteTrialAnalytics.trackPromoClick(promoteTrialItem?.trackingId.orEmpty())

        showSubscription()
    }

    private fun onPromoImageClick(view: View) {
        PromoteTrialAnalytics.trackPromoClick(promoteTrialItem?.trackingId.orEmpty())

        showSubscription()
    }

    override fun getTheme(): Int {
        return R.style.PromoteTrialDialogTheme
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to the activity, so it outlives this dialog and is the same
        // instance for later requests from that activity.
        viewModel = ViewModelProvider(
            requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(PromoteTrialViewModel::class.java)

        viewModel?.stateLiveData?.observe(this, this::onStateChanged)

        if (viewModel?.isTrialAvailable == true) {
            // This runs after onCreateView, so it replaces the title taken from promoteTrialItem.
            binding.titleTextView.text = getString(R.string.days_free_trial, viewModel?.trialDays.toString())

            // The promo is marked as shown only on this path, where the dialog stays open.
            viewModel?.markShown()

            PromoteTrialAnalytics.trackShown(promoteTrialItem?.trackingId.orEmpty())
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        promoteTrialItem = arguments?.getParcelable("KEY_BUNDLE_PROMOTE_TRIAL_ITEM")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This reads the item that onCreate stored earlier. A null item falls back to resource id
        // 0.
        binding.titleTextView.text = getString(promoteTrialItem?.titleRes ?: 0)
        binding.titleTextView.setTextColor(
            ContextCompat.getColor(
                binding.root.context, promoteTrialItem?.colorRes ?: 0
            )
        )
        binding.promoteImageView.setImageResource(promoteTrialItem?.imageRes ?: 0)
        binding.promoteButton.background = ContextCompat.getDrawable(
            binding.root.context, promoteTrialItem?.backgroundRes ?: 0
        )
        binding.closeIcon.setOnClickListener(this::onCloseClick)
        binding.promoteButton.setOnClickListener(this::onPromoClick)
        // A tap on the root counts as a promo click, the same as a tap on the button.
        binding.root.setOnClickListener(this::onPromoImageClick)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startPulseAnimation()
    }

    private fun disableCancel() {
        isCancelable = false
    }

    /**
     * The scale grows from 0.9 to 1.0 around the view's centre and reverses every 600 ms, so one
     * full pulse takes 1.2 s. Int.MAX_VALUE repeats make it run in practice for as long as the
     * view is shown.
     */
    private fun startPulseAnimation() {
        val fadeIn = ScaleAnimation(
            0.9f,
            1.0f,
            0.9f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        );
        fadeIn.repeatMode = Animation.REVERSE
        fadeIn.repeatCount = Int.MAX_VALUE
        fadeIn.duration = 600

        binding.bottomContainer.startAnimation(fadeIn)
    }

    private fun showSubscription() {
        // If the host is not an AppCompatActivity, a promo click only records analytics.
        if (activity is AppCompatActivity) {
            // The subscription screen goes into a container inside this dialog through
            // childFragmentManager. Both lambdas dismiss this dialog, so it closes whichever
            // callback SubscriptionFragment invokes.
            SubscriptionFragment.show(
                childFragmentManager,
                R.id.purchasableProductFragmentContainer,
                SubscriptionConfig(
                    SubscriptionLaunchType("PromoteTrial"),
                    OnBoardingStrategy.DONT_ONBOARD,
                    null
                ),
                { dismissAllowingStateLoss() }
            ) { dismissAllowingStateLoss() }
        }
    }

    private fun enableCancel() {
        isCancelable = true
    }
}
