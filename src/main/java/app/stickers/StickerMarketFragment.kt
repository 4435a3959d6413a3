/*
 * Shows sticker market items in a RecyclerView and passes clicks to the fragment two levels up.
 * onCreateView inflates the layout, and onViewCreated attaches the adapter and sets its click
 * listeners. onActivityCreated then gets StickerMarketViewModel and feeds each emitted
 * StickerMarketItemChangedEvent to the adapter while the view lifecycle is active.
 */
package app.stickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import net.elvalia.marketlibrary.R
import app.market.databinding.StickersFragmentBinding
import kotlin.jvm.internal.FunctionAdapter
import net.elvalia.marketlibrary.ui.MarketDetailCallback as MarketFragmentListener
import net.elvalia.marketlibrary.ui.model.MarketDetailModel

class StickerMarketFragment : Fragment() {
    private lateinit var binding: StickersFragmentBinding
    lateinit var stickersViewModel: StickerMarketViewModel
    private val adapter = StickerMarketAdapter()

    /**
     * Runs after onViewCreated, so viewLifecycleOwner already exists when the observer is
     * registered below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val fragment = requireActivity()
        val application = fragment.application
        val factory = ViewModelProvider.AndroidViewModelFactory(application)

        // Scoped to this fragment, so the same view model is returned after configuration changes.
        stickersViewModel = ViewModelProvider(this, factory).get(StickerMarketViewModel::class.java)

        // LiveData delivers its current value once the view is started, so the adapter gets the
        // seeded empty event first.
        stickersViewModel.stickersState.observe(viewLifecycleOwner, ObserverFunctionWrapper {
            adapter.onMarketItemChanged(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stickers, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter

        // A row click opens details only if the grandparent fragment implements the callback, and
        // otherwise does nothing.
        adapter.itemClickListener = {
            val marketFragmentListener = parentFragment?.parentFragment
            if (marketFragmentListener is MarketFragmentListener) {
                marketFragmentListener.showDetailModel(MarketDetailModel.Sticker(it.marketItem))
            }
        }

        // Downloaded items are selected directly, while items not yet downloaded open their
        // details instead.
        adapter.actionClickListener = {
            val marketFragmentListener = parentFragment?.parentFragment
            if (it.isDownloaded) {
                if (marketFragmentListener is MarketFragmentListener) {
                    marketFragmentListener.onModelSelected(MarketDetailModel.Sticker(it.marketItem))
                }
            } else {
                if (marketFragmentListener is MarketFragmentListener) {
                    marketFragmentListener.showDetailModel(MarketDetailModel.Sticker(it.marketItem))
                }
            }
        }
    }

    /**
     * Observer whose equality and hash come from the wrapped function, so two wrappers around the
     * same lambda count as one observer.
     */
    class ObserverFunctionWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(t: T) = function(t)
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun getFunctionDelegate(): Function<*> = function
        override fun hashCode(): Int = getFunctionDelegate().hashCode()

    }

    companion object {
        /**
         * Always attaches an empty arguments Bundle.
         */
        fun newInstance(): StickerMarketFragment = StickerMarketFragment().apply { arguments = Bundle() }
    }
}
