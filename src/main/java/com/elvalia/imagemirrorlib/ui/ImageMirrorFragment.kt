/*
 * Lets the user pick a mirror effect for a bitmap from two tabbed lists and hands the result to
 * the host through the confirm and close listener lambdas. Arguments carry a MirrorConfigData
 * built from a deep link, and onCreate turns it, or the copy kept in instance state, into
 * savedState. onCreateView inflates the binding and onViewCreated wires the tabs, the pager and
 * the list callbacks. onActivityCreated then builds the view model from savedState and subscribes
 * to its LiveData. It reads savedState!! and binding, so it relies on onCreate and onCreateView
 * having run first.
 */
package com.elvalia.imagemirrorlib.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.tabs.NoOpTabListener
import mirrorres.ArrayIds
import mirrorres.ImageMirrorLayouts
import com.google.android.material.tabs.TabLayout
import com.elvalia.deeplinklib.model.DeepLinkResult
import mapper.MirrorMapper
import mirrorlist.MirrorListItem
import mirror.binding.AbstractMirrorBinding

class ImageMirrorFragment : Fragment() {

    /**
     * View model of fragment
     */
    private var viewModel: ImageMirrorFragmentViewModel? = null

    /**
     * Image Mirror fragment databinding instance
     */
    private lateinit var binding: AbstractMirrorBinding

    /**
     * Bitmap to be processed
     */
    var bitmap: Bitmap? = null

    /**
     * Turns a selected mirror id into what mirrorView.setMirror draws; one instance serves both
     * lists.
     */
    private var mirrorMapper: MirrorMapper = MirrorMapper()

    /**
     * On confirm click listener
     */
    var onConfirmListener: ((MirrorResult) -> Unit)? = null

    /**
     * On close click listener
     */
    var onCloseListener: ((withProcess: Boolean) -> Unit)? = null

    /**
     * Set in onViewCreated; its pages are views that already exist inside the binding, not views
     * it inflates.
     */
    private lateinit var mirrorListPagerAdapter: MirrorListPagerAdapter

    //region Factory Methods

    companion object FACTORY {

        private const val KEY_MIRROR_CONFIG_DATA = "KEY_MIRROR_CONFIG_DATA"

        private const val KEY_PICTURE_PATH = "KEY_PICTURE_PATH"

        private const val KEY_FRAGMENT_SAVED_STATE = "KEY_FRAGMENT_SAVED_STATE"

        /**
         * Selected id meaning no mirror; onSaveClicked then returns the view model's bitmap
         * instead of drawing mirrorView.
         */
        private const val NO_MIRROR = -1

        /**
         * Returns new instance of [ImageMirrorFragment]
         */
        fun newInstance(data: DeepLinkResult.MirrorDeepLinkData) = ImageMirrorFragment().apply {
            arguments = Bundle().apply {
                // restoreSavedState reads this entry back when there is no instance-state copy.
                putParcelable(KEY_MIRROR_CONFIG_DATA, MirrorConfigData.fromDeepLink(data))
            }
        }
    }

    //endregion

    //region Saved State

    private var savedState: ImageMirrorFragmentSavedState? = null

    /**
     * Creates saved state from the mirror config data in arguments.
     */
    private fun restoreSavedState() {
        // Used only on a first start, so the initial selection comes from the deep-link config.
        savedState =
            ImageMirrorFragmentSavedState.fromConfigData(arguments?.getParcelable(KEY_MIRROR_CONFIG_DATA))
    }

    //endregion

    //region On back pressed callback

    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                // With a mirror selected, the callback stays enabled and every back press asks the
                // host to close with processing. With none selected, it disables itself and
                // reports a close without processing, so a later press falls through to the
                // dispatcher's other handlers.
                if (!viewModel!!.isNoMirrorSelected) {
                    onCloseListener?.invoke(true)
                } else {
                    isEnabled = false
                    onCloseListener?.invoke(false)
                }
            }
        }

    //endregion

    /**
     * Initializes viewModel, attaching event observation
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The fragment is passed as owner, so the view model is scoped to this fragment and
        // outlives configuration changes.
        val factory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        val viewModel =
            ViewModelProvider(this, factory).get(ImageMirrorFragmentViewModel::class.java)
        // Rebuilt from savedState on every call, so a mirror picked before recreation becomes the
        // selected id again.
        viewModel.mirrorConfig = MirrorConfigData.fromSavedState(savedState!!)
        this.viewModel = viewModel

        viewModel
            .state
            .observe(
                viewLifecycleOwner,
                Observer(::handleEvent)
            )

        // The picture path saved in onSaveInstanceState is passed along so the view model also
        // gets it after recreation.
        viewModel.setBitmap(bitmap, savedInstanceState?.getString(KEY_PICTURE_PATH))

        // The left list is checked first, so an id found in both lists opens page 0. An id in
        // neither list leaves the pager page and both selections untouched.
        val canScrollToMirrorIdFromDeeplinkLeft =
            binding.mirrorListLeft.containsId(viewModel.mirrorConfig.selectedMirrorId)
        val canScrollToMirrorIdFromDeeplinkRight =
            binding.mirrorListRight.containsId(viewModel.mirrorConfig.selectedMirrorId)


        if (canScrollToMirrorIdFromDeeplinkLeft) {
            binding.viewPager.currentItem = 0
            binding.mirrorListLeft.selectItemById(this.viewModel!!.mirrorConfig.selectedMirrorId)
        } else if (canScrollToMirrorIdFromDeeplinkRight) {
            binding.viewPager.currentItem = 1
            binding.mirrorListRight.selectItemById(viewModel.mirrorConfig.selectedMirrorId)

        }

        // The selected item state drives the binding's mirror item, which supplies the pro lock
        // and badge visibility.
        viewModel
            .previewItemLiveData
            .observe(viewLifecycleOwner, Observer(this@ImageMirrorFragment::bindSelectedMirrorState))

        viewModel
            .configEvents
            .observe(viewLifecycleOwner, Observer(this@ImageMirrorFragment::bindPreviewState))

        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, onBackPressedCallback
        )
    }

    /**
     * Restores previous saved state or creates new one
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance-state copy wins over the current field, and the field is kept when the
        // bundle has none. The arguments are read only when both are null.
        savedState = savedInstanceState?.getParcelable(KEY_FRAGMENT_SAVED_STATE) ?: savedState
        if (savedState == null) restoreSavedState()
    }

    /**
     * Inflates binding layout
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, ImageMirrorLayouts.fragment_image_mirror, container, false
        )

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // viewModel is still null if state is saved before onActivityCreated; a null path is then
        // stored.
        outState.putString(KEY_PICTURE_PATH, viewModel?.picturePath)
        // Holds the last mirror id written by the list callbacks, so the selection survives
        // recreation.
        outState.putParcelable(KEY_FRAGMENT_SAVED_STATE, savedState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Initializes view's ui elements here
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.layoutApply.setOnClickListener(::onSaveClicked)
        binding.imageViewBack.setOnClickListener(::onCloseClicked)

        val tabs = resources.getStringArray(ArrayIds.tabs)

        mirrorListPagerAdapter = MirrorListPagerAdapter(tabs)
        binding.viewPager.adapter = mirrorListPagerAdapter
        // Tabs are created from the adapter's count and getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        binding.tabLayout.addOnTabSelectedListener(object : NoOpTabListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)

                // A tab can be selected before onActivityCreated assigns viewModel; such a
                // selection is ignored here.
                if (viewModel == null) {
                    return
                }

                // A null tab is treated as position 0.
                when (tab?.position ?: 0) {
                    0 -> {
                        // A list with nothing selected gets the configured mirror id. A list that
                        // already has a selection has it reapplied through selectFirstSelected.
                        if (!binding.mirrorListLeft.hasSelection()) {
                            binding.mirrorListLeft.selectItemById(
                                viewModel!!.mirrorConfig.selectedMirrorId
                            )
                        } else {
                            binding.mirrorListLeft.selectFirstSelected()
                        }
                    }

                    1 -> {

                        if (!binding.mirrorListRight.hasSelection()) {
                            binding.mirrorListRight.selectItemById(
                                viewModel!!.mirrorConfig.selectedMirrorId
                            )
                        } else {
                            binding.mirrorListRight.selectFirstSelected()
                        }
                    }
                }
            }
        })

        binding.mirrorListLeft.onItemSelectedListener = ::onFirstListItemSelected
        binding.mirrorListRight.onItemSelectedListener = ::onSecondListItemSelected
    }

    //region Callbacks

    /**
     * On mirror filter item selected
     */
    private fun onFirstListItemSelected(mirrorListItem: MirrorListItem) {
        // Stores the id so onSaveInstanceState keeps it and onActivityCreated restores it through
        // fromSavedState.
        savedState?.selectedMirrorId = mirrorListItem.mirrorItem.mirrorId

        viewModel!!.setPreviewItemState(mirrorListItem)
        val mirrorItem = mirrorMapper.map(mirrorListItem.mirrorItem.mirrorId)
        binding.mirrorView.setMirror(mirrorItem)
    }

    /**
     * Does the same for the right list: it records the id, updates the view model preview and
     * redraws mirrorView.
     */
    private fun onSecondListItemSelected(mirrorListItem: MirrorListItem) {
        savedState?.selectedMirrorId = mirrorListItem.mirrorItem.mirrorId
        viewModel!!.setPreviewItemState(mirrorListItem)
        val mirrorItem = mirrorMapper.map(mirrorListItem.mirrorItem.mirrorId)
        binding.mirrorView.setMirror(mirrorItem)
    }

    /**
     * Called when save button clicked
     */
    private fun onSaveClicked(view: View) {
        // Disabled so that back presses after confirming are no longer intercepted by this
        // fragment.
        onBackPressedCallback.isEnabled = false

        // The id is read from the view model, not from savedState. No bitmap is produced when no
        // confirm listener is set.
        val mirrorId = viewModel!!.selectedMirrorId
        onConfirmListener?.let { callback ->
            val bitmap =
                if (mirrorId == NO_MIRROR) viewModel?.bitmap else binding.mirrorView.getDrawnBitmap()
            callback(MirrorResult(bitmap, mirrorId))
        }
    }

    /**
     * Called when close button clicked
     */
    private fun onCloseClicked(view: View) {
        // Uses the same choice as the back callback, but leaves that callback enabled.
        if (!viewModel!!.isNoMirrorSelected) {
            onCloseListener?.invoke(true)
        } else {
            onCloseListener?.invoke(false)
        }
    }

    //endregion

    //region Private Methods

    private fun bindPreviewState(themeModel: ThemeModel) {
        // executePendingBindings applies the theme at once instead of on the next frame.
        binding.setThemeModel(themeModel)
        binding.executePendingBindings()
    }

    /**
     * Binds state values to binder
     */
    private fun bindSelectedMirrorState(viewState: ImageMirrorFragmentViewState) {
        binding.setMirrorItem(viewState)
        binding.executePendingBindings()
    }

    //endregion

    //region Events Handler

    /**
     * Handles events that sent by view model
     *
     * @param event event to be handled
     */
    private fun handleEvent(event: ImageMirrorFragmentEvent) {
        // BitmapLoaded feeds both the preview image and mirrorView. Closed disables the back
        // callback and reports a close without processing.
        when (event) {
            is ImageMirrorFragmentEvent.BitmapLoaded -> {
                binding.imageViewPreview.setImageBitmap(event.bitmap)
                binding.mirrorView.setBitmap(event.bitmap)
            }
            is ImageMirrorFragmentEvent.Closed -> {
                onBackPressedCallback.isEnabled = false
                onCloseListener?.invoke(false)
            }
            is ImageMirrorFragmentEvent.Idle -> Unit
        }
    }

    //endregion
}
