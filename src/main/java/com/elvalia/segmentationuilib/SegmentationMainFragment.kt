/*
 * Hosts the segmentation editing flow in a child container, starting with a
 * SegmentationEditFragment built from the deep-link arguments and the bitmap set by the caller.
 * When the edit fragment asks for mask editing or cropping, this host adds a MaskEditFragment or
 * CropFragment over it on the back stack and hides it. The overlay's listeners hand the result
 * back to the edit fragment, remove the overlay and show the edit fragment again. Callbacks set
 * here are copied into the edit fragment when it is bound, so set them before the edit fragment is
 * created. Child references are saved in instance state, and listeners are rebound after a
 * restore.
 */
package com.elvalia.segmentationuilib

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import aspectratio.viewmodel.CropFragment
import cropdata.CropResult
import marker.FragmentMarker
import app.core.PremiumHelperFacade
import savedstate.whenFirstCreated
import app.binding2.fragmentViewBinding
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.segmentationuilib.databinding.FragmentSegmentationMainBinding

class SegmentationMainFragment : Fragment(), FragmentMarker {

    val binding: FragmentSegmentationMainBinding by fragmentViewBinding(R.layout.fragment_segmentation_main)

    /**
     * Source image passed to the edit fragment only when that fragment is created; it is not saved
     * in instance state, so after recreation it is null until set again.
     */
    private var bitmap: Bitmap? = null

    /**
     * These four callbacks are copied into the edit fragment by bindSegmentationEditListeners;
     * changing one later does not reach an edit fragment that is already bound.
     */
    private var onResultCallback: ((SegmentationFragmentResultData) -> Unit)? = null
    private var onVisibilityChanged: ((Boolean) -> Unit)? = null
    private var onErrorCallback: ((Throwable) -> Unit)? = null
    private var onSavedPathCallback: ((String) -> Unit)? = null

    /**
     * Overlay children are non-null while their overlay is shown; the remove helpers clear them
     * only after the removal transaction has run.
     */
    private var maskEditFragment: MaskEditFragment? = null
    private var imageCropFragment: CropFragment? = null
    private var segmentationEditFragment: SegmentationEditFragment? = null

    private var segmentationType: DeepLinkSegmentationType? = null

    /**
     * The stored callback is what bindSegmentationEditListeners passes to the edit fragment's
     * setOnPathCallback.
     */
    fun setOnProRequested(callback: ((String) -> Unit)?) {
        onSavedPathCallback = callback
    }

    /**
     * Writes the same field as setOnProRequested, so whichever of the two is called last wins.
     */
    fun setOnItemClicked(callback: ((String) -> Unit)?) = setOnProRequested(callback)

    fun setOnResultReady(callback: ((SegmentationFragmentResultData) -> Unit)?) {
        onResultCallback = callback
    }

    fun setBitmap(value: Bitmap?) {
        bitmap = value
    }

    /**
     * The stored callback is passed to the edit fragment's setOnBackCallback; setOnLoadingChanged
     * writes the same field.
     */
    fun setOnCancelRequested(callback: ((Boolean) -> Unit)?) {
        onVisibilityChanged = callback
    }

    fun setOnLoadingChanged(callback: ((Boolean) -> Unit)?) = setOnCancelRequested(callback)

    fun setOnFailed(callback: ((Throwable) -> Unit)?) {
        onErrorCallback = callback
    }

    fun setOnError(callback: ((Throwable) -> Unit)?) = setOnFailed(callback)


    /**
     * Ignores null. Besides the stored callbacks, it wires two requests that both hide this edit
     * fragment: a mask-edit request opens MaskEditFragment, and a bitmap request opens the crop
     * screen.
     */
    fun bindSegmentationEditListeners(fragment: SegmentationEditFragment?) {
        if (fragment == null) return

        fragment.apply {
            setOnResultCallback(onResultCallback)
            setOnBackCallback(onVisibilityChanged)
            setOnErrorCallback(onErrorCallback)
            setOnPathCallback(onSavedPathCallback)
            setOnMaskEditCallback {
                showMaskEditFragment(fragment = this, state = it)
            }
            setOnBitmapCallback {
                showImageCropFragment(fragment = this, bitmap = it)
            }
        }
    }

    // region Maskedit Fragment processes.

    private fun onMaskEditResult(it: MaskEditFragmentResultData) {
        // Removing first makes the edit fragment visible again before it receives the result.
        removeMaskEditFragment()
        segmentationEditFragment?.setMaskEditResult(it)
    }

    private fun onMaskEditCancelled() {
        removeMaskEditFragment()
    }

    private fun onMaskEditDismissed() {
        removeMaskEditFragment()
    }

    private fun onMaskEditClosed() {
        removeMaskEditFragment()
    }


    /**
     * Only a result is forwarded; cancel, back press and error each just close the overlay.
     */
    private fun bindMaskEditListeners(maskEditFragment: MaskEditFragment?) {

        if (maskEditFragment == null) return

        maskEditFragment.apply {
            setOnResultListener {
                onMaskEditResult(it)
            }
            setOnCancelListener {
                onMaskEditCancelled()
            }
            setOnBackPressedListener {
                onMaskEditDismissed()
            }
            setOnErrorListener {
                onMaskEditClosed()
            }
        }
    }


    private fun showMaskEditFragment(fragment: SegmentationEditFragment, state: MaskEditRequest) {
        // Built from state.data, then given the source and mask bitmaps before it is added.
        maskEditFragment = MaskEditFragment.newInstance(state.data)
        maskEditFragment?.apply {
            setSourceBitmap(state.bitmap)
            setMaskBitmap(state.maskBitmap)
        }
        bindMaskEditListeners(maskEditFragment)
        // The interstitial is skipped when this fragment is not attached to an activity.
        activity?.let {
            PremiumHelperFacade.showInterstitial(it)
        }
        // Adding with addToBackStack and hiding the edit fragment in one transaction means popping
        // the back stack reverses both, showing the edit fragment again.
        childFragmentManager.beginTransaction()
            .add(R.id.rootSegmentationMainContainer, maskEditFragment!!)
            .addToBackStack(null)
            .hide(fragment)
            .commit()

    }

    // endregion

    // region CropFragment processes.

    private fun onCropResultReceived(it: CropResult) {
        // The crop overlay is removed and the edit fragment shown before onCropped gets the
        // result.
        removeSegmentationEditFragment()
        segmentationEditFragment?.let { editFragment ->
            editFragment.onCropped(it)
        }
    }

    private fun onCropCancelled() {
        removeSegmentationEditFragment()
    }

    private fun onCropClosed() {
        removeSegmentationEditFragment()
    }

    private fun showImageCropFragment(fragment: SegmentationEditFragment, bitmap: Bitmap?) {
        // A null bitmap opens nothing.
        bitmap?.let {
            // Offers every AspectRatio value, with the aspect panel and onboarding shown on load.
            imageCropFragment = CropFragment.newInstance(
                cropRequest = CropRequest(
                    showAspectOnLoad = true,
                    visibleRatios = AspectRatio.values().toList(),
                    searchProAspectVisible = false,
                    showOnboardingOnLoad = true
                )
            )
            imageCropFragment?.apply {
                setBitmap(it)
            }

            bindCropListeners(imageCropFragment)
            // Uses the same add, back stack and hide pattern as the mask editor.
            childFragmentManager.beginTransaction()
                .add(R.id.rootSegmentationMainContainer, imageCropFragment!!)
                .addToBackStack(null)
                .hide(fragment)
                .commit()
        }
    }

    /**
     * Only a crop result is forwarded; cancel and close just remove the overlay.
     */
    fun bindCropListeners(cropFragment: CropFragment?) {
        if (cropFragment == null) return

        cropFragment.apply {
            setOnCropResultListener {
                onCropResultReceived(it)
            }
            setOnCropCancelListener {
                onCropCancelled()
            }
            setOnCropCloseListener {
                onCropClosed()
            }
        }
    }

    // endregion

    // region helper methods.

    fun isRemovalBgItemVisible() = arguments?.getBoolean(KEY_REMOVAL_BG_ITEM_VISIBILITY) ?: false

    /**
     * Added with a tag and without a back-stack entry, so it stays as the base layer of the
     * container.
     */
    private fun addSegmentationEditFragment(data: DeepLinkResult.SegmentationDeepLinkData) {
        segmentationEditFragment = SegmentationEditFragment.newInstance(
            deepLinkData = data,
            isBackgroundRemovalVisible = isRemovalBgItemVisible()
        )

        segmentationEditFragment?.apply {
            // The host bitmap may be null here if setBitmap was not called first.
            setBitmap(bitmap)
        }

        bindSegmentationEditListeners(segmentationEditFragment)
        childFragmentManager.beginTransaction()
            .add(R.id.rootSegmentationMainContainer, segmentationEditFragment!!, TAG_SEGMENTATION_EDIT_FRAGMENT)
            .commit()
    }

    /**
     * Shows the edit fragment and removes the crop overlay. If either reference is null, the !!
     * throws; the empty catch then leaves imageCropFragment set.
     */
    private fun removeSegmentationEditFragment() {
        try {
            activity?.let {
                PremiumHelperFacade.showInterstitial(it)
            }
            childFragmentManager.beginTransaction()
                .show(segmentationEditFragment!!)
                .remove(imageCropFragment!!)
                .commit()
            // Runs the commit at once, so the overlay is gone before the reference is cleared and
            // before the caller passes results to the edit fragment.
            childFragmentManager.executePendingTransactions()
            imageCropFragment = null
        } catch (e: Exception) {

        }

    }


    /**
     * Same steps as the crop removal, applied to the mask overlay.
     */
    private fun removeMaskEditFragment() {
        try {
            activity?.let {
                PremiumHelperFacade.showInterstitial(it)
            }
            childFragmentManager.beginTransaction()
                .show(segmentationEditFragment!!)
                .remove(maskEditFragment!!)
                .commit()
            childFragmentManager.executePendingTransactions()
            maskEditFragment = null
        } catch (e: Exception) {

        }

    }

    // endregion

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Missing arguments or deep-link data fall back to a default SegmentationDeepLinkData.
        val segmentationDeepLinkData = arguments?.getParcelable<DeepLinkResult.SegmentationDeepLinkData>(KEY_BUNDLE_DEEPLINK) ?: DeepLinkResult.SegmentationDeepLinkData()
        segmentationType = segmentationDeepLinkData.tab

        whenFirstCreated(savedInstanceState) {
            addSegmentationEditFragment(segmentationDeepLinkData)
        }

        // On recreation the children already exist in childFragmentManager. Their references are
        // read back from the saved keys, and listeners are rebound because setter-installed
        // lambdas are not restored with the fragments.
        if (savedInstanceState != null) {
            childFragmentManager.getFragment(savedInstanceState, KEY_SEGMENTATION_EDIT_FRAGMENT)?.let {
                if (it is SegmentationEditFragment) {
                    segmentationEditFragment = it
                    bindSegmentationEditListeners(segmentationEditFragment)
                }
            }
            childFragmentManager.getFragment(savedInstanceState, KEY_MASK_EDIT_FRAGMENT)?.let {
                if (it is MaskEditFragment) {
                    maskEditFragment = it
                    bindMaskEditListeners(maskEditFragment)
                }
            }
            childFragmentManager.getFragment(savedInstanceState, KEY_IMAGE_CROP_FRAGMENT)?.let {
                if (it is CropFragment) {
                    imageCropFragment = it
                    bindCropListeners(imageCropFragment)
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    /**
     * When this host is shown again, the edit fragment is asked to focus its root.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            segmentationEditFragment?.focusRoot()
        }
    }

    /**
     * putFragment needs the fragment to be in this manager, so each child is saved only when
     * isAdded. A key left out then reads back as null in onActivityCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        with(childFragmentManager) {
            segmentationEditFragment?.let {
                if (it.isAdded) {
                    putFragment(outState, KEY_SEGMENTATION_EDIT_FRAGMENT, it)
                }
            }
            maskEditFragment?.let {
                if (it.isAdded) {
                    putFragment(outState, KEY_MASK_EDIT_FRAGMENT, it)
                }
            }
            imageCropFragment?.let {
                if (it.isAdded) {
                    putFragment(outState, KEY_IMAGE_CROP_FRAGMENT, it)
                }
            }
        }
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_BUNDLE_DEEPLINK = "KEY_BUNDLE_DEEPLINK"
        private const val KEY_REMOVAL_BG_ITEM_VISIBILITY = "KEY_REMOVAL_BG_ITEM_VISIBILITY"
        private const val KEY_SEGMENTATION_EDIT_FRAGMENT = "KEY_SEGMENTATION_EDIT_FRAGMENT"
        private const val KEY_MASK_EDIT_FRAGMENT = "KEY_MASK_EDIT_FRAGMENT"
        private const val KEY_IMAGE_CROP_FRAGMENT = "KEY_IMAGE_CROP_FRAGMENT"
        private const val TAG_SEGMENTATION_EDIT_FRAGMENT = "SegmentationEditFragment"

        /**
         * Always hides the background-removal item; null data becomes a default
         * SegmentationDeepLinkData.
         */
        fun newInstance(data: DeepLinkResult.SegmentationDeepLinkData?) = SegmentationMainFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_BUNDLE_DEEPLINK, data ?: DeepLinkResult.SegmentationDeepLinkData())
                putBoolean(KEY_REMOVAL_BG_ITEM_VISIBILITY, false)
            }
        }

        /**
         * Same as newInstance, except that the caller chooses whether the background-removal item
         * is visible.
         */
        fun createFragment(data: DeepLinkResult.SegmentationDeepLinkData?, isRemovalBgItemVisible: Boolean) = SegmentationMainFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_BUNDLE_DEEPLINK, data ?: DeepLinkResult.SegmentationDeepLinkData())
                putBoolean(KEY_REMOVAL_BG_ITEM_VISIBILITY, isRemovalBgItemVisible)
            }
        }
    }
}
