/*
 * Hosts the sticker keyboard: a tab strip bound to a view pager whose pages come from
 * KeyboardTabAdapter, a close button, and an optional button that opens the sticker market in a
 * container given through the arguments. KeyboardViewModel supplies category lists, which rebuild
 * the tabs with custom views, and selected-index updates, which hide the new badge on a tab. Tab
 * selections flow back into the view model. Sticker picks are posted as analytics events and shown
 * in a preview inside a container set by the host. The view model and its observers are created in
 * onActivityCreated, after onCreateView has set up the adapter and binding they use.
 */
package app.sticker.keyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.elvalia.sticker.StickerFrameLayout
import app.core.PremiumHelperFacade
import app.talvatec.SelectedStickerData
import interstitial.InterstitialHost
import net.elvalia.analyticslib.eventbox.EventBox
import net.elvalia.marketlibrary.ui.MainMarketFragment
import net.elvalia.marketlibrary.ui.MarketFragmentConfiguration
import net.elvalia.marketlibrary.ui.MarketType
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import app.stickerkeyboard.R
import app.stickerkeyboard.databinding.KeyboardTabItemBinding
import app.stickerkeyboard.databinding.FragmentStickerKeyboardBinding
import app.stickerpreview.StickerPreviewController
import app.analytics.StickerAnalytics

class StickerKeyboardFragment : Fragment(), StickerSelectListener, InterstitialHost {

    companion object {

        /**
         * Argument keys read back in onCreateView, showMarket and onActivityCreated; getInt
         * returns 0 when the key is missing, which the code treats as having no market container.
         */
        private const val KEY_BUNDLE_CONTAINER_ID = "KEY_BUNDLE_CONTAINER_ID"
        private const val KEY_IS_MARKET_BTN_VISIBLE = "KEY_IS_MARKET_BTN_VISIBLE"

        fun newInstance(
            containerId: Int,
            isMarketBtnVisible: Boolean
        ) = StickerKeyboardFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_BUNDLE_CONTAINER_ID, containerId)
                putBoolean(KEY_IS_MARKET_BTN_VISIBLE, isMarketBtnVisible)
            }
        }
    }

    private lateinit var binding: FragmentStickerKeyboardBinding
    /**
     * Null until onActivityCreated; tab listeners reached before then go through the safe call and
     * do nothing.
     */
    private var viewModel: KeyboardViewModel? = null
    private lateinit var tabAdapter: KeyboardTabAdapter

    private var stickerPreviewController: StickerPreviewController? = null
    private var onHideListener: (() -> Unit)? = null

    /**
     * Set by the host through setStickerViewContainer; without it, selected stickers are still
     * reported but no preview is shown.
     */
    private var stickerViewContainer: StickerFrameLayout? = null

    fun setOnHideListener(onHideListener: () -> Unit) {
        this.onHideListener = onHideListener
    }

    /**
     * Called both for a newly created market and for one already found in the container, so its
     * selection and close callbacks reach this fragment instance.
     */
    fun bindMarketFragment(marketFragment: MainMarketFragment) {
        marketFragment.setModelSelectedListener { model ->
            onMarketItemSelected(model)
        }
        marketFragment.setCloseCallback {
            onMarketDismissed()
        }
    }

    private fun onMarketItemSelected(model: MarketDetailModel) {
        try {
            activity?.let {
                PremiumHelperFacade.showPaywall(it)
            }
            // Pops the market entry pushed by showMarket's addToBackStack. Any exception from the
            // paywall or the pop is ignored, so the tab selection below still runs.
            activity?.supportFragmentManager?.popBackStack()
        } catch (e: Exception) {
        }
        if (model is MarketDetailModel.Sticker) {
            (viewModel?.findTabIndex(model) ?: -1).also {
                if (it != -1) binding.tabLayout.getTabAt(it)?.select()
            }
        }
        // Makes the parent fragment's view focusable and moves focus to it once the market goes
        // away.
        parentFragment?.view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    private fun onMarketDismissed() {
        try {
            activity?.let {
                PremiumHelperFacade.showPaywall(it)
            }
            activity?.supportFragmentManager?.popBackStack()
        } catch (e: Exception) {
        }

        parentFragment?.view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    fun setStickerViewContainer(stickerViewContainer: StickerFrameLayout) {
        this.stickerViewContainer = stickerViewContainer
    }

    fun showMarket() {
        val market = MarketFragmentConfiguration(
            listOf(MarketType.STICKER)
        )

        val marketFragment = MainMarketFragment.newInstance(market).apply {
            bindMarketFragment(this)
        }

        activity?.let {
            // With no container id in the arguments, the market fragment is built but never
            // committed.
            arguments?.getInt(KEY_BUNDLE_CONTAINER_ID)?.let { containerId ->
                if (containerId != 0) {
                    it.supportFragmentManager.beginTransaction()
                        .replace(containerId, marketFragment)
                        .addToBackStack(null)
                        .commit()

                }
            }
        }
    }

    override fun onStickerSelected(selectedStickerData: SelectedStickerData) {
        activity?.let {
            EventBox.post(
                StickerAnalytics.createEvent(
                    it.applicationContext,
                    selectedStickerData
                )
            )
        }
        stickerViewContainer?.let {
            stickerPreviewController?.show(selectedStickerData.sticker, it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment through its own ViewModelProvider, so it lives as long as this
        // fragment's view model store.
        val factory = ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        val viewModelProvider = ViewModelProvider(this, factory)

        viewModel = viewModelProvider.get(KeyboardViewModel::class.java)
        stickerPreviewController = StickerPreviewController(requireActivity().application)

        // Observers are tied to the view lifecycle, so updates that arrive after the view is
        // destroyed are not delivered to them.
        viewModel!!.getCategoryStateUpdates().observe(viewLifecycleOwner) {
            observeCategoryState(it)
        }

        viewModel!!.getSelectedIndexUpdates().observe(viewLifecycleOwner) {
            observeSelectedIndex(it)
        }

        // Rebinds a market fragment that is already in the container, so its selection and close
        // callbacks point at this fragment instance.
        arguments?.getInt(KEY_BUNDLE_CONTAINER_ID)?.let { containerId ->
            if (containerId != 0) {
                (requireActivity().supportFragmentManager.findFragmentById(containerId) as? MainMarketFragment)
                    ?.let {
                        bindMarketFragment(it)
                    }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_sticker_keyboard, container, false)
        tabAdapter = KeyboardTabAdapter(childFragmentManager)
        binding.pager.adapter = tabAdapter
        binding.pager.offscreenPageLimit = 1
        binding.tabLayout.setupWithViewPager(binding.pager)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel?.selectTab(binding.tabLayout.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        binding.close.setOnClickListener {
            onCloseClick(it)
        }

        arguments?.let {
            // The button is shown by default when the flag is absent. Without arguments, its
            // visibility stays as set in the layout.
            binding.market.visibility =
                if (it.getBoolean(KEY_IS_MARKET_BTN_VISIBLE, true)) View.VISIBLE else View.GONE
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Releases the preview controller before the view goes; a new one is created only in
        // onActivityCreated.
        stickerPreviewController?.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.market.setOnClickListener {
            onMarketClick(it)
        }
    }

    private fun onMarketClick(it: View) {
        StickerAnalytics.logShowMarket()
        showMarket()
    }

    private fun onCloseClick(it: View) {
        onHideListener?.invoke()
    }

    private fun observeCategoryState(categoryListState: CategoryListState) {
        updateTabs(categoryListState)
    }

    private fun observeSelectedIndex(selectedIndex: Int) {
        updateNewBadge(selectedIndex)
    }

    private fun updateNewBadge(selectedIndex: Int) {
        // Only indexes inside the adapter's current range are handled, so -1 and stale indexes
        // from an older list are ignored.
        if (selectedIndex >= 0 && selectedIndex < tabAdapter.count) {
            binding.tabLayout.getTabAt(selectedIndex)?.customView?.findViewById<View?>(R.id.viewNewBadge)?.apply {
                visibility = View.GONE
            }
        }
    }

    private fun updateTabs(categoryListState: CategoryListState) {
        // While loading, nothing changes and the previous tabs stay visible; any other state is
        // expected to carry a non-null list.
        if (categoryListState.isLoading) {
            return
        }

        val categoryList = categoryListState.categories!!

        tabAdapter.setCategories(categoryList)
        // The adapter update makes the tab strip recreate its tabs from the new list, so the
        // custom views below go onto fresh tabs; the strip is then scrolled back to its start.
        binding.tabLayout.scrollTo(0, 0)

        for (i in 0 until categoryList.size) {
            val keyboardCategoryTab = categoryList.get(i)

            val itemView = context?.let {
                DataBindingUtil.inflate<KeyboardTabItemBinding>(
                    LayoutInflater.from(it),
                    R.layout.view_keyboard_tab_item,
                    null,
                    false
                )?.apply {
                    setCategoryTab(keyboardCategoryTab)
                    executePendingBindings()
                }
            } ?: return
            binding.tabLayout.getTabAt(i)?.customView = itemView.root
        }
    }
}
