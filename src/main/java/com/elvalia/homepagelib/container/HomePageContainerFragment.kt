/*
 * Shows whichever home page variant the ViewModel reports and passes the child's results on to the
 * fragment that added it. Page types arrive through LiveData tied to the view lifecycle and select
 * either the template-based fragment or the older view fragment. Each variant registers its own
 * child result listener, and both paths end in publishDeepLinkResult or publishMediaResult, which
 * post one wrapped parcel to the parent manager. A view analytics event is sent for each delivered
 * type while the fragment is visible, and again whenever it is unhidden.
 */
package com.elvalia.homepagelib.container

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.deeplink2.DeepLinkManager
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.HomePageFragment
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.initializer.HomePageConfig
import com.elvalia.homepagelib.initializer.HomePageInitializer
import com.elvalia.homepagelib.template.HomePageTemplateFragment
import com.elvalia.homepagelib.template.HomePageTemplateFragmentRequest
import com.elvalia.homepagelib.template.HomePageTemplateFragmentResult
import homepage.binding.HomePageContainerBinding

internal class HomePageContainerFragment : Fragment() {

    private lateinit var containerFragmentViewModel: HomePageContainerFragmentViewModel;

    companion object {

        fun createFragment(): HomePageContainerFragment {
            return HomePageContainerFragment()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containerFragmentViewModel = ViewModelProvider(
            this,
            ViewModelProvider.Factory.from(HomePageContainerFragmentViewModel.FACTORY)
        )[HomePageContainerFragmentViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = HomePageContainerBinding.inflate(layoutInflater)
        return layout.root
    }

    /**
     * Hide and show transactions do not rerun the view callbacks, so the view event is resent here
     * when the fragment is revealed; nothing is sent until a page type is known.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            containerFragmentViewModel.getCurrentPageType()?.let {
                HomePageAnalytics.sendHomeViewedEvent(it.eventValue)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle, so it is removed with the view; a recreated
        // view receives the latest type again and handlePageType runs once more.
        containerFragmentViewModel.pageType.observe(
            viewLifecycleOwner,
            FunctionObserver(this::handlePageType)
        )
    }

    private fun handlePageType(homePageType: HomePageType?) {
        when (homePageType) {
            HomePageType.NEW -> showNewHomePage()
            HomePageType.OLD -> showOldHomePage()
            null -> throw NoWhenBranchMatchedException()
        }
    }

    private fun showNewHomePage() {
        // A view is counted only while the fragment is attached and visible; time spent hidden is
        // covered later by onHiddenChanged.
        if (isAdded && !isHidden) {
            HomePageAnalytics.sendHomeViewedEvent(HomePageType.NEW.eventValue)
        }

        // The tag check keeps a restored or already shown template child from being replaced each
        // time the same type is delivered again.
        if (childFragmentManager.findFragmentByTag("homePageTemplateFragment") == null) {
            // Both New and Old configs carry the template id used to build the request.
            val templateId = when (val homePageConfig = HomePageInitializer.getInstance()) {
                is HomePageConfig.New -> {
                    homePageConfig.templateId
                }

                is HomePageConfig.Old -> {
                    homePageConfig.templateId
                }

                else -> {
                    throw IllegalStateException("New homepage can not be launched with old page config!")
                }
            }

            childFragmentManager.beginTransaction()
                .replace(
                    R.id.homePageContainer,
                    HomePageTemplateFragment.newInstance(
                        HomePageTemplateFragmentRequest(
                            requestKey = "REQUEST_KEY_TEMPLATE_FRAGMENT",
                            templateId = templateId,
                        )
                    ),
                    "homePageTemplateFragment"
                )
                .commit()
        }

        // Registered on every call, outside the tag check, so a restored child still has a
        // listener; a new registration with the same key replaces the earlier one. Deep links are
        // parsed into a DeepLinkResult before being passed on, and media URIs are forwarded
        // unchanged.
        HomePageTemplateFragment.setResultListener(
            "REQUEST_KEY_TEMPLATE_FRAGMENT",
            childFragmentManager,
            this
        ) { fragmentResult ->
            when (fragmentResult) {
                is HomePageTemplateFragmentResult.DeepLink -> {
                    publishDeepLinkResult(
                        DeepLinkManager.getInstance().parseDeepLink(fragmentResult.deepLink)
                    )
                }

                is HomePageTemplateFragmentResult.Media -> {
                    publishMediaResult(fragmentResult.uri)
                }
            }
        }
    }

    private fun showOldHomePage() {
        if (isAdded && !isHidden) {
            HomePageAnalytics.sendHomeViewedEvent(HomePageType.OLD.eventValue)
        }

        // Same guard as the template path, keyed on the old fragment's tag.
        if (childFragmentManager.findFragmentByTag("homePageViewFragment") == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.homePageContainer, HomePageFragment.createFragment(), "homePageViewFragment")
                .commit()
        }

        childFragmentManager.setFragmentResultListener(
            "HOMEPAGE_VIEW_FRAGMENT_RESULT_OBSERVE_KEY",
            this
        ) { requestKey, bundle ->
            when (requestKey) {
                "HOMEPAGE_VIEW_FRAGMENT_RESULT_OBSERVE_KEY" -> {
                    // A missing parcel is passed on as a DeepLink wrapping null rather than being
                    // dropped.
                    publishDeepLinkResult(bundle.getParcelable("HOMEPAGE_VIEW_FRAGMENT_RESULT_BUNDLE_KEY"))
                }

                else -> {
                    //ignore
                }
            }
        }
    }

    /**
     * setFragmentResult posts to the parent FragmentManager, where addContainerFragment listens on
     * the same key; with no active listener the latest result is held until one registers, and a
     * newer result replaces it.
     */
    private fun publishDeepLinkResult(deepLinkResult: DeepLinkResult?) {
        setFragmentResult(
            "OBSERVE_KEY_HOME_PAGE_CONTAINER",
            Bundle().apply {
                putParcelable(
                    "BUNDLE_KEY_HOME_PAGE_CONTAINER",
                    HomePageContainerFragmentResult.DeepLink(deepLinkResult)
                )
            },
        )
    }

    private fun publishMediaResult(uri: Uri?) {
        setFragmentResult(
            "OBSERVE_KEY_HOME_PAGE_CONTAINER",
            Bundle().apply {
                putParcelable(
                    "BUNDLE_KEY_HOME_PAGE_CONTAINER",
                    HomePageContainerFragmentResult.Media(uri)
                )
            },
        )
    }
}
