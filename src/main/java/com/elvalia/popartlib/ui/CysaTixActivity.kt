/*
 * Hosts the pop-art editor in one fragment container. On first launch it builds a PopArtFragment
 * from the intent extras; after recreation it gets the fragment references back from the saved
 * bundle and rebinds their listeners. Applying a filter puts a MaskEditFragment on top through a
 * back-stack transaction that also hides the pop-art fragment, and every mask-editor outcome
 * removes it again. Saving opens the share screen and sets isSavedBefore, which is kept across
 * recreation and blocks the cancel and error analytics after the first save. A back press pops the
 * back stack, or shows an exit sheet when the stack is empty.
 */
package com.elvalia.popartlib.ui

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
import core.InsetsHelper as WindowInsetsHelper
import app.errorreporting.ErrorReporter
import com.elvalia.common_libs.PHEventName
import com.elvalia.common_libs.base.BaseActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.popartlib.R

class CysaTixActivity : BaseActivity() {

    /**
     * Root editor fragment: created on first launch or restored from the bundle, shown again when
     * the mask editor closes, and the receiver of mask results.
     */
    private var popArtFragment: PopArtFragment? = null
    /**
     * Set while the mask editor is open; removeMaskEditFragment clears it only when its whole
     * transaction succeeds.
     */
    private var maskEditFragment: MaskEditFragment? = null

    /**
     * Becomes true on the first share and is written to the saved state, so logApply fires once
     * and logError/logCancel are skipped after a save.
     */
    private var isSavedBefore: Boolean = false

    //region Fragment Bindings
    private fun bindPopArtFragment(popArtFragment: PopArtFragment?) {
        // Null when no fragment was stored in the saved bundle.
        if (popArtFragment == null) return

        // Listeners live on the fragment instance, so a fragment the system restores has none
        // until onCreate binds it again.
        popArtFragment.setOnSavedListener { popArtSaveResult ->
            onPopArtSaved(
                this@CysaTixActivity,
                popArtSaveResult
            )
        }
        popArtFragment.setOnCancelListener {
            onPopArtBack(
                this@CysaTixActivity
            )
        }

        // Applying a filter opens the mask editor over this fragment.
        popArtFragment.setOnApplyListener { result ->
            onPopArtFilterSelected(
                this@CysaTixActivity,
                popArtFragment,
                result
            )
        }
        // Any pop-art error reports it, shows a toast and finishes the activity.
        popArtFragment.setOnErrorListener { onPopArtError(this@CysaTixActivity, it) }
    }

    private fun bindMaskEditFragment(maskEditFragment: MaskEditFragment?) {
        // A result also returns data to the pop-art fragment; the other three outcomes only close
        // the editor.
        if (maskEditFragment == null) return
        maskEditFragment.setOnResultListener { onMaskEditResult(this@CysaTixActivity, it) }
        maskEditFragment.setOnCancelListener { onMaskEditBack(this@CysaTixActivity) }
        maskEditFragment.setOnBackPressedListener { onMaskEditClose(this@CysaTixActivity) }
        maskEditFragment.setOnErrorListener { onMaskEditDismiss(this@CysaTixActivity) }
    }
    //endregion

    //region On Back Pressed
    fun onExitRequested() {
        // An empty back stack means only the pop-art screen is showing, so back asks to leave;
        // otherwise popping undoes the transaction that added the mask editor.
        if (supportFragmentManager.backStackEntryCount == 0) {
            showExitDialog()
        } else {
            supportFragmentManager.popBackStack()
        }
    }
    //endregion

    //region Dialog
    private fun showExitDialog() {
        // The same string is the dialog tag here and the request key in listenExitDialogResult.
        val exitDialog = ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                R.string.commonlib_exit_dialog_title,
                R.string.commonlib_exit_dialog_subtitle,
                R.string.commonlib_exit_dialog_primary_btn,
                R.string.commonlib_exit_dialog_secondary_btn,
                true,
                "CysaTixExitDialog",
            )
        )

        exitDialog.show(supportFragmentManager, "CysaTixExitDialog")
    }

    /**
     * Called in every onCreate, so a recreated activity still gets results from an exit sheet the
     * fragment manager restored.
     */
    private fun listenExitDialogResult() {
        ActionBottomSheetDialog.setResultListener(
            requestKey = "CysaTixExitDialog",
            fragmentManager = supportFragmentManager,
            lifecycleOwner = this,
            resultListener = { onExitDialogResult(this@CysaTixActivity, it) }
        )
    }
    //endregion

    //region On Create & Save Instance State
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_art)
        WindowInsetsHelper.applyInsets(findViewById(android.R.id.content))

        // A fresh launch reads the extras and adds the fragment. On recreation the fragment
        // manager has already restored the fragments, so only the references and listeners are set
        // up again.
        if (null == savedInstanceState) {
            // Logged only on a fresh launch, not on recreation.
            PopArtAnalytics.logClick()

            // A missing intent or extra falls back to a max size of 2000 and an empty path.
            val maxSize = intent?.extras?.getInt(KEY_BUNDLE_MAX_SIZE, 2000) ?: 2000
            val filePath = intent?.extras?.getString(KEY_BUNDLE_FILE_PATH, "") ?: ""

            // Null when the launch came without deep-link data.
            val deepLink = intent?.extras
                ?.getParcelable<DeepLinkResult.PopArtDeepLinkData>(KEY_BUNDLE_DEEPLINK_RESULT)


            popArtFragment = PopArtFragment.newInstance(
                deepLink,
                filePath,
                maxSize
            )

            // Listeners are bound before the add is committed.
            popArtFragment?.let(::bindPopArtFragment)
            popArtFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.cysaTixFragmentContainer, it).commit()
            }
        }

        if (savedInstanceState != null) {
            //pop art
            popArtFragment =
                supportFragmentManager.getFragment(savedInstanceState, KEY_POP_ART_FRAGMENT)
                    ?.let { it as PopArtFragment }

            popArtFragment?.let(::bindPopArtFragment)

            //mask edit
            maskEditFragment =
                supportFragmentManager.getFragment(savedInstanceState, KEY_MASK_EDIT_FRAGMENT)
                    ?.let { it as MaskEditFragment }
            maskEditFragment?.let(::bindMaskEditFragment)

            // False when the key is missing.
            isSavedBefore = savedInstanceState.getBoolean(KEY_IS_SAVED_BEFORE)
        }

        // Runs on both paths, so the exit sheet and the back handling work after recreation too.
        listenExitDialogResult()
        // Back presses go through onExitRequested instead of finishing directly.
        onBackPressedDispatcher.addCallback(this) { onExitRequested() }
    }

    override fun onResume() {
        super.onResume()
        // shareImage shows this overlay before starting the share screen; it is hidden again when
        // the user comes back.
        val relativeLayout = findViewById<RelativeLayout>(R.id.wait_layout)
        relativeLayout.visibility = View.GONE
    }

    /**
     * putFragment throws for a fragment that is not in the manager, so each fragment is stored
     * only while it is added.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        popArtFragment?.let {
            if (it.isAdded) {
                supportFragmentManager.putFragment(outState, KEY_POP_ART_FRAGMENT, popArtFragment!!)
            }
        }

        maskEditFragment?.let {
            if (it.isAdded) {
                supportFragmentManager.putFragment(
                    outState,
                    KEY_MASK_EDIT_FRAGMENT,
                    maskEditFragment!!
                )
            }
        }

        outState.putBoolean(KEY_IS_SAVED_BEFORE, isSavedBefore)

        super.onSaveInstanceState(outState)
    }
    //endregion

    //region Functions
    private fun removeMaskEditFragment() {
        // Any exception is swallowed. maskEditFragment is cleared only if every step before it
        // succeeds, including the !! dereferences.
        try {
            PremiumHelperFacade.showInterstitialAd(this@CysaTixActivity)
            supportFragmentManager
                .beginTransaction()
                .show(popArtFragment!!)
                .remove(maskEditFragment!!)
                .commit()
            // Drops the back-stack entry from onPopArtFilterSelected, so the next back press shows
            // the exit sheet and does not pop again.
            supportFragmentManager.popBackStackImmediate()
            maskEditFragment = null
        } catch (e: Exception) {
            //do nothing
        }
    }

    private fun shareImage(activity: Activity, imageFilePath: String) {
        // The wait overlay stays visible until onResume hides it on return.
        val relativeLayout = findViewById<RelativeLayout>(R.id.wait_layout)
        relativeLayout.visibility = View.VISIBLE

        // Runs only for the first share, even across recreation, because the flag is set just
        // after.
        if (!isSavedBefore) {
            PopArtAnalytics.logApply()
        }

        isSavedBefore = true

        activity.startActivity(
            ImageShareActivity.newIntent(
                context = activity,
                imageFilePath = imageFilePath
            )
        )
    }
    //endregion

    //region Pop Art Fragment Listeners
    private fun onPopArtSaved(activity: CysaTixActivity, popArtSaveResult: PopArtResult) {
        // Each save logs two events, under two other package names.
        PremiumHelperFacade.logEventForPackage(
            activity,
            "com.elvalia.photo_background_changer",
            PHEventName.POP_ART_SAVED
        )
        PremiumHelperFacade.logEventForPackage(
            activity,
            "com.elvalia.pip_collage",
            PHEventName.POP_ART_PHOTO
        )

        activity.shareImage(activity, popArtSaveResult.filePath)
    }

    private fun onPopArtBack(activity: CysaTixActivity) {
        activity.onExitRequested()
    }

    private fun onPopArtFilterSelected(
        activity: CysaTixActivity,
        popArtFragment: PopArtFragment,
        filterSelectionResult: PopArtApplyData
    ) {
        // The mask editor gets the request data, the source bitmap and the segmentation mask from
        // the apply result.
        activity.maskEditFragment =
            MaskEditFragment.newInstance(filterSelectionResult.maskEditFragmentRequestData)
        activity.maskEditFragment?.setSourceBitmap(filterSelectionResult.editedMaskBitmap)
        activity.maskEditFragment?.setMaskBitmap(filterSelectionResult.segmentationMask)
        activity.bindMaskEditFragment(activity.maskEditFragment)
        PremiumHelperFacade.showInterstitialAd(activity)
        // The add and the hide are one back-stack entry, so popping it removes the editor and
        // shows the pop-art fragment again.
        activity.supportFragmentManager
            .beginTransaction()
            .add(R.id.cysaTixFragmentContainer, activity.maskEditFragment!!)
            .addToBackStack(null)
            .hide(popArtFragment)
            .commit()
    }

    private fun onPopArtError(activity: CysaTixActivity, throwable: Throwable?) {
        // The error is logged only if nothing has been shared yet; the toast and finish always
        // happen.
        if (!activity.isSavedBefore) {
            PopArtAnalytics.logError()
        }
        throwable?.let {
            ErrorReporter.reportError(it)
        }
        Toast.makeText(
            activity,
            R.string.error,
            Toast.LENGTH_SHORT
        ).show()
        activity.finish()
    }
    //endregion

    //region Mask Edit Fragment Listeners
    private fun onMaskEditResult(
        activity: CysaTixActivity,
        maskEditFragmentResultData: MaskEditFragmentResultData
    ) {
        // The editor is removed first. If popArtFragment is null, the result is dropped.
        activity.removeMaskEditFragment()
        activity.popArtFragment?.setMaskResultData(maskEditFragmentResultData)
    }

    private fun onMaskEditBack(activity: CysaTixActivity) {
        activity.removeMaskEditFragment()
    }

    private fun onMaskEditClose(activity: CysaTixActivity) {
        activity.removeMaskEditFragment()
    }

    private fun onMaskEditDismiss(activity: CysaTixActivity) {
        activity.removeMaskEditFragment()
    }
    //endregion

    //region On Exit Dialog Result
    private fun onExitDialogResult(activity: CysaTixActivity, result: ActionBottomSheetResult) {
        // The primary button leaves, logging cancel only if nothing was shared; the secondary
        // button keeps the user in the editor.
        when (result) {
            ActionBottomSheetResult.PrimaryBtnClick -> {
                if (!activity.isSavedBefore) {
                    PopArtAnalytics.logCancel()
                }
                activity.finish()
            }

            ActionBottomSheetResult.SecondaryBtnClick -> {
                //do nothing
            }
        }
    }
    //endregion

    companion object {

        /**
         * Intent extras written by createIntent and read in onCreate on a fresh launch only.
         */
        private const val KEY_BUNDLE_MAX_SIZE = "KEY_BUNDLE_MAX_SIZE"
        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val KEY_BUNDLE_DEEPLINK_RESULT = "KEY_BUNDLE_DEEPLINK_RESULT"

        /**
         * Saved-state keys that bring the fragment references back after recreation.
         */
        private const val KEY_POP_ART_FRAGMENT = "KEY_POP_ART_FRAGMENT"
        private const val KEY_MASK_EDIT_FRAGMENT = "KEY_MASK_EDIT_FRAGMENT"

        private const val KEY_IS_SAVED_BEFORE = "KEY_IS_SAVED_BEFORE"

        /**
         * Builds the launch intent; the deep-link data may be null.
         */
        fun createIntent(
            context: Context,
            filePath: String,
            maxSize: Int,
            popArtDeepLinkData: DeepLinkResult.PopArtDeepLinkData?
        ) =
            Intent(context, CysaTixActivity::class.java).apply {
                putExtra(KEY_BUNDLE_FILE_PATH, filePath)
                putExtra(KEY_BUNDLE_MAX_SIZE, maxSize)
                putExtra(KEY_BUNDLE_DEEPLINK_RESULT, popArtDeepLinkData)
            }
    }
}
