/*
 * Hosts the poster editor and, when asked, a mask editor that sits on top of it. On first launch
 * it reads the max size, file path and deep link data from the intent extras and adds an
 * ImagePosterFragment. After recreation it looks up both fragments in the saved bundle and wires
 * their callbacks again. A mask-edit request hides the poster fragment and adds a MaskEditFragment
 * with a back stack entry; each mask outcome goes through removeMaskEditFragment. isSavedBefore is
 * kept across recreation and stops apply, cancel and error analytics once a save has happened.
 */
package com.elvalia.imageposterlib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import app.core.PremiumHelperFacade
import core.InsetsHelper as ViewInsetsHelper
import com.elvalia.common_libs.PHEventName
import com.elvalia.common_libs.base.BaseActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.imageposterlib.ui.ImagePosterFragment
import com.elvalia.imageposterlib.ui.MaskEditReadyResult
import com.elvalia.imageposterlib.ui.PosterAnalytics
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.maskeditlib.ui.MaskEditFragment

class ImagePosterActivity : BaseActivity() {

    /**
     * Set to true by the first save; from then on the apply, cancel and error analytics calls are
     * skipped.
     */
    private var isSavedBefore: Boolean = false

    /**
     * Kept so that onSaveInstanceState can store the fragments and removeMaskEditFragment can show
     * and remove them.
     */
    private var imagePosterFragment: ImagePosterFragment? = null
    private var maskEditFragment: MaskEditFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_poster)

        ViewInsetsHelper.applyInsets(findViewById(android.R.id.content))

        // Runs only on a fresh start, because after recreation the fragment manager already holds
        // the restored fragment and adding it again would duplicate it.
        if (savedInstanceState == null) {
            PosterAnalytics.trackClick()

            // Missing extras fall back to a max size of 1500, an empty path and default deep link
            // data.
            val maxSize = intent.extras?.getInt(KEY_BUNDLE_MAX_SIZE, 1500) ?: 1500
            val filepath = intent.extras?.getString(KEY_BUNDLE_FILE_PATH, "") ?: ""
            val deeplinkResult =
                intent.extras?.getParcelable<DeepLinkResult.PosterDeepLinkData>(KEY_BUNDLE_DEEPLINK_RESULT)
                    ?: DeepLinkResult.PosterDeepLinkData()

            val fragment =
                ImagePosterFragment.createInstance(deeplinkResult, filepath, maxSize)
                    .also {
                        imagePosterFragment = it
                        bindFragmentCallbacks(it)
                    }

            supportFragmentManager.beginTransaction()
                .add(R.id.imagePosterFragmentContainer, fragment)
                .commit()
        }

        // The callbacks are plain setters, so fragments restored from the bundle are bound again
        // here; the type checks skip a key that was not saved.
        savedInstanceState?.let {
            val posterFragment =
                supportFragmentManager.getFragment(it, KEY_IMAGE_POSTER_FRAGMENT)
            if (posterFragment is ImagePosterFragment) {
                imagePosterFragment = posterFragment
                bindFragmentCallbacks(posterFragment)
            }

            val maskEditFrag =
                supportFragmentManager.getFragment(it, KEY_MASK_EDIT_FRAGMENT)
            if (maskEditFrag is MaskEditFragment) {
                maskEditFragment = maskEditFrag
                attachMaskEditFragment(maskEditFrag)
            }

            isSavedBefore = it.getBoolean(KEY_IS_SAVED_BEFORE)
        }

        // Runs on both the fresh and the restored path, so exit dialog results reach this activity
        // after recreation as well.
        registerExitDialogListener()
        onBackPressedDispatcher.addCallback(this) { handleBackPress() }
    }

    /**
     * Routes the poster fragment's events: a save goes to sharing, an error to a toast and finish,
     * a back click to handleBackPress, and a mask request to onMaskEditReady. A null argument does
     * nothing.
     */
    fun bindFragmentCallbacks(posterFragment: ImagePosterFragment?) {
        posterFragment ?: return
        posterFragment.setOnFileSavedListener { result ->
            PremiumHelperFacade.logEventForPackages(
                this@ImagePosterActivity,
                listOf(
                    "com.elvalia.photo_background_changer",
                    "com.elvalia.tbt"
                ),
                PHEventName.POSTER_SAVED
            )
            startShareActivity(this@ImagePosterActivity, result.filePath)
        }
        posterFragment.setOnItemIdListener { filePath ->
            openPosterLibrary(filePath)
        }
        posterFragment.setOnBackClickListener {
            handleBackPress()
        }
        posterFragment.setOnErrorListener {
            if (!isSavedBefore) PosterAnalytics.trackError()
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
            finish()
        }
        // onMaskEditReady is an extension on ImagePosterFragment, so its receiver is the poster
        // fragment that the mask transaction hides.
        posterFragment.setOnMaskEditRequestListener { posterFragment.onMaskEditReady(it) }
    }

    /**
     * Matches dialog results by TAG_POSTER_EXIT_DIALOG, the same key that showExitDialog uses as
     * requestKey.
     */
    private fun registerExitDialogListener() {
        ActionBottomSheetDialog.setResultListener(
            TAG_POSTER_EXIT_DIALOG,
            supportFragmentManager,
            this,
        ) { result ->
            when (result) {
                // The primary button exits; the cancel event is logged only if nothing was saved.
                ActionBottomSheetResult.PrimaryBtnClick -> {
                    if (!isSavedBefore) PosterAnalytics.trackCancel()
                    finish()
                }
                ActionBottomSheetResult.SecondaryBtnClick -> Unit
            }
        }
    }

    /**
     * Shows the paywall with the source "imageposterlib".
     */
    fun openPosterLibrary(path: String) {
        PremiumHelperFacade.showPaywallForSource(this@ImagePosterActivity, "imageposterlib")
    }

    private fun startShareActivity(activity: Activity, filePath: String) {
        // The wait overlay stays visible until onResume hides it, which happens when the user
        // returns from the share screen.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.VISIBLE
        if (!isSavedBefore) PosterAnalytics.trackApply()
        isSavedBefore = true
        val shareIntent = ImageShareActivity.newIntent(activity, filePath)
        activity.startActivity(shareIntent)
    }

    override fun onResume() {
        super.onResume()
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        with(supportFragmentManager) {
            // putFragment throws for a fragment that is not in this manager, so only added
            // fragments are stored.
            imagePosterFragment?.let {
                if (it.isAdded) putFragment(outState, KEY_IMAGE_POSTER_FRAGMENT, it)
            }
            maskEditFragment?.let {
                if (it.isAdded) putFragment(outState, KEY_MASK_EDIT_FRAGMENT, it)
            }
        }
        outState.putBoolean(KEY_IS_SAVED_BEFORE, isSavedBefore)
        super.onSaveInstanceState(outState)
    }

    /**
     * onMaskEditReady adds the only back stack entry this class creates, so a non-empty stack
     * means the mask editor is open and popping it closes the editor.
     */
    fun handleBackPress() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            showExitDialog()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    private fun showExitDialog() {
        ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                primaryBtnText = R.string.commonlib_exit_dialog_primary_btn,
                secondaryBtnText = R.string.commonlib_exit_dialog_secondary_btn,
                title = R.string.commonlib_exit_dialog_title,
                subtitleRes = R.string.commonlib_exit_dialog_subtitle,
                showNativeAd = true,
                requestKey = TAG_POSTER_EXIT_DIALOG
            )
        ).show(supportFragmentManager, TAG_POSTER_EXIT_DIALOG)
    }

    /**
     * Creates the mask editor from the request data, hands it the source and neural-result
     * bitmaps, and binds its listeners before the transaction adds it. The poster fragment is
     * hidden rather than removed, so it keeps its state for setMaskEditResult.
     */
    private fun ImagePosterFragment.onMaskEditReady(event: MaskEditReadyResult) {
        val maskEditFragment = MaskEditFragment.newInstance(event.maskEditFragmentRequestData)
            .also { maskEditFragment = it }
        maskEditFragment.setSourceBitmap(event.originalBitmap)
        maskEditFragment.setMaskBitmap(event.neuralResultBitmap)
        attachMaskEditFragment(maskEditFragment)

        // An interstitial is requested both on entering and on leaving the mask editor.
        PremiumHelperFacade.showInterstitialAd(this@ImagePosterActivity)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.imagePosterFragmentContainer, maskEditFragment)
            .addToBackStack(null)
            .hide(this)
            .commit()
    }

    /**
     * Each of the four outcomes closes the editor; only a result is passed on to the poster
     * fragment. A null argument does nothing.
     */
    private fun attachMaskEditFragment(maskEditFragment: MaskEditFragment?) {
        maskEditFragment ?: return

        maskEditFragment.setOnResultListener { result ->
            removeMaskEditFragment()
            imagePosterFragment?.setMaskEditResult(result)
        }
        maskEditFragment.setOnCancelListener {
            removeMaskEditFragment()
        }
        maskEditFragment.setOnBackPressedListener {
            removeMaskEditFragment()
        }
        maskEditFragment.setOnErrorListener {
            removeMaskEditFragment()
        }
    }

    /**
     * Shows the poster fragment, removes the editor, and then pops the back stack entry left by
     * onMaskEditReady. If either reference is null, the !! throws before anything is committed and
     * the exception is swallowed.
     */
    private fun removeMaskEditFragment() {
        try {
            PremiumHelperFacade.showInterstitialAd(this@ImagePosterActivity)
            supportFragmentManager
                .beginTransaction()
                .show(imagePosterFragment!!)
                .remove(maskEditFragment!!)
                .commit()
            supportFragmentManager.popBackStackImmediate()
            // Cleared so that onSaveInstanceState does not store an editor that has been removed.
            maskEditFragment = null
        } catch (e: Exception) {
            // Ignored: either fragment may already be missing
        }
    }

    companion object {
        private const val TAG_POSTER_EXIT_DIALOG = "PosterExitDialog"

        private const val KEY_BUNDLE_MAX_SIZE = "KEY_BUNDLE_MAX_SIZE"
        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val KEY_BUNDLE_DEEPLINK_RESULT = "KEY_BUNDLE_DEEPLINK_RESULT"

        private const val KEY_IMAGE_POSTER_FRAGMENT = "KEY_IMAGE_POSTER_FRAGMENT"
        private const val KEY_MASK_EDIT_FRAGMENT = "KEY_MASK_EDIT_FRAGMENT"

        private const val KEY_IS_SAVED_BEFORE = "KEY_IS_SAVED_BEFORE"

        /**
         * Writes the extras that onCreate reads back. A null data value gives default
         * PosterDeepLinkData when the activity starts.
         */
        fun createIntent(
            context: Context,
            filePath: String,
            maxSize: Int,
            data: DeepLinkResult.PosterDeepLinkData?
        ): Intent {
            return Intent(context, ImagePosterActivity::class.java).apply {
                putExtra(KEY_BUNDLE_FILE_PATH, filePath)
                putExtra(KEY_BUNDLE_MAX_SIZE, maxSize)
                putExtra(KEY_BUNDLE_DEEPLINK_RESULT, data)
            }
        }
    }
}
