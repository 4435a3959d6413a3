/*
 * Hosts a home page built from widgets, backed by a view model that is created from the request
 * stored in the fragment's arguments. After the view is created, the fragment binds the view
 * model's container, top bar, widget and floating action streams to their views with
 * collectOnResume. Every click first sends an analytics event, then sends a fragment result under
 * the request's key; the result holds either a deep link or a media Uri. The current storage
 * permission state is fed into the view model on each resume and after each permission request.
 * Callers build the fragment with newInstance and receive results through setResultListener,
 * passing the same requestKey that the request carries.
 */
package com.elvalia.homepagelib.template

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.gallery.registerPermissionLauncher
import app.gallery.storagePermissionState
import app.gallery.GalleryLauncher
import analytics.CarouselEvents
import analytics.FeatureEvents
import analytics.FloatingActionEvents
import analytics.GalleryEvents
import app.homepage.analytics.HorizontalEvents
import app.homepage.analytics.HorizontalSquareEvents
import app.homepage.analytics.SingleCardEvents
import analytics.StorageEvents
import app.homepage.analytics.TitleEvents
import app.homepage.analytics.ToolsEvents
import app.homepage.analytics.TopBarEvents
import permission.anyPermissionNeedsRationale
import permission.storagePermissions
import com.elvalia.homepagelib.template.internal.HomePageTemplateFragmentViewModel
import com.elvalia.homepagelib.template.internal.ui.floatingaction.FloatingActionState
import com.elvalia.homepagelib.template.internal.ui.topbar.TopBarState
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetEvent
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState
import com.elvalia.homepagelib.template.internal.utils.extensions.collectOnResume
import databinding.HomePageTemplateBinding

class HomePageTemplateFragment : Fragment() {

    /**
     * Assigned in onCreate. Any access before that throws, so every view setup and callback
     * depends on onCreate having run.
     */
    private lateinit var homePageTemplateViewModel: HomePageTemplateFragmentViewModel

    /**
     * Created as a field initializer, so the launcher exists before onCreate runs. Its callback
     * gets the per-permission grant map and forwards it to handlePermissionResult.
     */
    private val permissionLauncher = registerPermissionLauncher {
        handlePermissionResult(it)
    }

    /**
     * Reads the arguments again on each access. It throws if the fragment was not built through
     * newInstance, because the arguments or the request would then be null.
     */
    private val request: HomePageTemplateFragmentRequest
        get() {
            return arguments?.getParcelable<HomePageTemplateFragmentRequest>(KEY_HPT_FRAGMENT_REQUEST)!!
        }

    /**
     * The provider is scoped to this fragment. The factory runs only when no view model exists
     * yet, so after recreation the existing instance is reused, along with the request it was
     * first built from.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create view model object
        homePageTemplateViewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.Factory.from(HomePageTemplateFragmentViewModel.createInitializer(request))
            ).get(HomePageTemplateFragmentViewModel::class.java)

        // Runs on every onCreate, including recreations that get back an existing view model, so
        // setup is called again on the same instance.
        homePageTemplateViewModel.setup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the FragmentManager adds the returned view to the
        // container itself.
        return HomePageTemplateBinding.inflate(inflater, container, false).root
    }

    /**
     * The permission state is re-read on every resume, so a change made outside the app shows up
     * when the user returns. Rationale is always false here; only the permission callback works it
     * out.
     */
    override fun onResume() {
        super.onResume()
        val storagePermissionState = requireContext().storagePermissionState
        val event =
            WidgetEvent.StoragePermission.Changed(
                state = storagePermissionState,
                shouldShowRationale = false
            )

        homePageTemplateViewModel.onWidgetAction(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view that onCreateView already inflated instead of inflating again. Each
        // setup call below captures this binding in its collectors.
        val binding = HomePageTemplateBinding.bind(view)

        setupContainerState(binding)
        setupTopBarState(binding)
        setupWidgetItems(binding)
        setupFloatingActionState(binding)

        // Sent each time a view is created, so it fires again when the fragment comes back from
        // the back stack with a new view.
        StorageEvents.sendScreenShown()
    }

    /**
     * The result is sent under the request's key. A listener registered through setResultListener
     * receives it only if it was registered with that same key.
     */
    private fun sendDeepLinkResult(deeplink: String) {
        val requestKey = request.requestKey

        val result = Bundle().apply {
            putParcelable(
                HPT_FRAGMENT_RESULT_BUNDLE_KEY,
                HomePageTemplateFragmentResult.DeepLink(deeplink)
            )
        }

        setFragmentResult(requestKey, result)
    }

    /**
     * Same path as sendDeepLinkResult, except the parcelable is a Media result wrapping the picked
     * Uri.
     */
    private fun sendMediaResult(mediaUri: Uri) {
        val requestKey = request.requestKey

        val result = Bundle().apply {
            putParcelable(
                HPT_FRAGMENT_RESULT_BUNDLE_KEY,
                HomePageTemplateFragmentResult.Media(mediaUri)
            )
        }

        setFragmentResult(requestKey, result)
    }

    private fun setupContainerState(binding: HomePageTemplateBinding) {
        collectOnResume(homePageTemplateViewModel.containerState) { state ->
            binding.container.setContainerState(state)
        }
    }

    private fun setupFloatingActionState(binding: HomePageTemplateBinding) {
        // Click listeners are attached before the state collector starts, so the first rendered
        // state is already clickable.
        binding.floatingAction.setOnClickListener(::onFloatingActionClick)
        binding.floatingAction.attachTo(binding.widgets.recyclerView)
        collectOnResume(homePageTemplateViewModel.floatingActionState) { state ->
            binding.floatingAction.setState(state)
        }
    }

    private fun setupTopBarState(binding: HomePageTemplateBinding) {
        // The badge, the icon and the secondary icon each have their own handler, and each handler
        // sends its own analytics event.
        binding.topBar.setOnBadgeClickListener(::onTopBarBadgeClick)
        binding.topBar.setOnIconClickListener(::onTopBarIconClick)
        binding.topBar.setOnSecondaryIconClickListener(::onTopBarSecondaryIconClick)
        collectOnResume(homePageTemplateViewModel.topBarState) { state ->
            binding.topBar.render(state)
        }
    }

    private fun setupWidgetItems(binding: HomePageTemplateBinding) {
        // Each widget kind gets its own click handler. The storage toggle and the generic widget
        // events go to separate callbacks.
        binding.widgets.setListeners(
            carouselClickListener = ::onCarouselItemClick,
            toolsClickListener = ::onToolsItemClick,
            titleClickListener = ::onTitleItemClick,
            featureClickListener = ::onFeatureItemClick,
            horizontalClickListener = ::onHorizontalItemClick,
            horizontalSquareClickListener = ::onHorizontalSquareItemClick,
            singleCardClickListener = ::onSingleCardItemClick,
            galleryClickListener = ::onGalleryItemClick,
            toggleListener = ::onStorageAccessChanged,
            widgetEventListener = ::onWidgetChanged
        )

        collectOnResume(homePageTemplateViewModel.widgetsItems) { items ->
            binding.widgets.setWidgets(items)
        }
    }

    /**
     * The granted map is not read. The state is taken again from the context, and rationale is
     * computed from storagePermissions, so the event reflects the system's answer rather than the
     * callback's map.
     */
    private fun handlePermissionResult(granted: Map<String, Boolean>) {
        val storagePermissionState = requireContext().storagePermissionState
        val shouldShowRationale = anyPermissionNeedsRationale(*storagePermissions)
        val event =
            WidgetEvent.StoragePermission.Changed(
                state = storagePermissionState,
                shouldShowRationale = shouldShowRationale
            )
        homePageTemplateViewModel.onWidgetAction(event)

        // Read a second time for analytics, and the rationale is computed again below. Both values
        // match the event sent above unless they change in between.
        val gState =
            requireContext().storagePermissionState

        StorageEvents.sendPermissionState(
            gState = gState,
            shouldShowRationale = anyPermissionNeedsRationale(*storagePermissions)
        )
    }

    /**
     * A null state means nothing is shown, so the click is ignored and no event or result is sent.
     */
    private fun onFloatingActionClick(state: FloatingActionState?) {
        val data = state ?: return
        FloatingActionEvents.sendItemClicked(data)
        sendDeepLinkResult(data.deeplink)
    }

    private fun onTopBarBadgeClick(data: TopBarState.Badge?) {
        val badge = data ?: return
        TopBarEvents.sendBadgeClicked(badge)
        sendDeepLinkResult(badge.deeplink)
    }

    private fun onTopBarIconClick(data: TopBarState.Icon?) {
        val icon = data ?: return
        TopBarEvents.sendIconClicked(icon)
        sendDeepLinkResult(icon.deeplink)
    }

    private fun onTopBarSecondaryIconClick(data: TopBarState.Icon?) {
        val icon = data ?: return
        TopBarEvents.sendSecondaryIconClicked(icon)
        sendDeepLinkResult(icon.deeplink)
    }

    private fun onCarouselItemClick(item: CarouselState.CarouselItem, viewKey: String) {
        CarouselEvents.sendItemClicked(item, viewKey)
        sendDeepLinkResult(item.deeplink)
    }

    private fun onToolsItemClick(item: ToolsState.ToolEntry) {
        ToolsEvents.sendItemClicked(item)
        sendDeepLinkResult(item.deeplink)
    }

    private fun onTitleItemClick(item: TitleState) {
        TitleEvents.sendTitleClicked(item)
        sendDeepLinkResult(item.deeplink)
    }

    private fun onFeatureItemClick(item: FeatureState) {
        FeatureEvents.sendItemClicked(item)
        sendDeepLinkResult(item.deeplink)
    }

    private fun onHorizontalItemClick(item: HorizontalState.ItemState) {
        HorizontalEvents.sendItemClicked(item)
        sendDeepLinkResult(item.deeplink)
    }

    private fun onHorizontalSquareItemClick(item: HorizontalSquareState.HorizontalSquareItem) {
        HorizontalSquareEvents.sendItemClicked(item)
        sendDeepLinkResult(item.deeplink)
    }

    private fun onSingleCardItemClick(item: SingleCardWithTransitiveImagesState) {
        SingleCardEvents.sendItemClicked(item)
        sendDeepLinkResult(item.deeplink)
    }

    /**
     * Media items send a camera event plus a media result, and DeepLink items send a gallery event
     * plus a deep link result. Placeholder items do nothing.
     */
    private fun onGalleryItemClick(galleryItem: GalleryState.Item) {
        when (galleryItem) {
            is GalleryState.Item.Media -> {
                GalleryEvents.sendCameraClicked()
                sendMediaResult(galleryItem.uri)
            }

            is GalleryState.Item.DeepLink -> {
                GalleryEvents.sendGalleryClicked()
                sendDeepLinkResult(galleryItem.deepLink)
            }

            is GalleryState.Item.Placeholder -> Unit
        }
    }

    /**
     * With access, the gallery opens directly. Without access, storage permissions are requested,
     * and the outcome comes back through permissionLauncher into handlePermissionResult, which
     * updates the view model.
     */
    private fun onStorageAccessChanged(hasStorageAccess: Boolean) {
        GalleryEvents.sendStorageAccessChanged(hasStorageAccess)
        if (hasStorageAccess) {
            GalleryLauncher.launchGallery(requireContext())
        } else {
            permissionLauncher.launch(storagePermissions)
        }
    }

    /**
     * Passes every other widget event straight to the view model. Storage permission events from
     * resume and from the permission callback use the same entry point.
     */
    private fun onWidgetChanged(widgetEvent: WidgetEvent) {
        homePageTemplateViewModel.onWidgetAction(widgetEvent)
    }

    companion object {
        private const val KEY_HPT_FRAGMENT_REQUEST = "KEY_HPT_FRAGMENT_REQUEST"
        private const val HPT_FRAGMENT_RESULT_BUNDLE_KEY = "HPT_FRAGMENT_RESULT_BUNDLE_KEY"

        /**
         * This is the only place the request argument is set, and the request getter relies on it.
         */
        fun newInstance(request: HomePageTemplateFragmentRequest): Fragment {
            return HomePageTemplateFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_HPT_FRAGMENT_REQUEST, request)
                }
            }
        }

        /**
         * Registers with the given lifecycle owner, so delivery follows that owner's lifecycle.
         * The listener receives only bundles that hold a parsed result.
         */
        fun setResultListener(
            requestKey: String,
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            resultListener: (HomePageTemplateFragmentResult) -> Unit
        ) {
            fragmentManager.setFragmentResultListener(
                requestKey,
                lifecycleOwner
            ) { key, bundle -> onFragmentResult(resultListener, key, bundle) }
        }

        /**
         * The key is not used. A bundle without a result under the expected key is dropped without
         * calling the listener.
         */
        private fun onFragmentResult(
            resultListener: (HomePageTemplateFragmentResult) -> Unit,
            key: String,
            bundle: Bundle
        ) {
            val result =
                bundle.getParcelable<HomePageTemplateFragmentResult>(HPT_FRAGMENT_RESULT_BUNDLE_KEY)
                    ?: return
            resultListener.invoke(result)
        }
    }
}
