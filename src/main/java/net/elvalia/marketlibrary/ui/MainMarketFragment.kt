/*
 * Hosts a market screen as a child MarketFragment and pushes font or sticker detail fragments over
 * it in the same container. The configuration passed to newInstance travels in the arguments
 * bundle. On a first start, onViewCreated reads it to build the market fragment; after recreation,
 * the saved instance is fetched back instead. Listeners are wired onto each child so its events
 * reach the close callback and model-selected listener that the host sets through the two setters.
 * Showing a detail hides the market and adds a back-stack entry; closing it shows an interstitial
 * ad, restores the market and pops that entry.
 */
package net.elvalia.marketlibrary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.PremiumHelperFacade
import common.runIfFirstCreate
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.databinding.FragmentMainMarketBinding
import net.elvalia.marketlibrary.ui.detail.fonts.FontMarketDetailFragment
import net.elvalia.marketlibrary.ui.detail.sticker.StickerMarketDetailFragment
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import app.binding2.fragmentViewBinding

class MainMarketFragment : Fragment(), MarketDetailCallback  {

    /**
     * Set by the host; run when the market fragment reports a pro click.
     */
    private var closeCallback: (() -> Unit)? = null
    /**
     * Set by the host; receives every model chosen in the market or unlocked or used in a detail.
     */
    private var modelSelectedListener: ((MarketDetailModel) -> Unit)? = null

    private var marketFragment: MarketFragment? = null
    /**
     * Detail references stay null while no detail is shown and are reset to null once it is
     * removed.
     */
    private var fontFragment: FontMarketDetailFragment? = null
    private var stickerFragment: StickerMarketDetailFragment? = null

    private val binding by fragmentViewBinding<MainMarketFragment, FragmentMainMarketBinding>(
        R.layout.fragment_main_market
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only an added fragment is stored, since putFragment needs a fragment that the child
        // manager currently holds.
        if (marketFragment?.isAdded == true) {
            childFragmentManager.putFragment(outState, "KEY_MARKET_FRAGMENT", marketFragment!!)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fun addMarketFragment() {

            // Falls back to the default configuration when the fragment was built without
            // newInstance.
            val fragmentConfiguration: MarketFragmentConfiguration =
                arguments?.getParcelable("KEY_BUNDLE_MARKET_CONFIGURATION") ?: MarketFragmentConfiguration.getDefault()

            marketFragment = MarketFragment.newInstance(fragmentConfiguration)

            marketFragment?.let {
                // Listeners are attached before the add is committed, so no early event is lost.
                bindMarketFragment(it)

                childFragmentManager.beginTransaction()
                    .add(R.id.rootMainMarketFragment, it, null)
                    .commitAllowingStateLoss()
            }
        }

        // Only adds a new market fragment on a fresh start; otherwise it is restored below.
        runIfFirstCreate(savedInstanceState) {
            addMarketFragment()
        }

        // After recreation the field is null and the lambdas are gone, so the restored instance is
        // looked up and rebound.
        savedInstanceState?.let {
            val savedFragment =
                childFragmentManager.getFragment(savedInstanceState, "KEY_MARKET_FRAGMENT")

            if (savedFragment is MarketFragment) {
                marketFragment = savedFragment
                bindMarketFragment(savedFragment)
            }
        }
    }

    fun setCloseCallback(callback: (() -> Unit)?) {
        closeCallback = callback
    }

    fun setModelSelectedListener(listener: ((MarketDetailModel) -> Unit)?) {
        modelSelectedListener = listener
    }

    private fun bindMarketFragment(fragment: MarketFragment?) {
        fragment ?: return

        fragment.proClickListener = {
            closeCallback?.invoke()
        }

        fragment.detailListener = {
            modelSelectedListener?.invoke(it)
        }
    }

    /**
     * If either reference is null, the !! throws before anything is committed and the catch
     * swallows it, leaving the screen unchanged.
     */
    private fun removeFontFragment() {
        try {
            activity?.let {
                PremiumHelperFacade.showInterstitialAd(it)
            }

            val childManager = childFragmentManager

            childManager.beginTransaction()
                .show(marketFragment!!)
                .remove(fontFragment!!)
                .commitAllowingStateLoss()

            // Pops the entry that showFont recorded, so Back no longer targets the removed detail.
            childManager.popBackStackImmediate()
            fontFragment = null
        } catch (ex: Exception) {
            //Nothing to do
        }
    }

    /**
     * Adds the detail on top of the hidden market and records a back-stack entry, so Back reverses
     * the add and hide.
     */
    private fun showFont(detailModel: MarketDetailModel.Font) {
        fontFragment = FontMarketDetailFragment.newInstance(detailModel)

        fontFragment?.let {
            bindFontFragment(it)

            childFragmentManager.beginTransaction()
                .add(R.id.rootMainMarketFragment, it)
                .addToBackStack(null)
                .hide(marketFragment!!)
                .commitAllowingStateLoss()
        }
    }

    private fun bindFontFragment(fragment: FontMarketDetailFragment?) {
        fragment ?: return

        fragment.onUseFontListener = {
            modelSelectedListener?.invoke(it)
        }

        fragment.onCloseListener = {
            removeFontFragment()
        }

        // Selecting a font sends its itemId to the market fragment's store rather than to the
        // host.
        fragment.onFontSelectedListener = {
            marketFragment?.openStore(it.itemId)
        }
    }

    /**
     * Same steps as removeFontFragment, applied to the sticker detail.
     */
    private fun removeStickerFragment() {
        try {
            activity?.let {
                PremiumHelperFacade.showInterstitialAd(it)
            }

            val childManager = childFragmentManager

            childManager.beginTransaction()
                .show(marketFragment!!)
                .remove(stickerFragment!!)
                .commitAllowingStateLoss()

            childManager.popBackStackImmediate()
            stickerFragment = null
        } catch (ex: Exception) {
            //Do nothing.
        }
    }

    private fun showSticker(detailModel: MarketDetailModel.Sticker) {
        stickerFragment = StickerMarketDetailFragment.newInstance(detailModel)

        stickerFragment?.let {
            bindStickerFragment(it)

            childFragmentManager.beginTransaction()
                .add(R.id.rootMainMarketFragment, it)
                .addToBackStack(null)
                .hide(marketFragment!!)
                .commitAllowingStateLoss()
        }
    }

    private fun bindStickerFragment(fragment: StickerMarketDetailFragment?) {
        fragment ?: return

        fragment.onModelUnlocked = {
            modelSelectedListener?.invoke(it)
        }

        fragment.onModelSelected = {
            marketFragment?.openStore(it.itemId)
        }

        fragment.onDismissAction = {
            removeStickerFragment()
        }
    }

    override fun onModelSelected(marketDetailModel: MarketDetailModel) {
        modelSelectedListener?.invoke(marketDetailModel)
    }

    /**
     * Dispatches by subtype; only Font and Sticker open a detail.
     */
    override fun showDetailModel(marketDetailModel: MarketDetailModel) {
        when (marketDetailModel) {
            is MarketDetailModel.Font -> showFont(marketDetailModel)
            is MarketDetailModel.Sticker -> showSticker(marketDetailModel)
        }
    }

    companion object {

        fun newInstance(marketFragmentConfiguration: MarketFragmentConfiguration): MainMarketFragment {
            val fragment = MainMarketFragment()

            val bundle = Bundle()
            // Uses the same key that onViewCreated reads.
            bundle.putParcelable("KEY_BUNDLE_MARKET_CONFIGURATION", marketFragmentConfiguration)
            fragment.arguments = bundle

            return fragment
        }
    }
}
