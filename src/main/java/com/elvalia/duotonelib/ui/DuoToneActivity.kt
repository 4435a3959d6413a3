/*
 * Hosts the duotone editor fragment and wires its callbacks for sharing, back, mask-edit requests
 * and failures. A mask-edit request adds a MaskEditFragment over the hidden duotone fragment on
 * the back stack. Each way out of the editor removes the editor and shows the duotone fragment
 * again, and only a result is forwarded to the duotone fragment. Fragment references and
 * isSavedBefore are saved in the instance state and restored. Callbacks are rebound after
 * recreation, because the lambdas are not restored with the fragments.
 */
package com.elvalia.duotonelib.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import com.elvalia.common_libs.base.BaseActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.duotonelib.R
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import core.InsetsHelper
import app.core.PremiumHelperFacade
import app.errorreporting.ErrorReporter

class DuoToneActivity : BaseActivity() {

    /**
     * Null until onCreate either creates the fragment or restores it from saved state.
     */
    private var duoToneFragment: DuoToneFragment? = null
    /**
     * Set only while an editor is shown; it is cleared after the editor is removed successfully.
     */
    private var maskEditFragment: MaskEditFragment? = null

    /**
     * Becomes true once sharing has started; from then on the apply, error and cancel analytics
     * events are no longer sent, and the flag survives recreation.
     */
    private var isSavedBefore = false

    private fun startImageShare(activity: Activity, filePath: String) {
        // Shows the wait overlay, which onResume hides when the user returns from the share
        // screen.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.VISIBLE
        if (!isSavedBefore) DuoToneAnalytics.sendApplyClicked()
        isSavedBefore = true
        activity.startActivity(ImageShareActivity.newIntent(activity, filePath))
    }

    private fun onImageShareResult(imageShareResult: ImageShareResult) {
        startImageShare(this, imageShareResult.filePath)
    }

    private fun onBackRequested() {
        handleBackPress()
    }

    private fun onMaskEditRequested(duoToneRoot: DuoToneFragment, maskEditRequest: MaskEditRequest) {
        // The reference is stored before binding, so removeMaskEditFragment and
        // onSaveInstanceState can find the editor.
        val maskEditFragment = MaskEditFragment.newInstance(maskEditRequest.requestData).apply {
            this@DuoToneActivity.maskEditFragment = this
            this.setSourceBitmap(maskEditRequest.sourceBitmap)
            this.setMaskBitmap(maskEditRequest.maskBitmap)
        }
        bindMaskEditFragment(maskEditFragment)

        PremiumHelperFacade.showInterstitialAd(this)

        // The editor is added to the back stack and the root fragment is hidden, so a back press
        // pops the editor in handleBackPress.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.duoToneFragmentContainer, maskEditFragment)
            .addToBackStack(null)
            .hide(duoToneRoot)
            .commit()
    }

    /**
     * Reports the throwable if there is one, shows an error toast and closes the whole activity.
     */
    private fun onMaskEditFailed(throwable: Throwable?) {
        throwable?.let {
            ErrorReporter.reportError(it)
        }
        if (!isSavedBefore) DuoToneAnalytics.sendErrorShown()
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * All four outcomes close the editor; the error listener is routed to onMaskEditDismissed.
     */
    private fun bindMaskEditFragment(maskEditFragment: MaskEditFragment?) {
        maskEditFragment?.let {
            it.setOnResultListener { onMaskEditResult(it) }
            it.setOnCancelListener { onMaskEditCancelled() }
            it.setOnBackPressedListener { onMaskEditSkipped() }
            it.setOnErrorListener { onMaskEditDismissed() }
        } ?: return
    }

    private fun onMaskEditResult(maskEditResultData: MaskEditFragmentResultData) {
        removeMaskEditFragment()
        duoToneFragment?.applyMaskEditResult(maskEditResultData)
    }

    private fun onMaskEditCancelled() {
        removeMaskEditFragment()
    }

    private fun onMaskEditSkipped() {
        removeMaskEditFragment()
    }

    private fun onMaskEditDismissed() {
        removeMaskEditFragment()
    }

    fun handleBackPress() {
        // The duotone fragment is added without a back-stack entry, so a count of zero means no
        // editor is open and the exit dialog is shown.
        if (supportFragmentManager.backStackEntryCount == 0) {
            showExitDialog()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    private fun showExitDialog() {
        // The tag matches the key used in observeExitDialog, so the dialog's result reaches
        // onExitDialogResult.
        ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                R.string.commonlib_exit_dialog_title,
                R.string.commonlib_exit_dialog_subtitle,
                R.string.commonlib_exit_dialog_primary_btn,
                R.string.commonlib_exit_dialog_secondary_btn,
                true,
                "DuotoneExitDialog"
            )
        ).show(supportFragmentManager, "DuotoneExitDialog")
    }

    private fun removeMaskEditFragment() {
        try {
            PremiumHelperFacade.showInterstitialAd(this)
            // Shows the root fragment, removes the editor and then pops the back-stack entry that
            // onMaskEditRequested added.
            supportFragmentManager
                .beginTransaction()
                .show(duoToneFragment!!)
                .remove(maskEditFragment!!)
                .commit()
            supportFragmentManager.popBackStackImmediate()
            maskEditFragment = null
        } catch (ex: Exception) {
            // A null reference at the !! lands here; the error is reported and the stack is popped
            // only when the state is not yet saved, because popping after that throws.
            ErrorReporter.reportError(ex)
            if (!supportFragmentManager.isStateSaved) supportFragmentManager.popBackStack()
        }
    }

    private fun observeExitDialog() {
        // Registered on each onCreate, including after recreation.
        ActionBottomSheetDialog.setResultListener(
            "DuotoneExitDialog",
            supportFragmentManager,
            this
        ) { onExitDialogResult(it) }
    }

    private fun onExitDialogResult(actionBottomSheetResult: ActionBottomSheetResult) {
        when (actionBottomSheetResult) {
            // Sends the cancel event only if sharing never started, then closes the activity.
            ActionBottomSheetResult.PrimaryBtnClick -> {
                if (!isSavedBefore) DuoToneAnalytics.sendCancelClicked()
                finish()
            }
            // Dismissing with the secondary button does nothing.
            ActionBottomSheetResult.SecondaryBtnClick -> {

            }
        }
    }

    fun bindDuoToneFragment(duoToneFragment: DuoToneFragment?) {
        duoToneFragment?.let { fragment ->
            fragment.setOnImageShareResult { onImageShareResult(it) }
            fragment.setOnBackRequested { onBackRequested() }
            // The fragment is captured so onMaskEditRequested can hide it while the editor is
            // shown.
            fragment.setOnMaskEditRequested { onMaskEditRequested(fragment, it) }
            fragment.setOnMaskEditFailed { onMaskEditFailed(it) }
        } ?: return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, and the insets are then applied to the
        // content view.
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duo_tone)
        InsetsHelper.applyInsets(findViewById(android.R.id.content))

        // Only on the first launch; after recreation the FragmentManager restores its fragments
        // itself, so adding another would create a duplicate.
        if (savedInstanceState == null) {
            DuoToneAnalytics.sendClicked()
            // A missing extra gives a max size of 2000 and an empty file path.
            val maxSize = intent.extras?.getInt(KEY_BUNDLE_MAX_SIZE, 2000) ?: 2000
            val filePath = intent.extras?.getString(KEY_BUNDLE_FILE_PATH, "") ?: ""
            val deeplinkData : DeepLinkResult.DuotoneDeepLinkData? = intent.extras?.getParcelable(KEY_BUNDLE_DEEPLINK_RESULT)
            duoToneFragment = DuoToneFragment.newInstance(deeplinkData, filePath, maxSize)
            bindDuoToneFragment(duoToneFragment)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.duoToneFragmentContainer, duoToneFragment!!)
                .commit()
        }

        // The restored instances are rebound here, because their callbacks were lost on
        // recreation.
        savedInstanceState?.let {

            val hasDuoToneFragment =
                supportFragmentManager.getFragment(savedInstanceState, KEY_DUO_TONE_FRAGMENT)
            hasDuoToneFragment?.let {
                duoToneFragment = it as DuoToneFragment
                bindDuoToneFragment(duoToneFragment)
            }

            val hasMaskEditFragment =
                supportFragmentManager.getFragment(savedInstanceState, KEY_MASK_EDIT_FRAGMENT)
            hasMaskEditFragment?.let {
                maskEditFragment = it as MaskEditFragment
                bindMaskEditFragment(maskEditFragment)
            }

            isSavedBefore = savedInstanceState.getBoolean(KEY_IS_SAVED_BEFORE)
        }

        observeExitDialog()
        // System back is routed through handleBackPress, the same as the fragment's own back
        // request.
        onBackPressedDispatcher.addCallback(this) { handleBackPress() }
    }

    override fun onResume() {
        super.onResume()
        // Hides the overlay that startImageShare showed.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // Only added fragments are stored, because putFragment throws for a fragment that the
        // manager does not hold.
        if (duoToneFragment?.isAdded == true) {
            supportFragmentManager.putFragment(
                outState,
                KEY_DUO_TONE_FRAGMENT,
                duoToneFragment!!
            )
        }

        if (maskEditFragment?.isAdded == true) {
            supportFragmentManager.putFragment(
                outState,
                KEY_MASK_EDIT_FRAGMENT,
                maskEditFragment!!
            )
        }

        outState.putBoolean(KEY_IS_SAVED_BEFORE, isSavedBefore)

        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_DUO_TONE_FRAGMENT = "KEY_DUO_TONE_FRAGMENT"
        private const val KEY_MASK_EDIT_FRAGMENT = "KEY_MASK_EDIT_FRAGMENT"
        private const val KEY_IS_SAVED_BEFORE = "KEY_IS_SAVED_BEFORE"
        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val KEY_BUNDLE_MAX_SIZE = "KEY_BUNDLE_MAX_SIZE"
        private const val KEY_BUNDLE_DEEPLINK_RESULT = "KEY_BUNDLE_DEEPLINK_RESULT"

        /**
         * Builds the extras that onCreate reads; the deep link data may be null.
         */
        fun createIntent(context: Context, filePath: String, maxSize: Int, duotoneDeepLinkData: DeepLinkResult.DuotoneDeepLinkData?): Intent {
            val intent = Intent(context, DuoToneActivity::class.java)
            intent.putExtra(KEY_BUNDLE_FILE_PATH, filePath)
            intent.putExtra(KEY_BUNDLE_MAX_SIZE, maxSize)
            intent.putExtra(KEY_BUNDLE_DEEPLINK_RESULT, duotoneDeepLinkData)
            return intent
        }
    }

}
