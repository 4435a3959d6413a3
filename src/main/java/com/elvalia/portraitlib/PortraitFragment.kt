/*
 * Hosts a portrait edit screen as a child fragment and opens a mask edit screen or a crop screen
 * over it on request, hiding the edit screen meanwhile and passing any applied result back into
 * it. The edit fragment's save and crop listeners open the other screens, and each of their
 * outcome listeners removes them again. Callbacks and the bitmap must be set through the public
 * setters before the activity is created, because they reach the edit fragment only when it is
 * created or observed. Child fragment references survive recreation through the saved instance
 * state and are observed again on restore.
 */
package com.elvalia.portraitlib

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.core.PremiumHelperFacade
import app.databinding.FrameLayoutBinding
import cropdata.CropResult
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import interstitial.InterstitialHost
import common.runIfFirstCreate
import aspectratio.viewmodel.CropFragment

class PortraitFragment : Fragment(), InterstitialHost {

    /**
     * Passed to the edit fragment as its mask bitmap only when that fragment is first created; it
     * is not kept in the saved state, so a restored edit fragment does not get it from here.
     */
    private var bitmap: Bitmap? = null

    private lateinit var binding: FrameLayoutBinding

    /**
     * These three callbacks are read once, by observePortraitEditFragment; replacing one later
     * does not reach an edit fragment that has already been observed.
     */
    private var onCropResult: ((PortraitEditResult) -> Unit)? = null
    private var onLoadingCallback: ((isLoaderVisible: Boolean) -> Unit)? = null
    private var onErrorCallback: ((throwable: Throwable) -> Unit)? = null

    /**
     * The base screen, added without a back stack entry; the two fields below are set while their
     * screen is open and cleared after it is removed.
     */
    private var portraitEditFragment: PortraitEditFragment? = null

    private var maskEditFragment: MaskEditFragment? = null

    private var dripCropFragment: CropFragment? = null


    private fun onDripCropCanceled() {
        removeDripCropFragment()
    }

    /**
     * The rectangle chosen on the crop screen is applied to the edit screen only after the crop
     * screen has been taken away.
     */
    private fun onDripCropApplied(cropResult: CropResult) {
        removeDripCropFragment()
        portraitEditFragment?.setCropRect(cropResult.cropRect)
    }

    private fun onDripCropClosed() {
        removeDripCropFragment()
    }

    /**
     * Every outcome of the mask edit screen, an error included, closes it; only a result is passed
     * on to the edit screen.
     */
    private fun observeMaskEditFragment(maskEditFragment: MaskEditFragment?) {
        if (maskEditFragment == null) return

        maskEditFragment.setOnResultListener { maskEditResultDataTemp: MaskEditFragmentResultData ->
            onMaskEditApplied(maskEditResultDataTemp)
        }

        maskEditFragment.setOnCancelListener {
            onMaskEditCanceled()
        }

        maskEditFragment.setOnBackPressedListener {
            onMaskEditClosed()
        }

        maskEditFragment.setOnErrorListener {
            onMaskEditDismissed()
        }
    }

    private fun onMaskEditApplied(maskEditResultData: MaskEditFragmentResultData) {
        removeMaskEditFragment()
        portraitEditFragment?.setMaskEditResultData(maskEditResultData)
    }

    private fun onMaskEditCanceled() {
        removeMaskEditFragment()
    }

    private fun onMaskEditClosed() {
        removeMaskEditFragment()
    }

    private fun onMaskEditDismissed() {
        removeMaskEditFragment()
    }

    /**
     * Opens mask edit on the request data and the source and mask bitmaps from the edit screen's
     * save request, in the shared container, hiding the edit screen and recording a back stack
     * entry.
     */
    private fun showMaskEditFragment(portraitEditFragment: PortraitEditFragment, result: PortraitSaveRequest) {

        /**
         * create fragment instance.
         */
        maskEditFragment = MaskEditFragment.newInstance(
            result.requestData
        )

        /**
         * send arguments to fragments.
         */
        maskEditFragment?.setSourceBitmap(result.sourceBitmap)
        maskEditFragment?.setMaskBitmap(result.maskBitmap)

        /**
         * add listeners to fragment.
         */
        observeMaskEditFragment(maskEditFragment)

        // An interstitial is requested on the activity, when attached, before the transaction; the
        // remove methods request one again when the screen closes.
        activity?.let {
            PremiumHelperFacade.showInterstitialAd(it)
        }

        /**
         * add fragment to fragment manager.
         */
        childFragmentManager
            .beginTransaction()
            .add(R.id.rootPortraitContainer, maskEditFragment!!)
            .addToBackStack(null)
            .hide(portraitEditFragment)
            .commit()
    }

    /**
     * Opens the crop screen on the bitmap handed over by the edit screen's crop listener, with the
     * same container, hide and back stack steps as mask edit.
     */
    private fun showDripCropFragment(portraitEditFragment: PortraitEditFragment, croppedRect: RectF, bitmap1: Bitmap?) {

        /**
         * create fragment instance.
         */
        // The crop screen opens on the whole picture; the applied rect comes back in its result.
        dripCropFragment = CropFragment.newInstance(
            CropRequest()
        )

        /**
         * send arguments to fragments.
         */
        dripCropFragment?.setBitmap(bitmap1)

        /**
         * add listeners to fragment.
         */
        observeDripCropFragment(dripCropFragment)

        activity?.let {
            PremiumHelperFacade.showInterstitialAd(it)
        }

        /**
         * add fragment to fragment manager.
         */
        childFragmentManager
            .beginTransaction()
            .add(R.id.rootPortraitContainer, dripCropFragment!!)
            .addToBackStack(null)
            .hide(portraitEditFragment)
            .commit()
    }

    /**
     * Undoes showDripCropFragment: shows the edit screen, removes the crop screen, then pops the
     * back stack entry recorded when the crop screen opened.
     */
    private fun removeDripCropFragment() {
        // Any exception in these steps, including one from a null field at the !!, is caught and
        // ignored; the field is cleared only when every step before it completes.
        try {
            activity?.let {
                PremiumHelperFacade.showInterstitialAd(it)
            }
            childFragmentManager
                .beginTransaction()
                .show(portraitEditFragment!!)
                .remove(dripCropFragment!!)
                .commit()
            childFragmentManager.popBackStackImmediate()
            dripCropFragment = null
        } catch (ex: Exception) {
        }
    }

    /**
     * Runs the same sequence as removeDripCropFragment, for the mask edit screen and its field.
     */
    private fun removeMaskEditFragment() {
        try {
            activity?.let {
                PremiumHelperFacade.showInterstitialAd(it)
            }
            childFragmentManager
                .beginTransaction()
                .show(portraitEditFragment!!)
                .remove(maskEditFragment!!)
                .commit()
            childFragmentManager.popBackStackImmediate()
            maskEditFragment = null
        } catch (ex: Exception) {
        }
    }

    /**
     * Reads the type and tab config under the keys written by newInstance, falling back to
     * PORTRAIT_OVERLAY and the default config when the arguments or a key are missing.
     */
    private fun initPortraitEditFragment() {
        val portraitSegmentationType = arguments?.getSerializable("KEY_BUNDLE_TYPE") as PortraitSegmentationType?
            ?: PortraitSegmentationType.PORTRAIT_OVERLAY
        val portraitSegmentationTabConfig =
            arguments?.getSerializable("KEY_BUNDLE_TAB_CONFIG") as PortraitSegmentationTabConfig?
                ?: PortraitSegmentationTabConfig.createDefault()

        portraitEditFragment = PortraitEditFragment.newInstance(
            portraitSegmentationType,
            portraitSegmentationTabConfig
        )

        // This is whatever setBitmap stored before this point, so it is null if setBitmap was not
        // called first.
        portraitEditFragment?.setMaskBitmap(bitmap)
        observePortraitEditFragment(portraitEditFragment)

        // Tagged PortraitEdit and not put on the back stack, so popping the overlay entries always
        // leaves this fragment in place.
        childFragmentManager.beginTransaction()
            .add(R.id.rootPortraitContainer, portraitEditFragment!!, "PortraitEdit")
            .commit()
    }

    fun setOnCropResult(onCropResult: ((PortraitEditResult) -> Unit)?) {
        this.onCropResult = onCropResult
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setOnLoadingCallback(onLoadingCallback: ((Boolean) -> Unit)?) {
        this.onLoadingCallback = onLoadingCallback
    }

    /**
     * Cancel, apply and close all remove the crop screen; only apply also changes the edit screen.
     */
    fun observeDripCropFragment(dripCropFragment: CropFragment?) {
        if (dripCropFragment == null) return

        dripCropFragment.setOnCropCancelListener { onDripCropCanceled() }
        dripCropFragment.setOnCropResultListener { onDripCropApplied(it) }
        dripCropFragment.setOnCropCloseListener { onDripCropClosed() }
    }

    fun setOnErrorCallback(onErrorCallback: ((Throwable) -> Unit)?) {
        this.onErrorCallback = onErrorCallback
    }

    /**
     * Passes the current values of the three callback fields, so they must be set beforehand; save
     * and crop open the overlay screens with this edit fragment as the one to hide.
     */
    fun observePortraitEditFragment(portraitEditFragment: PortraitEditFragment?) {
        if (portraitEditFragment == null) return

        portraitEditFragment.setOnResultListener(this.onCropResult)
        // The loading callback is what the edit screen receives as its back listener.
        portraitEditFragment.setOnBackListener(onLoadingCallback)
        portraitEditFragment.setOnErrorListener(onErrorCallback)
        portraitEditFragment.setOnSaveListener { result ->
            showMaskEditFragment(portraitEditFragment, result)
        }
        portraitEditFragment.setOnCropListener { croppedRect: RectF, bitmapTemp: Bitmap ->
            showDripCropFragment(portraitEditFragment, croppedRect, bitmapTemp)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        /**
         * check if child fragment added.
         * if not, create fragment instance and add to fragment manager.
         */
        runIfFirstCreate(savedInstanceState) {
            initPortraitEditFragment()
        }

        // After recreation the fragment manager brings the child fragments back but not their
        // listeners, so each saved reference is fetched and observed again; a key missing from the
        // bundle gives null and is skipped.
        if (savedInstanceState != null) {
            /* get childFragmentManager to trace fragments.*/
            /* find fragments from saved instance state after process clear from system.*/
            childFragmentManager.getFragment(savedInstanceState, "KEY_PORTRAIT_EDIT_FRAGMENT")?.let { fragment ->
                if (fragment is PortraitEditFragment) {
                    portraitEditFragment = fragment
                    observePortraitEditFragment(portraitEditFragment)
                }
            }

            childFragmentManager.getFragment(savedInstanceState, "KEY_MASK_EDIT_FRAGMENT")?.let { fragment ->
                if (fragment is MaskEditFragment) {
                    maskEditFragment = fragment
                    observeMaskEditFragment(maskEditFragment)
                }
            }

            childFragmentManager.getFragment(savedInstanceState, "KEY_DRIP_CROP_FRAGMENT")?.let { fragment ->
                if (fragment is CropFragment) {
                    dripCropFragment = fragment
                    observeDripCropFragment(dripCropFragment)
                }
            }
        }
    }

    /**
     * The layout is inflated without attaching it; the fragment manager adds the returned root to
     * the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.fragment_portrait,
            container,
            false
        )
        return binding.root
    }

    /**
     * Only fragments that are currently added get stored, under the keys onActivityCreated reads;
     * an overlay screen that was already closed is left out.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        childFragmentManager.let { fragmentManager ->
            if (portraitEditFragment != null && portraitEditFragment!!.isAdded) {
                fragmentManager.putFragment(outState, "KEY_PORTRAIT_EDIT_FRAGMENT", portraitEditFragment!!)
            }

            if (maskEditFragment != null && maskEditFragment!!.isAdded) {
                fragmentManager.putFragment(outState, "KEY_MASK_EDIT_FRAGMENT", maskEditFragment!!)
            }

            if (dripCropFragment != null && dripCropFragment!!.isAdded) {
                fragmentManager.putFragment(outState, "KEY_DRIP_CROP_FRAGMENT", dripCropFragment!!)
            }
        }

        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Writes both values as Serializable under the keys that initPortraitEditFragment reads
         * back.
         */
        fun newInstance(
            portraitSegmentationType: PortraitSegmentationType,
            portraitTabConfig: PortraitSegmentationTabConfig
        ): PortraitFragment {
            val portraitFragment = PortraitFragment()
            val bundle = Bundle()
            bundle.putSerializable("KEY_BUNDLE_TYPE", portraitSegmentationType)
            bundle.putSerializable("KEY_BUNDLE_TAB_CONFIG", portraitTabConfig)
            portraitFragment.arguments = bundle
            return portraitFragment
        }
    }
}
