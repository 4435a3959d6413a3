/*
 * Runs a multi-step photo editing flow in which a mixer fragment comes first and blur, crop, mask
 * edit, filter and share fragments are then stacked on top. PhotoMixerViewModel emits
 * MaskEditState events, and the collector in onCreate maps each state to the fragment to open.
 * Fragment callbacks either send results back to the view model (crop bitmap, mask edit data) or
 * move the flow forward: applying a filter saves the bitmap and opens sharing. On recreation,
 * onSaveInstanceState stores the added fragments under the companion keys, and onCreate reattaches
 * their callbacks, because a restored fragment instance does not carry the listeners set through
 * these setters.
 */
package com.elvalia.background_eraser.ui.galdatia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elvalia.background_eraser.R
import com.elvalia.background_eraser.saver.BitmapSaver
import com.elvalia.background_eraser.saver.FileExtension
import com.elvalia.background_eraser.ui.util.addFragmentToStack
import com.elvalia.background_eraser.ui.util.checkActivity
import com.elvalia.background_eraser.ui.util.doOnResumeOnce
import com.elvalia.background_eraser.ui.util.popBackStackSafely
import com.elvalia.background_eraser.ui.util.replaceFragment
import com.elvalia.background_eraser.ui.util.showExitDialog
import com.elvalia.background_eraser.ui.util.showFinishSheet
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import maskedit.MaskEditState
import mediascan.MediaScanner
import aspectratio.viewmodel.CropFragment
import app.core.PremiumHelperFacade
import app.gallery.showToast
import app.ui.hide
import app.ui.show
import common.runIfFirstCreate
import feature.EventFeature
import net.elvalia.analyticslib.eventbox.EventBox
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GaldaTiaActivity : AppCompatActivity(R.layout.bg_changer_photo_mixer_activity) {

    /**
     * Assigned in onCreate. The collector and the restore call use !!, so they assume it is
     * already set, while the callbacks use ?. and do nothing if it is null.
     */
    private var viewModel: PhotoMixerViewModel? = null
    /**
     * Lazy, so the saver is created only on the first save in showShareFragment.
     */
    private val bitmapSaver by lazy { BitmapSaver(this) }

    /**
     * gallery result listener
     */
    private val galleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Cancelled picks and results without an intent are ignored, so the view model only
            // ever receives a real picked-image intent.
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.let { intent ->
                    viewModel?.getImageFromIntent(intent)
                }
            }
        }

    /**
     * Cancelling asks for confirmation with the changes-lost message, and an error logs an event,
     * shows a toast and closes the whole activity rather than popping back.
     */
    private fun bindFilterFragment(imageFilterFragment: ImageFilterFragment) {
        imageFilterFragment.setOnCancelListener {
            showExitDialog(true, R.string.changes_lost, EventFeature.BG_ERASER)
        }
        imageFilterFragment.setOnErrorListener {
            EventBox.sendEvent("lib_error", *EventFeature.BG_ERASER.eventParams())
            showToast(R.string.error)
            finish()
        }
        imageFilterFragment.setOnPremiumRequiredListener {
            PremiumHelperFacade.showPaywallForSource(this@GaldaTiaActivity, "bg_eraser_mixer_filter")
        }
        imageFilterFragment.setOnApplyListener {
            // The loading overlay shown here is hidden only inside showShareFragment, on both its
            // success and its failure path.
            findViewById<View>(R.id.layoutMainGaldaTiaLoading).show()
            EventBox.sendEvent("lib_apply", *EventFeature.BG_ERASER.eventParams())
            showShareFragment(it.bitmap)
        }
    }

    private fun bindShareFragment(imageShareFragment: ImageShareFragment) {
        imageShareFragment.setOnBackClicked {
            supportFragmentManager.popBackStackSafely()
        }
        imageShareFragment.setOnFinished {
            finish()
        }
    }

    private fun bindCropFragment(cropFragment: CropFragment) {
        cropFragment.setOnCropResultListener {
            // Both steps run through doOnResumeOnce. The crop bitmap reaches the view model before
            // the crop fragment is popped, whereas the mask edit result below pops first and then
            // updates the view model.
            doOnResumeOnce {
                viewModel?.setCropResult(it.croppedBitmap)
                supportFragmentManager.popBackStackSafely()
            }
        }

        cropFragment.setOnCropCancelListener {
            supportFragmentManager.popBackStackSafely()
        }
    }

    private fun bindMaskEditFragment(maskEditFragment: MaskEditFragment) {
        maskEditFragment.setOnResultListener {
            doOnResumeOnce {
                supportFragmentManager.popBackStackSafely()
                viewModel?.setMaskEditResultData(it)
            }
        }

        maskEditFragment.setOnCancelListener {
            supportFragmentManager.popBackStackSafely()
        }

        // Cancel, back press and error all just pop the mask edit fragment, so the view model gets
        // no result in these cases.
        maskEditFragment.setOnBackPressedListener {
            supportFragmentManager.popBackStackSafely()
        }

        maskEditFragment.setOnErrorListener {
            supportFragmentManager.popBackStackSafely()
        }
    }

    private fun openGallery() {
        // Launching can throw when no app handles ACTION_GET_CONTENT for images, and that case
        // shows a no-gallery toast instead of crashing.
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            galleryResult.launch(intent)
        } catch (e: Exception) {
            showToast(R.string.save_image_lib_no_gallery)
        }
    }

    /**
     * Adds image input fragment to mix image
     */
    private fun showMixerFragment() {
        val photoMixerFragment = PhotoMixerFragment.create()
        supportFragmentManager.addFragmentToStack(photoMixerFragment)
    }

    /**
     * Adds blur fragment
     */
    private fun showBlurFragment() {
        // Pushed on top of the mixer in response to MaskEditState.Initial.
        supportFragmentManager.addFragmentToStack(PhotoMixerBlurFragment.newInstance())

        checkActivity()
    }

    /**
     * Shows filter fragment to apply filters to user selected image.
     */
    private fun showFilterFragment(bitmap: Bitmap?) {
        // Unlike the other steps, which use addFragmentToStack, the filter screen goes through
        // replaceFragment. The view model is told it opened before the transaction runs.
        val imageFilterFragment = ImageFilterFragment.newInstance(
            FilterTabConfig()
        )
        imageFilterFragment.setBitmap(bitmap)
        bindFilterFragment(imageFilterFragment)
        viewModel?.notifyAsFilterFragmentOpened()

        supportFragmentManager.replaceFragment(imageFilterFragment)

        EventBox.sendEvent("lib_click", *EventFeature.BG_ERASER.eventParams())
        checkActivity()
    }

    private fun showShareFragment(bitmap: Bitmap?) {
        // Saving runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // the save finishes.
        lifecycleScope.launch {
            // If saveBitmap returns null, the elvis branch hides the overlay, shows an error toast
            // and leaves the coroutine through return@launch, so no share fragment is created. On
            // success the saved file is handed to MediaScanner before its absolute path is used.
            val filePath =
                bitmapSaver.saveBitmap(bitmap, FileExtension.JPEG)?.also { file ->
                    MediaScanner(applicationContext, file)
                }?.absolutePath ?: return@launch run {
                    findViewById<View>(R.id.layoutMainGaldaTiaLoading).hide()
                    this@GaldaTiaActivity.showToast(R.string.error)
                }
            val imageShareFragment = ImageShareFragment.createFragment(filePath)
            bindShareFragment(imageShareFragment)
            findViewById<View>(R.id.layoutMainGaldaTiaLoading).hide()
            supportFragmentManager.addFragmentToStack(imageShareFragment)
        }
    }

    /**
     * Shows crop view
     */
    private fun showCropFragment(bitmap: Bitmap?) {
        val cropFragment = CropFragment.newInstance(CropRequest(true, true))
        cropFragment.setBitmap(bitmap)
        bindCropFragment(cropFragment)
        supportFragmentManager.addFragmentToStack(cropFragment)
    }

    /**
     * Shows mask edit fragment
     */
    private fun showMaskEditFragment(
        maskEditFragmentRequestData: MaskEditFragmentRequestData,
        segmentedBitmap: Bitmap?,
        sourceBitmap: Bitmap?
    ) {
        // The segmented bitmap becomes the mask and the original becomes the source. Callbacks are
        // bound before the fragment is added.
        val maskEditFragment = MaskEditFragment.newInstance(maskEditFragmentRequestData)
        maskEditFragment.setMaskBitmap(segmentedBitmap)
        maskEditFragment.setSourceBitmap(sourceBitmap)
        bindMaskEditFragment(maskEditFragment)
        supportFragmentManager.addFragmentToStack(maskEditFragment)
    }

    /**
     * Creates photo mixer view model
     * Observes view model events to update fragment UI
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // get view model
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(PhotoMixerViewModel::class.java)

        // start listening from view model
        lifecycleScope.launch {
            // collectLatest cancels the handling of a previous state when a new one arrives.
            // Loaded opens crop, Ready opens mask edit, Processed opens filters, and Failed
            // reopens the gallery so another image can be picked.
            viewModel!!.events.collectLatest { state ->
                when (state) {
                    MaskEditState.Initial -> showBlurFragment()
                    is MaskEditState.Loaded -> showCropFragment(state.bitmap)
                    is MaskEditState.Processed -> {
                        // Unlike the other states, Processed opens the filter screen only through
                        // doOnResumeOnce, matching how the crop and mask results are applied.
                        doOnResumeOnce {
                            showFilterFragment(state.bitmap)
                        }
                    }
                    is MaskEditState.Ready ->
                        showMaskEditFragment(
                            state.requestData,
                            state.segmentedBitmap,
                            state.sourceBitmap
                        )
                    MaskEditState.Failed -> openGallery()
                }
            }
        }

        // show mixer initially
        runIfFirstCreate(savedInstanceState) {
            // The mixer is added only on first creation, because after recreation the fragment
            // manager restores its own stack.
            showMixerFragment()
        }

        // rebind listeners of restored fragments
        savedInstanceState?.let { bundle ->
            (supportFragmentManager.getFragment(bundle, MIXER_CROP_TAG) as? CropFragment)?.let {
                bindCropFragment(it)
            }

            (supportFragmentManager.getFragment(bundle, MIXER_MASK_TAG) as? MaskEditFragment)?.let {
                bindMaskEditFragment(it)
            }
            (supportFragmentManager.getFragment(bundle, FILTER_TAG) as? ImageFilterFragment)?.let {
                bindFilterFragment(it)
            }

            (supportFragmentManager.getFragment(bundle, SHARE_TAG) as? ImageShareFragment)?.let {
                bindShareFragment(it)
            }
        }

        // Called with a null bundle on first creation as well as with the restored bundle after
        // recreation.
        viewModel!!.getDataFromSavedInstance(savedInstanceState)

        showFinishSheet(EventFeature.BG_ERASER)
    }

    override fun onResume() {
        super.onResume()
        checkActivity()
    }

    /**
     * Saves the added fragments and the view model state
     */
    override fun onSaveInstanceState(outState: Bundle) {
        supportFragmentManager.run {
            var isCropShowing = false

            // Only added fragments are stored, one per key, so a later fragment of the same type
            // overwrites an earlier one. isCropShowing tells the view model whether a crop screen
            // was open.
            fragments.filter { it.isAdded }.forEach { fragment ->
                when (fragment) {
                    is CropFragment -> {
                        putFragment(outState, MIXER_CROP_TAG, fragment)
                        isCropShowing = true
                    }
                    is MaskEditFragment -> putFragment(outState, MIXER_MASK_TAG, fragment)
                    is ImageFilterFragment -> putFragment(outState, FILTER_TAG, fragment)
                    is ImageShareFragment -> putFragment(outState, SHARE_TAG, fragment)
                }
            }

            viewModel?.saveState(outState, isCropShowing)
        }
        // Called last so the putFragment entries are in the bundle before the fragment manager
        // saves its own state in super.
        super.onSaveInstanceState(outState)
    }

    /**
     * Fragment state keys
     */
    companion object {
        /**
         * The same keys are read back in onCreate, so a rename must stay consistent in both
         * places.
         */
        private const val MIXER_CROP_TAG = "MIXER_CROP_TAG"
        private const val MIXER_MASK_TAG = "MIXER_MASK_TAG"
        private const val FILTER_TAG = "FILTER_TAG"
        private const val SHARE_TAG = "SHARE_TAG"
    }
}
