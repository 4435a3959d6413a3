/*
 * Hosts one MagicImageFragment, sends its result, close, selection and error callbacks to activity
 * handlers, and routes back presses through an exit confirmation sheet. A first creation builds
 * the fragment from the extras that createIntent writes. A recreation restores that fragment and
 * the savedBefore flag, then attaches the listeners again. A shared result sets savedBefore, which
 * stops the error, cancel and repeated apply analytics events from being logged.
 */
package com.elvalia.magiclib.ui

import app.analytics.MagicEventLogger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import com.elvalia.common_libs.base.BaseActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.magiclib.ui.magic.MagicImageFragment
import com.elvalia.magiclib.R
import com.elvalia.magiclib.ui.magic.MagicResult
import app.core.PremiumHelperFacade
import core.InsetsHelper as WindowHelper
import app.errorreporting.ErrorReporter

/**
 * Main Activity of Magic Lib.
 */
class MagicActivity : BaseActivity() {

    /**
     * Magic Fragment.
     */
    private var imageFragment: MagicImageFragment? = null

    /**
     * Indicates whether imageResult was processed or not.
     */
    private var savedBefore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate and the content view, and insets are then
        // applied to the root content view.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic)
        WindowHelper.applyInsets(findViewById(android.R.id.content))

        // FLAG_SECURE keeps window contents out of screenshots and non-secure displays, and
        // onDestroy clears it.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // A null bundle means a fresh start, so the click event is logged once and the fragment is
        // built from the extras.
        if (savedInstanceState == null) {
            MagicEventLogger.logClickEvent()

            // A missing key gives MAX_IMAGE_SIZE, and null extras give null, which newInstance's
            // argument also turns into 2000. A missing path becomes an empty string.
            val maxImageSize = intent.extras?.getInt(KEY_BUNDLE_MAX_SIZE, MAX_IMAGE_SIZE)
            val imagePath = intent.extras?.getString(KEY_BUNDLE_FILE_PATH, "") ?: ""
            // A missing parcel becomes a default MagicDeepLinkData, which matches what
            // createIntent stores for null.
            val magicDeepLinkData =
                intent.extras?.getParcelable<DeepLinkResult.MagicDeepLinkData>(KEY_BUNDLE_MAGIC_DEEPLINK)
                    ?: DeepLinkResult.MagicDeepLinkData()

            imageFragment = MagicImageFragment.newInstance(
                magicDeepLinkData = magicDeepLinkData,
                imagePath,
                maxSize = maxImageSize ?: MAX_IMAGE_SIZE,
            )
            attachFragment(imageFragment)

            supportFragmentManager.beginTransaction()
                .add(
                    R.id.magicFragmentContainer,
                    imageFragment!!,
                ).commit()
        }

        if (savedInstanceState != null) {
            // This reads back the fragment saved in onSaveInstanceState, or null if it was not
            // added then. Listeners are set again so its callbacks reach this new activity
            // instance.
            imageFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                KEY_MAGIC_FRAGMENT,
            ) as MagicImageFragment?
            imageFragment?.let {
                attachFragment(it)
            }

            // Restoring the flag stops apply, error and cancel events from firing again after a
            // result was shared.
            savedBefore = savedInstanceState.getBoolean(KEY_IS_SAVED_BEFORE)
        }

        // Both registrations run on every creation, so back presses and exit sheet results are
        // still handled after recreation.
        registerExitDialogListener()
        onBackPressedDispatcher.addCallback(this) { onExitRequested() }
    }

    override fun onDestroy() {
        imageFragment = null
        window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Hides the wait overlay that startImageShare shows, for example when the user returns
        // from the share screen.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // putFragment only accepts a fragment held by this manager, so a fragment that is not
        // added is skipped and restores as null.
        imageFragment?.let { fragment ->
            if (fragment.isAdded) {
                supportFragmentManager.putFragment(
                    outState,
                    KEY_MAGIC_FRAGMENT,
                    fragment,
                )
            }
        }

        outState.putBoolean(KEY_IS_SAVED_BEFORE, savedBefore)

        super.onSaveInstanceState(outState)
    }

    fun onExitRequested() {
        // With an empty back stack, back asks for confirmation; otherwise it only pops the top
        // entry.
        if (supportFragmentManager.backStackEntryCount == 0) {
            showExitDialog()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    fun attachFragment(fragment: MagicImageFragment?) {
        // A null fragment, such as one that could not be restored, is ignored.
        if (fragment == null) {
            return
        }

        fragment.setOnResultListener { magicImageResult ->
            onImageResult(magicImageResult)
        }

        fragment.setOnCloseListener {
            onBackRequested()
        }

        fragment.setOnSelectionListener { styleIconId ->
            onMagicItemSelected(styleIconId)
        }

        fragment.setOnErrorListener { throwable ->
            handleError(throwable)
        }
    }

    /**
     * The sheet sends its button result under EXIT_DIALOG_TAG, and the listener is bound to this
     * activity's lifecycle.
     */
    private fun registerExitDialogListener() {
        ActionBottomSheetDialog.setResultListener(
            requestKey = EXIT_DIALOG_TAG,
            fragmentManager = supportFragmentManager,
            lifecycleOwner = this
        ) { result -> handleExitResult(result) }
    }

    private fun onMagicItemSelected(styleIconId: String) {
        openMagicScreen(styleIconId)
    }

    private fun openMagicScreen(styleId: String) {
        // Selecting an item shows the paywall with the source "magic".
        PremiumHelperFacade.showPaywallForSource(
            activity = this,
            source = "magic"
        )
    }

    /**
     * Back button is pressed.
     */
    private fun onBackRequested() {
        onExitRequested()
    }

    /**
     * Called upon error.
     */
    private fun handleError(throwable: Throwable?) {
        // The error event is logged only while nothing has been shared. The screen always closes
        // after the toast.
        if (!savedBefore) {
            MagicEventLogger.logErrorEvent()
        }

        throwable?.let { error ->
            ErrorReporter.reportError(error)
        }

        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Called for image fragment result.
     */
    private fun onImageResult(magicImageResult: MagicResult) {
        startImageShare(this, magicImageResult.resultPath)
    }

    /**
     * Opens the image share screen for the given file.
     */
    private fun startImageShare(
        activity: Activity,
        filePath: String,
    ) {
        // The overlay stays visible until onResume runs again. Only the first result logs the
        // apply event, and savedBefore then stays true.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.VISIBLE

        if (!savedBefore) {
            MagicEventLogger.logApplyEvent()
        }

        savedBefore = true
        activity.startActivity(ImageShareActivity.newIntent(activity, filePath))
    }

    private fun showExitDialog() {
        val exitDialog = ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                title = R.string.commonlib_exit_dialog_title,
                subtitleRes = R.string.commonlib_exit_dialog_subtitle,
                primaryBtnText = R.string.commonlib_exit_dialog_primary_btn,
                secondaryBtnText = R.string.commonlib_exit_dialog_secondary_btn,
                showNativeAd = true,
                requestKey = EXIT_DIALOG_TAG
            )
        )
        // The tag matches the request key, so the sheet's result reaches handleExitResult.
        exitDialog.show(supportFragmentManager, EXIT_DIALOG_TAG)
    }

    private fun handleExitResult(result: ActionBottomSheetResult) {
        when (result) {
            // Confirming exit logs cancel only if nothing was shared, then closes the activity;
            // the secondary button leaves it open.
            ActionBottomSheetResult.PrimaryBtnClick -> {
                if (!savedBefore) {
                    MagicEventLogger.logCancelEvent()
                }
                finish()
            }

            ActionBottomSheetResult.SecondaryBtnClick -> Unit
        }
    }

    companion object {
        private const val MAX_IMAGE_SIZE = 2000

        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val KEY_BUNDLE_MAX_SIZE = "KEY_BUNDLE_MAX_SIZE"
        private const val KEY_BUNDLE_MAGIC_DEEPLINK = "KEY_BUNDLE_MAGIC_DEEPLINK"

        private const val KEY_MAGIC_FRAGMENT = "KEY_MAGIC_FRAGMENT"
        private const val KEY_IS_SAVED_BEFORE = "KEY_IS_SAVED_BEFORE"
        private const val EXIT_DIALOG_TAG = "MagicExitDialog"

        /**
         * Creates main magic activity intent.
         */
        fun createIntent(
            context: Context,
            imagePath: String,
            maxImageSize: Int,
            magicDeepLinkData: DeepLinkResult.MagicDeepLinkData?
        ): Intent {
            // onCreate reads these keys back, and a null deep link is stored as a default
            // instance.
            return Intent(context, MagicActivity::class.java).apply {
                putExtra(KEY_BUNDLE_FILE_PATH, imagePath)
                putExtra(KEY_BUNDLE_MAX_SIZE, maxImageSize)
                putExtra(
                    KEY_BUNDLE_MAGIC_DEEPLINK,
                    magicDeepLinkData ?: DeepLinkResult.MagicDeepLinkData()
                )
            }
        }
    }
}
