/*
 * Shows the shape items of one spiral category in a RecyclerView, as one page of the category
 * pager. The category comes from the arguments written by newInstance. The view model is scoped to
 * the parent fragment, so all pages share it. Both view-model streams are filtered by category id
 * before they reach the adapter, and item taps pass through a listener list into selectShape on
 * the view model.
 */
package com.elvalia.segmentationuilib.views.spiral.selection.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import bindings.FragmentSpiralPagerItemBinding
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.views.spiral.ImageSpiralViewState
import com.elvalia.segmentationuilib.views.spiral.ImageSpiralViewModel
import com.elvalia.segmentationuilib.views.spiral.selection.pager.model.SpiralCategoryPagerItemViewState
import spiralstate.SpiralViewState
import spiralitems.SpiralAdapterConfig
import spiralitems.SpiralItemAdapter
import spiralitems.SpiralItemStyle
import spiralitems.SpiralItemViewState

class SpiralPagerItemFragment : Fragment() {

    private val itemClickListeners = mutableListOf<(Int, SpiralItemViewState) -> Unit>()

    private var shapeSelectionListener: ((Int, SpiralItemViewState) -> Unit)? = null

    private lateinit var binding: FragmentSpiralPagerItemBinding
    private var itemAdapter: SpiralItemAdapter? = null
    private var viewModel: ImageSpiralViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here; the fragment manager adds the returned root to the
        // container.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.fragment_spiral_pager_item,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val itemStrokeStyle = SpiralItemStyle.Stroke(
            strokeColor = ContextCompat.getColor(requireContext(), R.color.color_stroke)
        )

        val adapterConfig = SpiralAdapterConfig(
            style = itemStrokeStyle
        )

        val adapter = SpiralItemAdapter(adapterConfig).also {
            itemAdapter = it
        }

        binding.itemsRecyclerView.adapter = adapter

        // Taps are passed to every registered listener rather than handled directly.
        adapter.setItemClickListener { position, item ->
            notifyItemClicked(position, item)
        }

        (binding.itemsRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        // Scoped to the parent fragment, so every page of the same pager gets the same instance.
        // requireParentFragment throws if this fragment is not a child fragment.
        viewModel = ViewModelProvider(
            requireParentFragment(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )[ImageSpiralViewModel::class.java]

        // Without this argument, no items, observers or click handling are set up, and the page
        // stays empty.
        arguments?.getParcelable<SpiralCategoryPagerItemViewState>(
            KEY_SPIRAL_PAGER_ITEM_DATA
        )?.let { spiralCategoryPagerItemViewState ->

            viewModel!!.getCategoryShapes(spiralCategoryPagerItemViewState.categoryId)?.let {
                // Fills the list at once from shapes the view model already holds, when it returns
                // a non-null value.
                itemAdapter?.setItems(it, payloadItem = -1)
            }

            // Bound to the view lifecycle, so these observers are dropped when the page's view is
            // destroyed and are added again in the next onViewCreated.
            viewModel!!.spiralState.observe(viewLifecycleOwner) {
                observePageState(spiralCategoryPagerItemViewState, it)
            }

            viewModel!!.categoryUpdates.observe(viewLifecycleOwner) {
                observeItemsState(spiralCategoryPagerItemViewState, it)
            }

            // The lambda is created once per fragment instance and kept. When the view is
            // recreated, the same object is passed again, and the contains check in
            // addItemClickListener stops it from being registered twice.
            if (shapeSelectionListener == null) {
                shapeSelectionListener = { position, item ->
                    viewModel?.selectShape(
                        spiralCategoryPagerItemViewState.categoryId,
                        position,
                        item
                    )
                }
            }
            addItemClickListener(shapeSelectionListener!!)
        }
    }

    private fun notifyItemClicked(position: Int, item: SpiralItemViewState) {
        itemClickListeners.forEach {
            it.invoke(position, item)
        }
    }

    /**
     * Lambdas compare by identity here, so only the very same function object counts as a
     * duplicate.
     */
    private fun addItemClickListener(listener: (Int, SpiralItemViewState) -> Unit) {
        if (!itemClickListeners.contains(listener)) {
            itemClickListeners.add(listener)
        }
    }

    // Updates for other categories are ignored by this page.
    private fun observePageState(
        spiralCategoryPagerItemViewState: SpiralCategoryPagerItemViewState,
        spiralPageViewState: SpiralViewState
    ) {
        if (spiralCategoryPagerItemViewState.categoryId != spiralPageViewState.selectedCategoryId) {
            return
        }
        updatePageState(spiralPageViewState)
    }

    private fun observeItemsState(
        spiralCategoryPagerItemViewState: SpiralCategoryPagerItemViewState,
        spiralItemsUpdate: ImageSpiralViewState
    ) {
        if (spiralCategoryPagerItemViewState.categoryId != spiralItemsUpdate.categoryId) {
            return
        }
        updateItems(spiralItemsUpdate)
    }

    /**
     * Hands the full list, the changed index and the scroll target to the adapter. An animated
     * scroll runs only when it is requested and the target is not -1.
     */
    private fun updatePageState(selectionViewState: SpiralViewState) {
        with(selectionViewState) {
            itemAdapter?.updatePage(spiralCategoryUpdate.viewStateListSpiral, changedIndex, initialScrollIndex)
            if (animateScroll && initialScrollIndex != -1) {
                binding.itemsRecyclerView.smoothScrollToPosition(initialScrollIndex)
            }
        }
    }

    /**
     * Replaces the items and passes the update's changed position through to the adapter.
     */
    private fun updateItems(update: ImageSpiralViewState) {
        itemAdapter?.setItems(
            items = update.viewStateListSpiral,
            payloadItem = update.changedPosition
        )
    }

    companion object {

        private const val KEY_SPIRAL_PAGER_ITEM_DATA = "KEY_SPIRAL_PAGER_ITEM_DATA"

        /**
         * Stores the page's view state in the arguments bundle, so it survives fragment recreation
         * and is read back in onViewCreated.
         */
        fun newInstance(
            spiralCategoryPagerItemViewState: SpiralCategoryPagerItemViewState
        ): SpiralPagerItemFragment {

            return SpiralPagerItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_SPIRAL_PAGER_ITEM_DATA, spiralCategoryPagerItemViewState)
                }
            }
        }
    }
}
