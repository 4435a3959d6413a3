/*
 * Shows one sticker's market detail and routes its action button. The sticker model arrives
 * through the arguments bundle and is handed to StickerMarketDetailViewModel once the activity
 * exists. Every view state the view model emits is then pushed into the data binding. The action
 * button reports the model as unlocked, shows a rewarded ad whose reward unlocks the market and
 * starts the download, or starts the download directly. Close and back both call onDismissAction.
 */
package net.elvalia.marketlibrary.ui.detail.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.FullScreenContentCallback
import ads.AdHelper
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.databinding.StickerMarketDetailBinding
import net.elvalia.marketlibrary.ui.MarketUnlockManager
import net.elvalia.marketlibrary.ui.model.MarketDetailModel

class StickerMarketDetailFragment : Fragment() {

    /**
     * ViewModel
     */
    private var viewModel: StickerMarketDetailViewModel? = null

    /**
     * Binding
     */
    private lateinit var binding: StickerMarketDetailBinding

    /**
     * Model Selected Listener
     */
    var onModelSelected: ((MarketDetailModel) -> Unit)? = null

    /**
     * Model Unlocked Listener
     */
    var onModelUnlocked: ((MarketDetailModel) -> Unit)? = null

    /**
     * Dismiss action
     */
    var onDismissAction: (() -> Unit)? = null

    /**
     * Reads the model that newInstance stores under the same key; if that key is absent, the !!
     * throws NullPointerException on first access.
     */
    private val stickerArgument: MarketDetailModel.Sticker
        get() = arguments?.getParcelable<MarketDetailModel.Sticker>("KEY_BUNDLE_MARKET_DETAIL_MODEL")!!

    private fun bindViewState(viewState: StickerMarketDetailViewState) {
        binding.viewState = viewState
        // Applies the bindings now instead of on the next frame, so the button and progress
        // reflect this state at once.
        binding.executePendingBindings()
    }

    private fun onCloseClicked(view: View) {
        onDismissAction?.invoke()
    }

    /**
     * The checks run in order: a ready-to-use model goes to onModelUnlocked, a paywalled one goes
     * through a rewarded ad, and anything else starts a download. Nothing happens before the view
     * model exists.
     */
    private fun onActionClicked(view: View) {
        viewModel?.let {
            if (it.isReadyToUse()) {
                onModelUnlocked?.invoke(it.getMarketDetailModel())
            } else if (it.isPaywalled()) {
                activity?.let { fragmentActivity ->
                    AdHelper.showRewardedAdWithCallback(
                        fragmentActivity,
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                binding.viewState?.let {
                                    // Reassigns an equal copy so data binding evaluates the
                                    // getters again, since getButtonText and getLockIconVisibility
                                    // read MarketUnlockManager, which the reward may have changed.
                                    binding.viewState = it.copy()
                                    binding.executePendingBindings()
                                }
                                super.onAdDismissedFullScreenContent()
                            }
                        },
                        { amount -> onRewardEarned(amount) }
                    )
                }
            } else {
                it.downloadSticker()
            }
        }
    }

    private fun onRewardEarned(amount: Int) {
        // Unlocks before downloading, so the next rebind shows the free-download text and hides
        // the lock.
        MarketUnlockManager.setUnlocked(true)
        viewModel?.downloadSticker()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(StickerMarketDetailViewModel::class.java)

        viewModel!!.loadMarketDetail(stickerArgument)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed. Binding is
        // already set, because onCreateView runs first.
        viewModel!!.getViewStateLiveData().observe(
            viewLifecycleOwner,
            Observer {
                bindViewState(it)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_sticker_market_detail, container, false
        )
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        return binding.root
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabled before dismissing, so a second back press goes to the dispatcher's other
            // callbacks instead of calling onDismissAction again. onHiddenChanged turns it back on
            // when the fragment is shown.
            isEnabled = false
            onDismissAction?.invoke()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        backPressedCallback.isEnabled = !hidden
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        binding.actionButton.setOnClickListener { onActionClicked(it) }
    }

    companion object {

        /**
         * New Instance of Sticker Market Detail Fragment
         */
        fun newInstance(
            marketDetailModel: MarketDetailModel.Sticker
        ): StickerMarketDetailFragment {
            // stickerArgument depends on the bundle key set here, so instances must come from this
            // factory.
            val fragment = StickerMarketDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("KEY_BUNDLE_MARKET_DETAIL_MODEL", marketDetailModel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
