package com.elvalia.billinguilib.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.elvalia.billinguilib.R
import viewmodel.SubscriptionViewModel

/**
 * The onboarding page shown before the purchase screen. Its buttons go to the parent fragment,
 * which implements [OnBoardingListener].
 */
class OnBoardingFragment : Fragment() {

    interface OnBoardingListener {
        fun onClose()

        fun onContinue()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_onboarding, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent's view model, so ONBOARD_ONCE skips this page from now on.
        ViewModelProvider(
            requireParentFragment(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(SubscriptionViewModel::class.java).setOnBoardingShown()

        view.findViewById<View>(R.id.onBoardingClose).setOnClickListener { listener()?.onClose() }
        view.findViewById<View>(R.id.onBoardingContinue).setOnClickListener { listener()?.onContinue() }
    }

    private fun listener() = parentFragment as? OnBoardingListener

    companion object {
        fun newInstance() = OnBoardingFragment()
    }
}
