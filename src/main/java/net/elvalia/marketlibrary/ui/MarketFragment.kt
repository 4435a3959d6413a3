/*
 * Shows a tabbed market screen whose tabs come from a configuration stored in the fragment
 * arguments, or from the default configuration when none was stored. The configuration goes to a
 * fragment-scoped view model, and each view state it emits is rendered into the data-bound layout
 * and the pager adapter's tabs. Both the system back press and the back button call
 * proClickListener. While the view is resumed, a pro-status flow is collected, and a change from
 * non-pro to pro rebinds the pager and refreshes the pro view state. The adapter is created in
 * onCreateView, which runs before onActivityCreated starts observing, so render always has it.
 */
package net.elvalia.marketlibrary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding2.fragmentViewBinding
import app.core.AppVersionProvider
import app.core.PremiumHelperFacade
import common.runIfFirstCreate
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.databinding.FragmentMarketBinding
import net.elvalia.marketlibrary.ui.model.MarketDetailModel

class MarketFragment : Fragment() {

    companion object {
        /**
         * Bundle key that newInstance writes and the configuration getter reads.
         */
        private const val KEY_BUNDLE_MARKET_CONFIGURATION = "KEY_BUNDLE_MARKET_CONFIGURATION"

        fun newInstance(marketFragmentConfiguration: MarketFragmentConfiguration) =
            MarketFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable(
                        KEY_BUNDLE_MARKET_CONFIGURATION,
                        marketFragmentConfiguration
                    )
                }
            }
    }

    private val binding: FragmentMarketBinding by fragmentViewBinding(R.layout.fragment_market)
    private lateinit var viewModel: MarketViewModel
    private lateinit var marketPagerAdapter: MarketPagerAdapter

    var detailListener: ((marketDetailModel: MarketDetailModel) -> Unit)? = null

    /**
     * Called when back is pressed or the back button is clicked.
     */
    var proClickListener: (() -> Unit)? = null

    /**
     * The callback starts enabled and turns itself off before forwarding the press, so later back
     * presses go to other handlers until onHiddenChanged(false) turns it on again.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            proClickListener?.invoke()
        }
    }

    /**
     * The configuration is read from the arguments on every access; missing arguments or a missing
     * key give the default with all market types.
     */
    private val configuration: MarketFragmentConfiguration
        get() {
            return arguments?.getParcelable(KEY_BUNDLE_MARKET_CONFIGURATION)
                ?: MarketFragmentConfiguration.getDefault()
        }

    /**
     * Sets up view model.
     */
    private fun setupViewModel() {
        val application = requireActivity().application
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MarketViewModel::class.java)
        // The view model is scoped to this fragment, so it outlives configuration changes, but it
        // is given the configuration again each time the view is rebuilt.
        viewModel.applyConfiguration(configuration)
    }

    /**
     * Updates view with new state.
     */
    private fun render(marketFragmentViewState: MarketFragmentViewState) {
        binding.viewState = marketFragmentViewState
        binding.executePendingBindings()
        // This needs marketPagerAdapter, which onCreateView assigns before onActivityCreated
        // registers the observer.
        marketPagerAdapter.setTabItems(marketFragmentViewState.tabItems)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewModel()
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so render
        // never touches a binding that is gone.
        viewModel.getViewState().observe(viewLifecycleOwner) {
            render(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // childFragmentManager makes the pager's page fragments children of this fragment.
        marketPagerAdapter = MarketPagerAdapter(requireContext(), childFragmentManager)
        binding.pager.adapter = marketPagerAdapter
        binding.marketTabLayout.setupWithViewPager(binding.pager)

        binding.backButton.setOnClickListener {
            proClickListener?.invoke()
        }

        binding.root.let {
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }

        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            binding.root.let {
                it.isFocusableInTouchMode = true
                it.requestFocus()
            }
        }

        // While hidden, back presses are left to other handlers; showing the fragment enables the
        // callback again even if it had disabled itself.
        onBackPressedCallback.isEnabled = !hidden
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.marketProViewState = MarketProViewState()
        binding.executePendingBindings()

        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        binding.premium.setOnClickListener {
            openStore("market_toolbar_pro")
        }

        runIfFirstCreate(savedInstanceState) {
            ViewBorderScaleBinding.setActive(false)
        }

        // This is a snapshot taken at view creation, and the collector below acts only on a
        // false-to-true change. For example, if it starts false, the first true emission rebinds
        // and sets it to true, so later true emissions do nothing; if it starts true, nothing is
        // ever rebound.
        var previouslyIsAppPro = AppVersionProvider.isAppPro(requireContext().applicationContext)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AppVersionProvider.isAppProAsFlow(requireContext().applicationContext).filter { it == true }
                    .collectLatest {
                        if (!previouslyIsAppPro) {
                            previouslyIsAppPro = true
                            // Assigning the adapter again makes the pager repopulate its pages.
                            binding.pager.adapter = marketPagerAdapter
                            binding.marketProViewState = MarketProViewState()
                            binding.executePendingBindings()
                        }
                    }
            }
        }
    }

    fun openStore(itemId: String) {
        PremiumHelperFacade.showPaywallForSource(requireActivity(), "market")
    }
}
