/*
 * Hosts one sticker collection grid. onCreateView inflates the layout, builds the grid and the
 * click listener, and for category "1" adds a fast-selection strip that scrolls to headers.
 * onActivityCreated then gets the view model, passes it the arguments and renders every emitted
 * state into the adapter. Both methods read the parcelable arguments stored by newInstance, so the
 * fragment must be created through that factory or the !! throws. Sticker taps go to a parent
 * fragment implementing StickerSelectListener, and not-downloaded taps go to the view model and to
 * an analytics event.
 */
package app.talvatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.CollectionEventFactory
import com.elvalia.stickerlibdata.data.Sticker
import databinding.FragmentStickerCollectionBinding
import fastselection.FastSelectionItemProvider
import fastselection.FastSelectionScrollListener
import interstitial.InterstitialHost
import app.sticker.keyboard.StickerSelectListener
import model.CollectionHeader
import net.elvalia.analyticslib.eventbox.EventBox
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.model.CollectionFragmentArguments
import scroll.SmoothScrollerFactory
import stickerkeyboard.R
import sticker.collection.CollectionNotDownloadedItem

class StickerCollectionFragment : Fragment(), InterstitialHost {

    private lateinit var binding: FragmentStickerCollectionBinding

    /**
     * Null until onActivityCreated; the click handlers use ?. so an early tap is ignored.
     */
    private var viewModel: StickerCollectionViewModel? = null

    private var smoothScroller: RecyclerView.SmoothScroller? = null

    private val adapter  = StickerCollectionAdapter()


    /**
     * Runs after onCreateView, so binding and viewLifecycleOwner are already available here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val args: CollectionFragmentArguments = requireArguments().getParcelable(
            KEY_COLLECTIONS_ARGUMENTS
        )!!

        val app = requireActivity().application
        // Scoped to this fragment, the same view model comes back after a configuration change and
        // receives setArguments again.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(app)
        )[StickerCollectionViewModel::class.java]

        viewModel!!.setArguments(args)
        // Tied to the view lifecycle, so states stop arriving after the view is destroyed.
        viewModel!!.state.observe(viewLifecycleOwner) { state ->
            applyState(state)
        }
        if (activity != null) {
            smoothScroller = SmoothScrollerFactory.create(activity!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_sticker_collection,
            container,
            false
        )
        binding.recyclerView.adapter = adapter

        val args: CollectionFragmentArguments = requireArguments().getParcelable(
            KEY_COLLECTIONS_ARGUMENTS
        )!!

        // Grid setup comes first; setupFastSelection then adds padding and a scroll listener to
        // the same RecyclerView.
        setupGridLayout(args)
        adapter.listener = object : StickerCollectionAdapter.CollectionItemListener {
            override fun onStickerClick(sticker: Sticker) {
                // The selection reaches only a parent fragment implementing StickerSelectListener;
                // otherwise the tap is dropped.
                val fragment = parentFragment
                if (fragment is StickerSelectListener) {
                    viewModel?.let {
                        fragment.onStickerSelected(
                            SelectedStickerData(
                                args.categoryId,
                                it.getStickerIndex(sticker),
                                sticker
                            )
                        )
                    }
                }
            }

            override fun onNotDownloadedItemClick(collectionNotDownloadedItem: CollectionNotDownloadedItem) {
                viewModel?.onNotDownloadedItemClick(collectionNotDownloadedItem)
                // The analytics event is sent even when viewModel is still null.
                val sendEvent = CollectionEventFactory.create(collectionNotDownloadedItem.collectionEntity)
                EventBox.sendEvent(sendEvent)
            }
        }

        setupFastSelection(args)

        return binding.root
    }

    private fun applyState(state: StickerCollectionViewState) {
        adapter.imagePreviewSize = state.imagePreviewSize
        // Preview size is set before items, and each setter calls notifyDataSetChanged, so one
        // state refreshes the list twice.
        adapter.items = state.getItems(requireContext())
    }

    /**
     * Maps a fast-selection position to the adapter position of that header, e.g. items [Header,
     * Sticker, Sticker, Header] with headerIndex 1 give itemPos 3. An index past the last header
     * leaves itemPos at -1, and no scroll starts.
     */
    private fun scrollToHeader(headerIndex: Int) {
        var currentHeaderIndex = -1
        var itemPos = -1
        val items = adapter.items
        val totalItemCount: Int = adapter.itemCount
        // Find the adapter position of the headerIndex-th header
        for (i in 0 until totalItemCount) {
            val item = items[i]
            if (item is CollectionHeader) {
                currentHeaderIndex += 1
                if (headerIndex == currentHeaderIndex) {
                    itemPos = i
                    break
                }
            }
        }
        if (itemPos != -1) {
            smoothScroller?.targetPosition = itemPos
            val layoutManager: RecyclerView.LayoutManager? = binding.recyclerView.layoutManager
            layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    private fun setupFastSelection(arguments: CollectionFragmentArguments) {
        // Only category id "1" gets the fast-selection strip; any other id hides it.
        val isRecentCategory = arguments.categoryId == "1"

        if (!isRecentCategory) {
            binding.viewFastTabSelection.visibility = View.GONE
        } else {

            // Top padding equal to the tab height keeps the first rows clear of the strip, and
            // clipToPadding false lets rows still draw in that padding while scrolling.
            binding.recyclerView.setPadding(
                0,
                resources.getDimension(R.dimen.size_fast_selection_tab).toInt(),
                0,
                0
            )
            binding.recyclerView.clipToPadding = false
            binding.viewFastTabSelection.setSelectionItemList(FastSelectionItemProvider.getSelectionItems())
            binding.viewFastTabSelection.setOnSelectionListener { position ->
                scrollToHeader(position)
            }
            // Receives the tab height in pixels as the Float returned by getDimension.
            binding.recyclerView.addOnScrollListener(
                FastSelectionScrollListener(
                    binding.viewFastTabSelection,
                    resources.getDimension(
                        R.dimen.size_fast_selection_tab
                    )
                )
            )
        }
    }

    /**
     * Headers and status rows span the full width, and stickers take one cell each, e.g. spanCount
     * 4 puts four stickers per row under a header spanning all four.
     */
    private fun setupGridLayout(arguments: CollectionFragmentArguments) {
        val layoutManager = GridLayoutManager(
            context,
            arguments.spanCount
        )
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    StickerCollectionAdapter.TYPE_HEADER,
                    StickerCollectionAdapter.TYPE_FETCHING,
                    StickerCollectionAdapter.TYPE_DOWNLOADING -> arguments.spanCount

                    // Only stickers reach else, since any other item class already throws in
                    // getItemViewType.
                    StickerCollectionAdapter.TYPE_NOT_DOWNLOADED -> arguments.spanCount
                    else -> 1
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
    }

    companion object FragmentFactory {

        private const val KEY_COLLECTIONS_ARGUMENTS = "KEY_COLLECTIONS_ARGUMENTS"

        /**
         * Stores the arguments under the key that onCreateView and onActivityCreated both read
         * back.
         */
        fun newInstance(collectionFragmentArguments: CollectionFragmentArguments): Fragment {
            val fragment = StickerCollectionFragment()
            val b = Bundle()
            b.putParcelable(KEY_COLLECTIONS_ARGUMENTS, collectionFragmentArguments)
            fragment.arguments = b
            return fragment
        }
    }
}
