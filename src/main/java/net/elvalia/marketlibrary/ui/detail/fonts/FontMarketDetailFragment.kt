/*
 * Shows the detail screen for one font market item, taking its model from the fragment arguments
 * and reporting close and use actions to the host through the listener properties. After the view
 * exists, onActivityCreated builds the view model, gives it the model and observes its state,
 * which is pushed into the data binding. The download button takes one of three paths: a pro user
 * or a finished download calls onUseFontListener, a paywalled user sees a rewarded ad whose reward
 * starts the download, and anyone else starts the download directly. A back-press callback tied to
 * the view lifecycle forwards to onCloseListener and is enabled only while the fragment is shown.
 */
package net.elvalia.marketlibrary.ui.detail.fonts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ads.AdHelper
import com.google.android.gms.ads.FullScreenContentCallback
import net.elvalia.marketlibrary.R
import databinding.FragmentMarketDetailBinding
import net.elvalia.marketlibrary.ui.RewardManager
import net.elvalia.marketlibrary.ui.model.MarketDetailModel

class FontMarketDetailFragment : Fragment(){


    private lateinit var viewModel: FontMarketDetailViewModel

    /**
     * The model is read from the arguments on every access and is non-null asserted, so reading it
     * without the argument throws.
     */
    private val marketDetailModel: MarketDetailModel.Font
        get() = arguments?.getParcelable<MarketDetailModel.Font>(KEY_BUNDLE_MARKET_DETAIL_MODEL)!!

    companion object {

        /**
         * The model goes into the arguments so it survives fragment recreation and is read back by
         * the getter above.
         */
        fun newInstance(marketDetailModel : MarketDetailModel): FontMarketDetailFragment {
            val fragment = FontMarketDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_BUNDLE_MARKET_DETAIL_MODEL, marketDetailModel)
            fragment.arguments = bundle
            return fragment
        }

        private const val KEY_BUNDLE_MARKET_DETAIL_MODEL = "KEY_BUNDLE_MARKET_DETAIL_MODEL"

    }


    var onFontSelectedListener: ((marketDetailModel: MarketDetailModel) -> Unit)? = null

    var onUseFontListener: ((marketDetailModel: MarketDetailModel) -> Unit)? = null

    var onCloseListener: (() -> Unit)? = null


    /**
     * The callback starts enabled and disables itself before notifying the host, so a second back
     * press falls through to the dispatcher's other handlers. onHiddenChanged enables it again
     * when the fragment is shown.
     */
    private val backPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            onCloseListener?.invoke()
        }
    }

    /**
     * This runs after onViewCreated, so viewLifecycleOwner is available for the observer. The view
     * model is scoped to this fragment and outlives configuration changes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val application = (requireActivity().application)
        val factory = ViewModelProvider.AndroidViewModelFactory(application)



        viewModel = ViewModelProvider(this, factory)[FontMarketDetailViewModel::class.java]

        // This call must come before any other view-model call, because the view model's model is
        // lateinit and this call also seeds the state the observer receives.
        viewModel.setMarketDetailModel(marketDetailModel)

        viewModel.getViewStateLiveData().observe(viewLifecycleOwner) {
            onStateChanged(it)
        }

    }

    private lateinit var binding : FragmentMarketDetailBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_market_detail,
            container,
            false
        )

        binding.root.isFocusableInTouchMode = true

        binding.root.requestFocus()


        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if(!hidden) {
            binding.root.isFocusableInTouchMode = true

            binding.root.requestFocus()
        }

        // Back handling stays active only while the fragment is visible, so a hidden detail screen
        // does not consume back presses.
        backPressedCallback.isEnabled = !hidden
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is registered against viewLifecycleOwner, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)


        binding.closeButton.setOnClickListener { onCloseClicked() }
        binding.downloadButton.setOnClickListener { onDownloadClicked() }
    }

    private fun onStateChanged(state: FontDetailViewState) {
        binding.viewState = state
        // This applies the new state at once instead of waiting for the next frame.
        binding.executePendingBindings()
    }

    private fun onCloseClicked() {
        onCloseListener?.invoke()
    }

    private fun onDownloadClicked() {

        // For example, a user who is not pro, has no unlocked reward and opens a non-FREE item
        // goes to the ad branch. Once the reward is earned, shouldShowPaywall returns false and
        // the next tap goes straight to the download.
        if(viewModel.isPro()) {
            onUseFontListener?.invoke(viewModel.getMarketDetailModel())
        } else if(viewModel.shouldShowPaywall()){
            activity?.let {
                AdHelper.showRewardedAdWithCallback(
                    activity = it,
                    callback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            val state = binding.viewState
                            if (state != null) {
                                // Assigning a copy makes the binding re-evaluate its expressions
                                // after the ad closes, even though no field changed.
                                binding.viewState = state.copy()
                                binding.executePendingBindings()
                            }
                            super.onAdDismissedFullScreenContent()
                        }
                    },
                    rewardListener = ::onRewardEarned,
                )
            }

        } else {
            viewModel.subscribeFontItems()
        }
    }

    /**
     * The reward is marked unlocked for the whole RewardManager, so later paywall checks pass. The
     * isInitialized check avoids touching viewModel if the reward arrives before it was assigned.
     */
    private fun onRewardEarned(rewardAmount:Int) {
        RewardManager.setRewardUnlocked(true)
        if (::viewModel.isInitialized) {
            viewModel.subscribeFontItems()
        }
    }
}
