/*
 * Hosts the double exposure editor and switches between its three screens in one fragment
 * container. On first creation it reads the intent extras and adds a DoubleExposureFragment. After
 * recreation it fetches that fragment, and any open mask edit or crop fragment, from the saved
 * state and attaches its listeners again. The main fragment's listeners drive the flow: a mask
 * edit or crop request adds an editor on top, with a back stack entry, and hides the main
 * fragment; the editor's result is passed back after the editor is removed. Saving opens the share
 * screen and sets savedBefore, which limits the apply, cancel and error analytics to the time
 * before the first save.
 */
package com.elvalia.doubleexposurelib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import cropdata.CropResult
import com.elvalia.common_libs.PHEventName
import com.elvalia.common_libs.base.BaseActivity
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.doubleexposurelib.ui.DoubleExposureAnalytics
import com.elvalia.doubleexposurelib.ui.DoubleExposureFragment
import com.elvalia.doubleexposurelib.ui.MaskEditSetup
import com.elvalia.doubleexposurelib.ui.SaveResult
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import app.core.PremiumHelperFacade
import aspectratio.viewmodel.CropFragment as DripCropFragment
import core.InsetsHelper

class DoubleExposureActivity : BaseActivity() {

    /**
     * The main editor fragment. It is re-set on restore, and removeMaskEditFragment and
     * removeCropFragment show it again.
     */
    var fragment: DoubleExposureFragment? = null

    /**
     * Set only while the mask editor is open, and cleared after it is removed.
     */
    private var maskEditFragment: MaskEditFragment? = null

    private var cropFragment: DripCropFragment? = null

    /**
     * Becomes true on the first shareImage call and is kept across recreation through
     * KEY_IS_SAVED_BEFORE.
     */
    private var savedBefore = false

    companion object Launcher {
        /**
         * Packs the three extras read in onCreate. If the deep link data is null, onCreate uses a
         * default DoubleExposureDeepLinkData() in its place.
         */
        fun createIntent(
            context: Context,
            filePath: String,
            maxImageSize: Int,
            doubleExposureDeepLinkData: DeepLinkResult.DoubleExposureDeepLinkData?
        ): Intent {
            return Intent(
                context,
                DoubleExposureActivity::class.java
            ).apply {
                putExtra(KEY_BUNDLE_FILE_PATH, filePath)
                putExtra(KEY_BUNDLE_MAX_SIZE, maxImageSize)
                putExtra(KEY_BUNDLE_DEEPLINK_RESULT, doubleExposureDeepLinkData)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_double_exposure)

        InsetsHelper.applyInsets(findViewById(android.R.id.content))
        // This runs only on first creation. After recreation the FragmentManager restores the
        // fragments it had, so adding a new one here would put two in the container.
        if (savedInstanceState == null) {
            DoubleExposureAnalytics.logClick()
            // A missing extra gives a max size of 2000 and an empty file path.
            val maxImageSizeParam = intent.extras?.getInt(KEY_BUNDLE_MAX_SIZE, 2000) ?: 2000
            val filePathParam = intent.extras?.getString(KEY_BUNDLE_FILE_PATH, "") ?: ""
            val deepLinkData =
                intent.extras?.getParcelable<DeepLinkResult.DoubleExposureDeepLinkData>(KEY_BUNDLE_DEEPLINK_RESULT)
                    ?: DeepLinkResult.DoubleExposureDeepLinkData()
            fragment = DoubleExposureFragment.newInstance(
                deepLinkData,
                filePathParam,
                maxImageSizeParam
            )
            // Listeners are attached before the fragment is added, so the fragment has them from
            // its first callback.
            attachFragmentCallbacks(fragment)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.doubleExposureFragmentContainer, fragment!!)
                .commit()
        }

        // Fragments rebuilt by the FragmentManager do not carry the listeners set in this
        // activity. So each fragment found under its key from onSaveInstanceState is stored in its
        // field and wired up again.
        savedInstanceState?.let { bundle ->
            (supportFragmentManager.getFragment(
                bundle,
                KEY_DOUBLE_EXPOSURE_FRAGMENT
            ) as? DoubleExposureFragment)?.let { restored ->
                fragment = restored
                attachFragmentCallbacks(restored)
            }
            (supportFragmentManager.getFragment(
                bundle,
                KEY_MASK_EDIT_FRAGMENT
            ) as? MaskEditFragment)?.let { maskEditFragment ->
                this.maskEditFragment = maskEditFragment
                attachMaskEditCallbacks(maskEditFragment)
            }
            (supportFragmentManager.getFragment(
                bundle,
                KEY_DRIP_CROP_FRAGMENT
            ) as? DripCropFragment)?.let { cropFragment ->
                this.cropFragment = cropFragment
                attachCropCallbacks(cropFragment)
            }
            // A missing key reads as false.
            savedBefore = bundle.getBoolean(KEY_IS_SAVED_BEFORE)
        }

        // The exit dialog listener is registered on every creation, including after recreation.
        listenForExitDialog()
        onBackPressedDispatcher.addCallback(this) { handleBack() }
    }

    override fun onResume() {
        super.onResume()
        // Hides the wait overlay that shareImage shows before it starts the share screen, so the
        // overlay is gone when the user returns.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.GONE
    }

    private fun onSaveResult(doubleExposureSaveResult: SaveResult) {
        PremiumHelperFacade.logEventForPackages(
            this,
            listOf("com.elvalia.photo_background_changer", "com.elvalia.tbt"),
            PHEventName.X2_SAVED_PHOTO
        )

        // The share step also shows the wait overlay and updates savedBefore.
        shareImage(this, doubleExposureSaveResult.filePath)
    }

    private fun onFragmentBack() {
        handleBack()
    }

    private fun onSavedPath(it: String) {
        openFeature("doubleexposure", it)
    }

    /**
     * The error is logged only if nothing has been saved yet. The toast and finish happen in every
     * case.
     */
    private fun onSaveError(throwable: Throwable?) {
        if (!savedBefore) {
            DoubleExposureAnalytics.logError()
        }
        Toast.makeText(this, "Error while saving.", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * The source and mask bitmaps are set before the commit. The add, the back stack entry and the
     * hide all go in one transaction, so a single pop of the back stack shows the main fragment
     * again.
     */
    private fun onMaskEditReady(setup: MaskEditSetup, doubleExposureFragment: DoubleExposureFragment) {
        val fragment = MaskEditFragment.newInstance(setup.configData).apply {
            setSourceBitmap(setup.sourceBitmap)
            setMaskBitmap(setup.maskBitmap)
        }
        maskEditFragment = fragment
        attachMaskEditCallbacks(fragment)
        PremiumHelperFacade.showPaywall(this)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.doubleExposureFragmentContainer, fragment)
            .addToBackStack(null)
            .hide(doubleExposureFragment)
            .commit()
    }

    /**
     * Uses the same add, back stack and hide pattern as onMaskEditReady. The bitmap is passed on
     * as is, even when it is null.
     */
    private fun onCropRequested(
        croppedRect: RectF,
        bitmap: Bitmap?,
        doubleExposureFragment: DoubleExposureFragment
    ) {
        PremiumHelperFacade.showPaywall(this)
        // The crop screen opens on the whole picture; the applied rect comes back in its result.
        val fragment = DripCropFragment.newInstance(
            CropRequest()
        ).apply {
            setBitmap(bitmap)
        }
        cropFragment = fragment
        attachCropCallbacks(fragment)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.doubleExposureFragmentContainer, fragment)
            .addToBackStack(null)
            .hide(doubleExposureFragment)
            .commit()
    }

    /**
     * A null fragment does nothing. The edit and crop listeners capture this fragment instance, so
     * this instance is the one hidden when an editor opens.
     */
    fun attachFragmentCallbacks(fragment: DoubleExposureFragment?) {
        val current = fragment ?: return
        current.setOnResultListener { onSaveResult(it) }
        current.setOnCloseListener { onFragmentBack() }
        current.setOnMaskNameListener { onSavedPath(it) }
        current.setOnErrorListener { onSaveError(it) }
        current.setOnEditResultListener { onMaskEditReady(it, current) }
        current.setOnCropListener { rect, bitmap -> onCropRequested(rect, bitmap, current) }
    }

    /**
     * Only the result listener passes data on. Cancel, back and error all just remove the editor.
     */
    private fun attachMaskEditCallbacks(fragment: MaskEditFragment?) {
        val current = fragment ?: return
        current.setOnResultListener { onMaskEditResult(it) }
        current.setOnCancelListener { onMaskEditCancelled() }
        current.setOnBackPressedListener { onMaskEditClosed() }
        current.setOnErrorListener { onMaskEditExited() }
    }

    fun attachCropCallbacks(fragment: DripCropFragment?) {
        val current = fragment ?: return
        current.setOnCropCancelListener { onCropCancelled() }
        current.setOnCropResultListener { onCropApplied(it) }
        current.setOnCropCloseListener { onCropDismissed() }
    }

    /**
     * The editor is removed first, and then the result goes to the main fragment. If fragment is
     * null, the safe call skips it.
     */
    private fun onMaskEditResult(result: MaskEditFragmentResultData) {
        removeMaskEditFragment()
        fragment?.setEditedMaskResult(result)
    }

    private fun onMaskEditCancelled() {
        removeMaskEditFragment()
    }

    private fun onMaskEditClosed() {
        removeMaskEditFragment()
    }

    private fun onMaskEditExited() {
        removeMaskEditFragment()
    }

    private fun openFeature(featureKey: String, featureValue: String) {
        PremiumHelperFacade.showPaywallForSource(this, source = "doubleexposure")
    }

    private fun onCropCancelled() {
        removeCropFragment()
    }

    /**
     * Only the crop rectangle from the result is passed to the main fragment.
     */
    private fun onCropApplied(result: CropResult) {
        removeCropFragment()
        fragment?.setCropRect(result.cropRect)
    }

    private fun onCropDismissed() {
        removeCropFragment()
    }

    /**
     * Shows the main fragment again, removes the editor, and then pops the entry added in
     * onMaskEditReady. If either reference is null, the !! throws, the catch swallows it, and
     * maskEditFragment keeps its value.
     */
    fun removeMaskEditFragment() {
        try {
            PremiumHelperFacade.showPaywall(this)
            supportFragmentManager.beginTransaction().apply {
                show(fragment!!)
                remove(maskEditFragment!!)
                commit()
            }
            supportFragmentManager.popBackStackImmediate()
            maskEditFragment = null
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * Uses the same steps as removeMaskEditFragment for the crop screen, and clears cropFragment
     * only if the steps complete.
     */
    fun removeCropFragment() {
        try {
            PremiumHelperFacade.showPaywall(this)
            supportFragmentManager.beginTransaction().apply {
                show(fragment!!)
                remove(cropFragment!!)
                commit()
            }
            supportFragmentManager.popBackStackImmediate()
            cropFragment = null
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * The primary button logs a cancel, only if nothing has been saved yet, and then closes the
     * activity. The secondary button does nothing, so the editor stays open.
     */
    fun listenForExitDialog() {
        ActionBottomSheetDialog.setResultListener(
            ExitDialogTag,
            supportFragmentManager,
            this
        ) {
            when (it) {
                ActionBottomSheetResult.PrimaryBtnClick -> {
                    if (!savedBefore) {
                        DoubleExposureAnalytics.logCancel()
                    }
                    finish()
                }
                ActionBottomSheetResult.SecondaryBtnClick -> Unit
            }
        }
    }

    /**
     * The overlay is shown and the apply event is logged only on the first save. savedBefore is
     * set before the share screen starts, so later saves skip that log.
     */
    fun shareImage(activity: Activity, filePath: String) {
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.VISIBLE
        if (!savedBefore) {
            DoubleExposureAnalytics.logApply()
        }
        savedBefore = true
        activity.startActivity(ImageShareActivity.newIntent(activity, filePath))
    }

    /**
     * ExitDialogTag serves as both the dialog tag and the request key, which ties this dialog to
     * the listener registered in listenForExitDialog.
     */
    fun showExitDialog() {
        val actionBottomSheetData = ActionBottomSheetData(
            title = R.string.commonlib_exit_dialog_title,
            subtitleRes = R.string.commonlib_exit_dialog_subtitle,
            primaryBtnText = R.string.commonlib_exit_dialog_primary_btn,
            secondaryBtnText = R.string.commonlib_exit_dialog_secondary_btn,
            showNativeAd = true,
            requestKey = ExitDialogTag
        )
        val actionBottomSheetDialog = ActionBottomSheetDialog.newInstance(actionBottomSheetData)
        actionBottomSheetDialog.show(supportFragmentManager, ExitDialogTag)
    }

    /**
     * An empty back stack means only the main fragment is showing, so back asks to exit. Otherwise
     * an editor is on top: for example, with the crop screen open the count is 1, and popping
     * reverses its add and hide.
     */
    fun handleBack() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            showExitDialog()
        } else {
            PremiumHelperFacade.showPaywall(this)
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Each fragment is stored only while it is added, since putFragment needs a fragment the
     * manager holds. The keys match the lookups in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        fragment?.takeIf { it.isAdded }?.let { current ->
            supportFragmentManager.putFragment(outState, KEY_DOUBLE_EXPOSURE_FRAGMENT, current)
        }
        maskEditFragment?.takeIf { it.isAdded }?.let { current ->
            supportFragmentManager.putFragment(outState, KEY_MASK_EDIT_FRAGMENT, current)
        }
        cropFragment?.takeIf { it.isAdded }?.let { current ->
            supportFragmentManager.putFragment(outState, KEY_DRIP_CROP_FRAGMENT, current)
        }
        outState.putBoolean(KEY_IS_SAVED_BEFORE, savedBefore)
        super.onSaveInstanceState(outState)
    }
}

/**
 * The extra keys are shared by createIntent and onCreate.
 */
private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
private const val KEY_BUNDLE_MAX_SIZE = "KEY_BUNDLE_MAX_SIZE"
private const val KEY_BUNDLE_DEEPLINK_RESULT = "KEY_BUNDLE_DEEPLINK_RESULT"
/**
 * Saved state keys written in onSaveInstanceState and read back in onCreate.
 */
private const val KEY_DOUBLE_EXPOSURE_FRAGMENT = "KEY_DOUBLE_EXPOSURE_FRAGMENT"
private const val KEY_MASK_EDIT_FRAGMENT = "KEY_MASK_EDIT_FRAGMENT"
private const val KEY_DRIP_CROP_FRAGMENT = "KEY_DRIP_CROP_FRAGMENT"
private const val KEY_IS_SAVED_BEFORE = "KEY_IS_SAVED_BEFORE"
private const val ExitDialogTag = "DoubleExposureExitDialog"
