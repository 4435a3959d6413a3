/*
 * Hosts a text editor child fragment and, on request, a font market child fragment in one shared
 * container, and passes the host's listeners on to them. The factory stores deep-link data in the
 * arguments. On first creation, the view setup builds the editor from that data or from a config
 * bundle. On recreation, both children are fetched from the saved state and bound again. Opening
 * the market hides the editor; picking a font or closing the market shows the editor again and
 * drops the market.
 */
package com.elvalia.texteditorlib.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.texteditorlib.ui.data.model.TextEditorFragmentConfig
import common.runIfFirstCreate
import net.elvalia.marketlibrary.ui.MainMarketFragment
import net.elvalia.marketlibrary.ui.MarketFragmentConfiguration
import net.elvalia.marketlibrary.ui.MarketType
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import app.core.PremiumHelperFacade
import output.TextEditorResult
import com.elvalia.texteditorlib.R
import databinding.FragmentMainTextEditorBinding

/**
 * Fragment to edit text.
 */
internal class TextEditorContainerFragment : Fragment() {

    /**
     * The deep-link data saved here is read back under the same key in setupTextEditorFragment.
     */
    companion object Factory {

        /**
         * Ready to use factory method to create text edit fragment.
         */
        fun newInstance(textDeepLinkData: DeepLinkResult.TextDeepLinkData): TextEditorContainerFragment {
            val textEditorFragment = TextEditorContainerFragment()
            val bundle = Bundle()
            bundle.putParcelable("KEY_BUNDLE_DEEPLINK", textDeepLinkData)
            textEditorFragment.arguments = bundle
            return textEditorFragment
        }
    }

    /**
     * This is not written to saved state, so it reaches the editor only when
     * setupTextEditorFragment runs on first creation; setImageBitmap must be called before the
     * view is created.
     */
    private var imageBitmap: Bitmap? = null
    private lateinit var binding: FragmentMainTextEditorBinding

    /**
     * Binding hands the editor whatever value these fields hold at that moment, so a setter called
     * after bindTextEditorFragment does not reach an editor that is already bound.
     */
    private var applyListener: ((result: TextEditorResult) -> Unit)? = null
    private var proItemApplyListener: ((result: String) -> Unit)? = null
    /**
     * This listener is handed to the editor as its pro-state listener.
     */
    private var cancelListener: ((result: Boolean) -> Unit)? = null

    /**
     * These references let onSaveInstanceState save both children and let removeChildFragments
     * show or remove them.
     */
    private var textEditorFragment: TextEditorFragment? = null
    private var marketFragment: MainMarketFragment? = null

    private fun openMarketFragment(textEditorFragment: TextEditorFragment) {
        val marketFragmentConfiguration =
            MarketFragmentConfiguration(
                listOf(MarketType.FONTS)
            )

        marketFragment = MainMarketFragment.newInstance(marketFragmentConfiguration)

        bindMarketFragment(marketFragment)

        // The market is added over the same container while the editor is only hidden, so the
        // editor keeps its state; the back stack entry lets a back press undo both the add and the
        // hide.
        childFragmentManager.beginTransaction()
            .add(R.id.containerMainTextFragment, marketFragment!!)
            .addToBackStack(null)
            .hide(textEditorFragment)
            .commitAllowingStateLoss()
    }

    private fun setupTextEditorFragment() {
        val textDeepLinkData =
            arguments?.getParcelable<DeepLinkResult.TextDeepLinkData>("KEY_BUNDLE_DEEPLINK")

        // Deep-link data takes priority; the config key is not written by newInstance, so it is
        // found only when a caller put it into the arguments some other way.
        textEditorFragment = if (textDeepLinkData != null) {
            TextEditorFragment.newInstanceFromDeepLink(textDeepLinkData)
        } else {
            TextEditorFragment.newInstance(
                arguments?.getParcelable<TextEditorFragmentConfig>(
                    "KEY_BUNDLE_FRAGMENT_CONFIG"
                )
            )
        }

        textEditorFragment?.setSourceBitmap(imageBitmap)

        bindTextEditorFragment(textEditorFragment)

        // No back stack entry is added here, so the editor stays as the base content of the
        // container.
        childFragmentManager.beginTransaction()
            .add(R.id.containerMainTextFragment, textEditorFragment!!)
            .commitAllowingStateLoss()
    }


    /**
     * Handles font item model selected.
     */
    private fun onMarketItemSelected(marketDetailModel: MarketDetailModel) {
        // The market is removed before the font is applied; a selection that is not a Font only
        // closes the market.
        removeChildFragments()
        if (marketDetailModel is MarketDetailModel.Font) {
            textEditorFragment?.applyMarketFont(marketDetailModel)
        }
    }

    /**
     * Handles market closed.
     */
    private fun onMarketClosed() {
        removeChildFragments()
    }

    private fun bindTextEditorFragment(textEditorFragment: TextEditorFragment?) {
        textEditorFragment ?: return

        textEditorFragment.setResultListener(
            applyListener
        )

        textEditorFragment.setProStateListener(
            cancelListener
        )

        textEditorFragment.setAddItemClickListener(
            proItemApplyListener
        )

        textEditorFragment.setFontMarketClickListener {
            openMarketFragment(textEditorFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_main_text_editor,
            container,
            false
        )
        return binding.root
    }


    /**
     * Each child is saved by reference only while it is added, under the keys that onViewCreated
     * reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val childFragmentManager = childFragmentManager

        textEditorFragment?.let {
            if (it.isAdded) {
                childFragmentManager.putFragment(outState, "KEY_TEXT_EDIT_FRAGMENT", it)
            }
        }

        marketFragment?.let {
            if (it.isAdded) {
                childFragmentManager.putFragment(outState, "KEY_MARKET_FRAGMENT", it)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        runIfFirstCreate(
            savedInstanceState
        ) {
            setupTextEditorFragment()
        }

        // Children brought back from saved state lose their lambda listeners, so they are fetched
        // by key and bound again here.
        savedInstanceState?.let {
            val restoredTextEditorFragment =
                childFragmentManager.getFragment(it, "KEY_TEXT_EDIT_FRAGMENT")
            if (restoredTextEditorFragment != null && restoredTextEditorFragment is TextEditorFragment) {
                textEditorFragment = restoredTextEditorFragment
                // Binding again uses the current listener fields, which are still null unless the
                // host has set them again before this point.
                bindTextEditorFragment(textEditorFragment)
            }
            val restoredMarketFragment = childFragmentManager.getFragment(it, "KEY_MARKET_FRAGMENT")
            if (restoredMarketFragment != null && restoredMarketFragment is MainMarketFragment) {
                marketFragment = restoredMarketFragment
                bindMarketFragment(marketFragment)
            }
        }
    }

    /**
     * This also opens the paywall whenever an activity is attached, both after a font is chosen
     * and after the market is closed. Any exception is swallowed, including the one from a null
     * editor or market, and in that case marketFragment keeps its value.
     */
    private fun removeChildFragments() {
        try {
            activity?.let {
                PremiumHelperFacade.showPaywall(it)
            }
            childFragmentManager.beginTransaction()
                .show(textEditorFragment!!)
                .remove(marketFragment!!)
                .commitAllowingStateLoss()
            // The immediate pop runs the pending transaction first and then reverses the
            // add-and-hide entry recorded by openMarketFragment.
            childFragmentManager.popBackStackImmediate()

            marketFragment = null
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Sets apply listener.
     */
    fun setApplyListener(
        applyListener: (result: TextEditorResult) -> Unit
    ) {
        this.applyListener = applyListener
    }

    /**
     * Sets image bitmap.
     */
    fun setImageBitmap(imageBitmap: Bitmap) {
        this.imageBitmap = imageBitmap
    }

    /**
     * Sets cancel listener.
     */
    fun setCancelListener(
        cancelListener: (result: Boolean) -> Unit
    ) {
        this.cancelListener = cancelListener
    }

    /**
     * The method references send market callbacks back into this container, for both a new market
     * and one restored from saved state.
     */
    private fun bindMarketFragment(marketFragment: MainMarketFragment?) {
        marketFragment ?: return
        marketFragment.setModelSelectedListener(
            listener = this::onMarketItemSelected
        )
        marketFragment.setCloseCallback(
            callback = this::onMarketClosed
        )
    }

    /**
     * Sets pro item apply listener.
     */
    fun setProItemApplyListener(
        proItemApplyListener: (result: String) -> Unit
    ) {
        this.proItemApplyListener = proItemApplyListener
    }
}
