/*
 * Runs a single-image editing flow: the image path passed in the intent is decoded, cropped, run
 * through background segmentation, and then either filtered or saved and shared directly. Each
 * step is a fragment whose callbacks lead back into this activity, which picks the next step. The
 * crop, filter and share fragments go through addFragmentToStack, while segmentation replaces the
 * container content. Listeners are not kept across recreation, so onSaveInstanceState stores each
 * added fragment under a tag and onCreate finds it again to rebind. One loading layout is shown
 * when a result arrives and hidden once the next fragment is added.
 */
package com.elvalia.background_eraser.ui.background

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvalia.background_eraser.R
import com.elvalia.background_eraser.saver.BitmapSaver
import com.elvalia.background_eraser.saver.FileExtension
import com.elvalia.background_eraser.ui.util.addFragmentToStack
import com.elvalia.background_eraser.ui.util.checkActivity
import com.elvalia.background_eraser.ui.util.popBackStackSafely
import com.elvalia.background_eraser.ui.util.showDiscardDialog
import com.elvalia.background_eraser.ui.util.showExitDialog
import com.elvalia.background_eraser.ui.util.showFinishSheet
import com.elvalia.background_eraser.ui.util.showPopSheet
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import com.elvalia.imagefilterlib.FilterResultData
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.segmentationuilib.SegmentationMainFragment
import com.elvalia.segmentationuilib.SegmentationFragmentResultData
import config.BackgroundFilterSheetConfig
import config.SegmentationConfig
import aspectratio.viewmodel.CropFragment
import cropdata.CropResult
import app.gallery.showToast
import app.ui.hide
import app.ui.show
import imageutils.BitmapDecoder
import mediascan.MediaScanner
import navigation.Navigator
import net.elvalia.analyticslib.eventbox.EventBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BgChangerBackgroundActivity :
    AppCompatActivity(R.layout.bg_changer_background_activity) {

    /**
     * Built lazily on the first save, so the saver gets an activity that is already constructed
     * rather than one still in field initialization.
     */
    private val saver: BitmapSaver by lazy { BitmapSaver(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays false on a fresh start or when no known fragment was saved. Any rebind below sets
        // it, which skips decoding and creating a new crop fragment, so a restored flow is not
        // started over.
        var isRecovered = false

        // Rebind callbacks of fragments restored from the saved state
        if (savedInstanceState != null) {
            val cropFragmentInstance =
                supportFragmentManager.getFragment(savedInstanceState, CROP_TAG)

            if (cropFragmentInstance != null) {
                // The type check ignores anything of another class stored under the same key.
                if (cropFragmentInstance is CropFragment) {
                    showCropFragment(cropFragmentInstance)
                    isRecovered = true
                }
            }

            val segmentationFragment =
                supportFragmentManager.getFragment(savedInstanceState, BG_TAG)

            if (segmentationFragment != null) {
                if (segmentationFragment is SegmentationMainFragment) {
                    bindSegmentationFragment(segmentationFragment)
                    isRecovered = true
                }
            }

            val filterFragment =
                supportFragmentManager.getFragment(savedInstanceState, FILTER_TAG)

            if (filterFragment != null) {
                if (filterFragment is ImageFilterFragment) {
                    bindFilterFragment(filterFragment)
                    isRecovered = true
                }
            }

            val shareFragment = supportFragmentManager.getFragment(savedInstanceState, SHARE_TAG)

            if (shareFragment != null) {
                if (shareFragment is ImageShareFragment) {
                    bindShareFragment(shareFragment)
                    isRecovered = true
                }
            }
        }

        if (!isRecovered) {

            // Running in lifecycleScope cancels the decode if the activity is destroyed before it
            // finishes.
            lifecycleScope.launch {

                // The fragment is created before decoding but is only bound and added once a
                // bitmap exists.
                val cropFragment = CropFragment.newInstance(
                    CropRequest(
                        true,
                        true
                    )
                )

                // This extra is set only by createIntent. When it is absent, the `!!` below throws
                // inside runCatching, so the flow ends in the error branch.
                val imagePath =
                    intent?.getStringExtra(IMAGE_PATH)

                // Decoding runs off the main thread. Any exception, or a missing path, ends up as
                // a null bitmap, which shows an error and closes the activity.
                val bitmap = withContext(Dispatchers.IO) {
                    kotlin.runCatching {
                        BitmapDecoder.decodeBitmap(
                            imagePath!!,
                            2000
                        )
                    }.getOrNull()
                }

                if (bitmap == null) {
                    processErrorDialog()
                    finish()
                    return@launch
                }

                // The bitmap is handed over before the fragment is added, and listeners are bound
                // before the add, so no crop result arrives with nothing bound.
                cropFragment.setBitmap(bitmap)

                showCropFragment(cropFragment)
                supportFragmentManager.addFragmentToStack(cropFragment)
            }
        }

        // These calls run on both fresh and restored starts, after the fragment setup above.
        showPopSheet(BackgroundFilterSheetConfig)
        showFinishSheet(SegmentationConfig)
    }

    /**
     * This override only calls super and adds no behaviour.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only added fragments are written, because putFragment rejects fragments not held by this
        // manager. Each type has one fixed key, so if two fragments of the same type are added,
        // the later one in the list overwrites the earlier.
        supportFragmentManager.fragments.filter {
            it.isAdded
        }.forEach { fragment ->

            when (fragment) {

                is CropFragment -> {
                    supportFragmentManager.putFragment(outState, CROP_TAG, fragment)
                }

                is SegmentationMainFragment -> {
                    supportFragmentManager.putFragment(outState, BG_TAG, fragment)
                }

                is ImageFilterFragment -> {
                    supportFragmentManager.putFragment(outState, FILTER_TAG, fragment)
                }

                is ImageShareFragment -> {
                    supportFragmentManager.putFragment(outState, SHARE_TAG, fragment)
                }
            }
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Despite the name, this only attaches the result and cancel listeners. It serves both new and
     * restored crop fragments, and callers handle adding it.
     */
    private fun showCropFragment(cropFragment: CropFragment) {
        cropFragment.setOnCropResultListener {
            onCropped(it)
        }
        cropFragment.setOnCropCancelListener {
            onCropCanceled()
        }
    }

    /**
     * This binding is shared by newly created and restored filter fragments, so both route events
     * into the handlers below.
     */
    private fun bindFilterFragment(fragment: ImageFilterFragment) {
        // The Boolean is whether filters were applied: the back sheet asks before dropping them.
        fragment.setOnBackPressedListener { isLoading ->
            onFilterLoadingChanged(isLoading)
        }
        fragment.setOnError { error ->
            onFilterError(error)
        }
        fragment.setOnItemClicked {
            onFilterClicked(it)
        }
        fragment.setOnResultReady {
            onFilterApplied(it)
        }
    }

    /**
     * Rebinding here after a restore is what makes results from a recreated segmentation fragment
     * reach onSegmentationApplied again.
     */
    private fun bindSegmentationFragment(segmentationFragment: SegmentationMainFragment) {
        segmentationFragment.setOnItemClicked { segmentationClickItem ->
            onSegmentationClicked(segmentationClickItem)
        }
        segmentationFragment.setOnResultReady { resultData ->
            onSegmentationApplied(resultData)
        }
        segmentationFragment.setOnLoadingChanged { isLoading ->
            onSegmentationLoadingChanged(isLoading)
        }
        segmentationFragment.setOnError { error ->
            onSegmentationError(error)
        }
    }

    private fun bindShareFragment(shareFragment: ImageShareFragment) {
        shareFragment.setOnBackClicked {
            onShareActionsFragmentBackClicked()
        }
        shareFragment.setOnFinished {
            onShareFragmentFinished()
        }
    }

    /**
     * A crop result leads straight into segmentation, using the cropped bitmap.
     */
    private fun onCropped(it: CropResult) {
        showSegmentationFragment(cropResultBitmap = it.croppedBitmap)
    }

    /**
     * The loading layout, shown by the segmentation handler, is hidden only after the filter
     * fragment has been added.
     */
    private fun showFilterFragment(bitmap: Bitmap) {
        EventBox.sendEvent("lib_click", "module" to "FILTER", "ref" to "bg")
        lifecycleScope.launch {
            val filterFragment = ImageFilterFragment.createFragment(FilterTabConfig())
            filterFragment.setBitmap(bitmap)
            bindFilterFragment(filterFragment)
            supportFragmentManager.addFragmentToStack(filterFragment)

            val layout: ViewGroup = findViewById(R.id.layoutMainBgChangerLoading)
            layout.hide()
            checkActivity()
        }
    }

    private fun showSegmentationFragment(cropResultBitmap: Bitmap) {

        EventBox.sendEvent("lib_click", *SegmentationConfig.eventParams())

        val segmentationFragment = SegmentationMainFragment.createFragment(
            DeepLinkResult.SegmentationDeepLinkData(
                DeepLinkSegmentationType.BACKGROUND
            ),
            true
        )
        segmentationFragment.setBitmap(
            cropResultBitmap
        )
        bindSegmentationFragment(segmentationFragment)

        // This uses replace with BG_TAG instead of addFragmentToStack, so the segmentation
        // fragment takes the crop fragment's place in containerFragment, and no addToBackStack
        // call is made here.
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerFragment, segmentationFragment, BG_TAG)
            .commit()
    }

    /**
     * Crop is the first step, so cancelling it ends the whole activity.
     */
    private fun onCropCanceled() {
        finish()
    }

    /**
     * openFromBg selects PNG, which keeps alpha, and otherwise JPEG. For example, a transparent
     * segmentation result is saved as PNG, while a filter result uses the default and is saved as
     * JPEG.
     */
    private fun showShareFragment(bitmap: Bitmap, openFromBg: Boolean = false) {
        lifecycleScope.launch {
            // A null file only shows a toast and returns, so neither the share fragment nor the
            // hide call below is reached.
            val file = saver.saveBitmap(
                bitmap,
                if (openFromBg) FileExtension.PNG else FileExtension.JPEG
            ) ?: kotlin.run {
                processErrorDialog()
                return@launch
            }
            MediaScanner(applicationContext, file)
            // The share fragment receives the saved file's path, not the bitmap.
            val shareFragment = ImageShareFragment.createFragment(file.absolutePath)
            bindShareFragment(shareFragment)
            supportFragmentManager.addFragmentToStack(shareFragment)

            val layout: ViewGroup = findViewById(R.id.layoutMainBgChangerLoading)
            layout.hide()
        }
    }

    /**
     * This runs from the filter fragment's back-press callback and passes the flag on unchanged.
     */
    private fun onFilterLoadingChanged(it: Boolean) {
        showDiscardDialog(it, BackgroundFilterSheetConfig)
    }

    /**
     * Unlike a segmentation error, a filter error shows no toast and does not finish. It only pops
     * the back stack.
     */
    private fun onFilterError(it: Throwable) {
        EventBox.sendEvent("lib_error", "module" to "FILTER", "ref" to "bg")
        supportFragmentManager.popBackStackSafely()
    }

    /**
     * The clicked item string is ignored, and the route is always the same fixed one.
     */
    private fun onFilterClicked(it: String) {
        Navigator.navigate(this, "bg_eraser_filter")
    }

    private fun onFilterApplied(it: FilterResultData) {
        // When the result has no bitmap, this returns after the toast, before the loading view is
        // shown.
        val resultBitmap = it.resultBitmap ?: return processErrorDialog()
        val loadingView: ViewGroup = findViewById(R.id.layoutMainBgChangerLoading)
        loadingView.show()

        EventBox.sendEvent("lib_apply", "module" to "FILTER", "ref" to "bg")

        showShareFragment(resultBitmap)
    }

    private fun onSegmentationClicked(segmentationClickItem: String) {
        Navigator.navigate(this, "bg_eraser_segmentation")
    }

    private fun onSegmentationApplied(it: SegmentationFragmentResultData) {
        val loadingView: ViewGroup = findViewById(R.id.layoutMainBgChangerLoading)
        loadingView.show()

        EventBox.sendEvent("lib_apply", *SegmentationConfig.eventParams())

        // A transparent result skips filters and is saved as PNG; any other result moves on to the
        // filter step.
        if (it.isTransparent) {
            showShareFragment(it.resultBitmap, true)
        } else {
            showFilterFragment(it.resultBitmap)
        }
    }

    private fun onSegmentationLoadingChanged(it: Boolean) {
        showExitDialog(it, module = SegmentationConfig)
    }

    /**
     * A segmentation error closes the whole activity after the toast and event.
     */
    private fun onSegmentationError(it: Throwable) {
        EventBox.sendEvent("lib_error", *SegmentationConfig.eventParams())
        processErrorDialog()
        finish()
    }

    /**
     * Popping the stack from the share screen returns to the previous entry instead of closing.
     */
    private fun onShareActionsFragmentBackClicked() {
        supportFragmentManager.popBackStackSafely()
    }

    private fun onShareFragmentFinished() {
        finish()
    }

    /**
     * This only shows a toast; each caller decides whether to also finish or return.
     */
    private fun processErrorDialog() {
        showToast(R.string.error)
    }

    companion object {

        /**
         * The key is private, so createIntent is the only way shown to supply the image path.
         */
        private const val IMAGE_PATH =
            "IMAGE_PATH"

        /**
         * These tags are the Bundle keys used by onSaveInstanceState and onCreate. BG_TAG is also
         * the transaction tag in showSegmentationFragment.
         */
        private const val BG_TAG =
            "BG_TAG"

        private const val FILTER_TAG =
            "FILTER_TAG"

        private const val SHARE_TAG =
            "SHARE_TAG"

        private const val CROP_TAG =
            "CROP_TAG"

        /**
         * The returned intent targets this activity and carries the path under IMAGE_PATH for
         * onCreate to decode.
         */
        fun createIntent(context: Context, imagePath: String): Intent {
            val intent = Intent(context, BgChangerBackgroundActivity::class.java)
            intent.putExtra(IMAGE_PATH, imagePath)
            return intent
        }
    }
}
