/*
 * Hosts a custom home page view and feeds it from a fragment-scoped view model. onCreate obtains
 * the view model, onCreateView inflates the binding, and onViewCreated binds that view and
 * subscribes to the state and isPro LiveData, so each emission is pushed into the view. Observers
 * use viewLifecycleOwner, so they stop when the view is destroyed and are registered again if the
 * view is recreated. Deep-link results reported by the view are passed to other listeners through
 * the fragment result API under fixed keys.
 */
package com.elvalia.homepagelib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import homepage.binding.FragmentHomePageBinding

class HomePageFragment : Fragment() {

    companion object Factory {
        fun createFragment(): Fragment {
            return HomePageFragment()
        }
    }

    private lateinit var homePageViewModel: HomePageFragmentViewModel

    private fun bindHomePageConfig(binding: FragmentHomePageBinding, config: HomePageConfig) {
        val homePageView = binding.homePageView
        homePageView.setHomePageConfig(config)
    }

    private fun bindAppPro(binding: FragmentHomePageBinding, isPro: Boolean) {
        val homePageView = binding.homePageView
        homePageView.setAppPro(isPro)
    }

    private fun bindBannerPage(binding: FragmentHomePageBinding, isPro: Boolean) {
        val homePageView = binding.homePageView
        homePageView.setBannerPage(isPro)
    }

    /**
     * The bundle is published with setFragmentResult, so a listener registered under the request
     * key on the same FragmentManager receives it. A null result is still sent, as a bundle whose
     * entry is null.
     */
    private fun forwardDeepLinkResult(fragment: HomePageFragment, result: DeepLinkResult?) {
        val bundle = Bundle().apply {
            putParcelable("HOMEPAGE_VIEW_FRAGMENT_RESULT_BUNDLE_KEY", result)
        }
        fragment.setFragmentResult("HOMEPAGE_VIEW_FRAGMENT_RESULT_OBSERVE_KEY", bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so its state survives configuration changes.
        // The factory reads the application from the fragment's creation extras.
        homePageViewModel = ViewModelProvider(
            this,
            ViewModelProvider.Factory.from(HomePageFragmentViewModel.FACTORY)
        )[HomePageFragmentViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHomePageBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind attaches to the view returned from onCreateView instead of inflating again, so the
        // observers below update the views that are actually on screen.
        val binding = FragmentHomePageBinding.bind(view)
        homePageViewModel.state.observe(viewLifecycleOwner) {
            bindHomePageConfig(binding, it)
        }
        homePageViewModel.isPro.observe(viewLifecycleOwner) {
            bindAppPro(binding, it)
        }
        homePageViewModel.isPro.observe(viewLifecycleOwner) {
            bindBannerPage(binding, it)
        }
        binding.homePageView.deepLinkListener = { result -> forwardDeepLinkResult(this, result) }
    }
}
