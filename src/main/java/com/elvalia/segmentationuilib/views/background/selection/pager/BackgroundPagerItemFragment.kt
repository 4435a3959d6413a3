/*
 * Shows the background items of one category as a page of a pager, using an
 * ImageBackgroundViewModel shared through the parent fragment. newInstance puts the category state
 * in the arguments as a Parcelable. onViewCreated reads it back, fills the adapter, subscribes to
 * the view model's scrollState and items streams and registers the fragment's own selection
 * listener. Item taps travel from the adapter to every registered listener, and one of them
 * forwards the tap to selectBackgroundItem. Updates from either stream are dropped unless their id
 * matches this page's categoryId, so pages sharing the view model only redraw for their own
 * category.
 */
package com.elvalia.segmentationuilib.views.background.selection.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.views.background.ImageBackgroundViewModel
import com.elvalia.segmentationuilib.views.background.ImageBackgroundViewState
import com.elvalia.segmentationuilib.views.background.selection.pager.model.BackgroundCategoryPagerItemViewState
import databinding.FragmentBackgroundPagerItemBinding
import daltenia.BackgroundSelectionState
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.BackgroundSelectionAdapter
import ui.background.selection.BorderStyle

class BackgroundPagerItemFragment : Fragment() {
    private lateinit var binding: FragmentBackgroundPagerItemBinding
    /**
     * Click listeners, called in insertion order on each item tap; holds the fragment's own
     * selectListener plus any added through addItemClickListener.
     */
    private val listeners = arrayListOf<(Int, BackgroundItemViewState) -> Unit>()
    private var adapter: BackgroundSelectionAdapter? = null
    private var viewModel: ImageBackgroundViewModel? = null
    /**
     * Keeps the fragment's own listener so the next onViewCreated can remove it before adding a
     * new one; otherwise each view recreation would leave one more listener calling
     * selectBackgroundItem.
     */
    private var selectListener: ((Int, BackgroundItemViewState) -> Unit)? = null

    companion object {

        private const val KEY_BACKGROUND_PAGER_ITEM_DATA = "KEY_BACKGROUND_PAGER_ITEM_DATA"

        private fun onItemSelected(
            fragment: BackgroundPagerItemFragment,
            backgroundCategoryPagerItemViewState: BackgroundCategoryPagerItemViewState,
            i: Int,
            viewState: BackgroundItemViewState
        ) {
            // Does nothing while viewModel is null, which is the case until onViewCreated has run.
            fragment.viewModel?.selectBackgroundItem(
                backgroundCategoryPagerItemViewState.categoryId,
                i,
                viewState
            )
        }

        private fun dispatchItemClicked(
            fragment: BackgroundPagerItemFragment,
            i: Int,
            viewState: BackgroundItemViewState
        ) {
            fragment.notifyItemClicked(i, viewState)
        }

        private fun handleStateUpdate(
            backgroundCategoryPagerItemViewState: BackgroundCategoryPagerItemViewState,
            fragment: BackgroundPagerItemFragment,
            backgroundSelectionState: BackgroundSelectionState
        ) {
            // Only react to updates that belong to this page's category
            if (backgroundCategoryPagerItemViewState.categoryId != backgroundSelectionState.selectedIndex) {
                return
            }
            fragment.updateItemState(backgroundSelectionState)
        }

        private fun handleBackgroundUpdate(
            backgroundCategoryPagerItemViewState: BackgroundCategoryPagerItemViewState,
            fragment: BackgroundPagerItemFragment,
            imageBackgroundViewState: ImageBackgroundViewState
        ) {
            // The view model is shared by every page, so each page receives every category's
            // updates and drops the ones for other categories.
            if (backgroundCategoryPagerItemViewState.categoryId != imageBackgroundViewState.categoryId) {
                return
            }
            fragment.applyBackgroundUpdate(imageBackgroundViewState)
        }

        /**
         * Keeps the category state in the arguments bundle rather than a field, so it is available
         * again when the system recreates the fragment from its arguments.
         */
        fun newInstance(backgroundCategoryPagerItemViewState: BackgroundCategoryPagerItemViewState): BackgroundPagerItemFragment {
            val fragment = BackgroundPagerItemFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_BACKGROUND_PAGER_ITEM_DATA, backgroundCategoryPagerItemViewState)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val layoutInflater = LayoutInflater.from(context)
        val binding = DataBindingUtil.inflate<FragmentBackgroundPagerItemBinding>(
            layoutInflater,
            R.layout.fragment_background_pager_item,
            container,
            false
        )
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val config = BackgroundItemConfig(
            borderStyle = BorderStyle.Bordered(R.color.color_stroke)
        )
        adapter = BackgroundSelectionAdapter(config)
        binding.recyclerView.adapter = adapter

        adapter!!.setItemClickedListener { i, item ->
            dispatchItemClicked(this@BackgroundPagerItemFragment, i, item)
        }
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).also {
            // Turns off the change cross-fade so items redrawn by updateItems or replaceItems
            // update in place; the cast throws if the item animator is null or not a
            // SimpleItemAnimator.
            it.supportsChangeAnimations = false
        }

        // Scoping to the parent fragment gives this page the same view model instance as the
        // parent and its other pages; requireParentFragment throws if this fragment is not nested
        // in another fragment.
        val viewModel = ViewModelProvider(
            this@BackgroundPagerItemFragment.requireParentFragment(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(ImageBackgroundViewModel::class.java)
        this.viewModel = viewModel

        // Without arguments the method returns here, leaving the adapter empty with no observers
        // and no selection listener.
        val backgroundCategoryPagerItemViewState =
            arguments?.getParcelable<BackgroundCategoryPagerItemViewState>(KEY_BACKGROUND_PAGER_ITEM_DATA)
                ?: return

        viewModel.getCategoryItems(backgroundCategoryPagerItemViewState.categoryId)?.let {
            // Seeds the adapter with what the view model already holds for this category, passing
            // -1 where applyBackgroundUpdate passes a changed position.
            adapter?.replaceItems(it, -1)
        }

        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed, and
        // a recreated view subscribes again.
        viewModel.scrollState.observe(viewLifecycleOwner) {
            handleStateUpdate(backgroundCategoryPagerItemViewState, this, it)
        }

        viewModel.items.observe(viewLifecycleOwner) {
            handleBackgroundUpdate(backgroundCategoryPagerItemViewState, this, it)
        }

        // Each onViewCreated builds a new lambda that never equals the old one, so the previous
        // listener has to be removed explicitly.
        selectListener?.let { listeners.remove(it) }
        selectListener = { i, viewState ->
            onItemSelected(this@BackgroundPagerItemFragment, backgroundCategoryPagerItemViewState, i, viewState)
        }
        addItemClickListener(selectListener!!)
    }

    /**
     * Duplicates are found with equals, which for lambdas means the same instance.
     */
    fun addItemClickListener(listener: (Int, BackgroundItemViewState) -> Unit) {
        if (listeners.contains(listener).not()) {
            listeners.add(listener)
        }
    }

    private fun notifyItemClicked(i: Int, viewState: BackgroundItemViewState) {
        listeners.forEach {
            it(i, viewState)
        }
    }

    private fun updateItemState(selection: BackgroundSelectionState) {
        adapter?.updateItems(
            selection.viewState.viewStateListBackground,
            selection.selectedPosition,
            selection.itemCount
        )
        // The items are updated either way; scrolling to the selected position happens only when
        // the selection is enabled.
        if (selection.isEnabled) {
            binding.recyclerView.smoothScrollToPosition(selection.selectedPosition)
        }
    }

    private fun applyBackgroundUpdate(imageBackgroundViewState: ImageBackgroundViewState) {
        adapter?.replaceItems(
            imageBackgroundViewState.viewStateListBackground,
            imageBackgroundViewState.changedPosition
        )
    }
}
