/*
 * Hosts the font market list: it inflates the fragment_fonts binding, attaches a
 * FontsMarketAdapter and observes FontsViewModel's fontsState to refresh both the adapter and the
 * screen binding. Row taps open a detail view. Action taps either select a font or start its
 * download, and selection and detail requests go through the fragment's grandparent when it
 * implements MarketDetailCallback. The view must exist before the observer is registered, since
 * every update writes to binding.
 */
package app.fonts.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import fontsbinding.FragmentFontsBinding
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.ui.MarketDetailCallback as MarketFragmentListener
import net.elvalia.marketlibrary.ui.model.MarketDetailModel

class FontsMarketFragment : Fragment() {

    companion object {
        fun newInstance(): FontsMarketFragment {
            val fragment = FontsMarketFragment()
            // The Bundle is empty, so arguments is non-null even though no values are passed.
            fragment.arguments = Bundle()
            return fragment
        }

        private fun onFontsViewStateChanged(
            fontsMarketFragment: FontsMarketFragment,
            fontsMarketViewState: FontsMarketFragmentViewState
        ) {
            // The adapter receives the filtered rows and the binding receives the whole state; an
            // empty list is passed when the resource carries no data.
            fontsMarketFragment.adapter.replaceItems(fontsMarketViewState.fontList)
            fontsMarketFragment.binding.viewState = fontsMarketViewState
            fontsMarketFragment.binding.executePendingBindings()
        }

        private fun onFontItemClicked(
            fontsMarketFragment: FontsMarketFragment,
            marketItemViewState: FontsMarketItemViewState
        ) {
            // Looks two fragment levels up; if either level is missing or the grandparent does not
            // implement the callback, the tap is ignored.
            val parentParentFragment = fontsMarketFragment.parentFragment?.parentFragment
            if (parentParentFragment is MarketFragmentListener) {
                val fontItem = marketItemViewState.marketItem
                parentParentFragment.showDetailModel(MarketDetailModel.Font(fontItem))
            }
        }

        private fun onFontItemSelected(
            fontsMarketFragment: FontsMarketFragment,
            marketItemViewState: FontsMarketItemViewState
        ) {
            // An item counts as downloaded when every font is downloaded or shown in the MAIN
            // list. Only then is it handed up as selected; otherwise a download starts and the row
            // updates as its states arrive.
            if (marketItemViewState.areAllFontsDownloaded()) {
                val parentParentFragment = fontsMarketFragment.parentFragment?.parentFragment

                if (parentParentFragment is MarketFragmentListener) {
                    val fontItem = marketItemViewState.marketItem
                    parentParentFragment.onModelSelected(MarketDetailModel.Font(fontItem))
                }
            } else {
                fontsMarketFragment.fontsViewModel.downloadFont(
                    MarketDetailModel.Font(
                        marketItemViewState.marketItem
                    )
                )
            }
        }
    }

    private lateinit var fontsViewModel: FontsViewModel
    /**
     * The adapter is created with the fragment, not the view, so the same adapter and its items
     * outlive a view recreation and are reattached in onViewCreated.
     */
    private val adapter = FontsMarketAdapter()

    private lateinit var binding: FragmentFontsBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val application = requireActivity().application

        val vmProvider =
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(application)
            )

        // The view model is scoped to this fragment, so it and its running downloads live as long
        // as the fragment, not the activity.
        fontsViewModel = vmProvider.get(FontsViewModel::class.java)

        // Observing with the view lifecycle stops updates while the view is destroyed;
        // onActivityCreated runs after onCreateView, so binding is already set when the first
        // state arrives.
        fontsViewModel.fontsState.observe(viewLifecycleOwner) { onFontsViewStateChanged(this, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = DataBindingUtil.inflate<FragmentFontsBinding>(inflater, R.layout.fragment_fonts, container, false)
        .also { binding = it }
        .root


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.adapter = adapter

        // The listeners are set in onViewCreated, before the list lays out its rows, which matters
        // because holders copy the callbacks when they are created.
        adapter.setOnItemClickListener { onFontItemClicked(this, it) }
        adapter.setOnItemActionListener { onFontItemSelected(this, it) }
    }
}
