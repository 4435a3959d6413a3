/*
 * Hosts the photo editor, adding a PhotoEditorFragment built from the intent's
 * PhotoEditorFragmentBundle to R.id.containerPhotoEditor and resetting the shared HistoryManager
 * first. Other screens are layered over it: showFragment adds a screen, hides the editor and
 * records a back-stack entry, and closeFragment shows the editor again, removes the screen and
 * pops that entry. Back presses pop the stack, or with an empty stack open an exit bottom sheet
 * whose primary button resets history and finishes. The editorFragment reference is saved with
 * putFragment and restored in onCreate, so both helpers can still reach the editor after
 * recreation.
 */
package com.elvalia.photoeditorlib.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.torroria.HistoryManager
import app.errorreporting.ErrorReporter
import com.elvalia.common_libs.base.BaseActivity
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.photoeditorlib.R
import extensions.runOnFirstCreate
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.activity.addCallback
import core.InsetsHelper

class PhotoEditorActivity : BaseActivity() {

    companion object {
        /**
         * Bundle keys: the intent extra holding the fragment bundle, and the saved-state key for
         * the editor fragment reference.
         */
        private const val KEY_ACTIVITY_BUNDLE = "KEY_ACTIVITY_BUNDLE"
        private const val KEY_PHOTO_EDITOR_FRAGMENT = "KEY_PHOTO_EDITOR_FRAGMENT"
        /**
         * Used both as the dialog's fragment tag and as the result key the listener is registered
         * under, so the two must stay equal.
         */
        private const val EXIT_DIALOG_KEY = "PhotoEditorLibExitDialog"

        fun createIntent(
            context: Context,
            photoEditorFragmentBundle: PhotoEditorFragmentBundle
        ): Intent {
            return Intent(context, PhotoEditorActivity::class.java).apply {
                putExtra(KEY_ACTIVITY_BUNDLE, photoEditorFragmentBundle)
            }
        }

        /**
         * Handles the exit sheet's result; the secondary button does nothing, so the editor stays
         * open.
         */
        private fun onExitDialogResult(
            activity: PhotoEditorActivity,
            result: ActionBottomSheetResult
        ) {
            when (result) {
                ActionBottomSheetResult.PrimaryBtnClick -> {
                    // Clears the shared HistoryManager before finishing, so this session's history
                    // is not left behind.
                    HistoryManager.reset()
                    activity.finish()
                }
                ActionBottomSheetResult.SecondaryBtnClick -> {
                }
            }
        }

        /**
         * If the intent has no bundle, nothing is added and editorFragment stays null;
         * showFragment and closeFragment then throw on the !! inside their try blocks, and the
         * error is reported.
         */
        private fun addEditorFragment(activity: PhotoEditorActivity) {
            val photoEditorFragmentBundle = activity.intent.extras?.getParcelable(
                KEY_ACTIVITY_BUNDLE
            ) as PhotoEditorFragmentBundle?

            photoEditorFragmentBundle?.let {
                // The reset runs before the new fragment is created, so the session starts with
                // empty history.
                HistoryManager.reset()
                activity.editorFragment = PhotoEditorFragment.newInstance(photoEditorFragmentBundle)
                activity.supportFragmentManager.beginTransaction()
                    .add(R.id.containerPhotoEditor, activity.editorFragment!!)
                    .commit()
            }
        }
    }

    /**
     * Runs on every onCreate, with this activity as owner, so the current instance handles results
     * for EXIT_DIALOG_KEY.
     */
    private fun registerExitDialogListener() {
        ActionBottomSheetDialog.setResultListener(
            EXIT_DIALOG_KEY,
            supportFragmentManager,
            this
        ) { result -> onExitDialogResult(this, result) }
    }

    private fun showExitDialog() {
        val dialog = ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                R.string.commonlib_exit_dialog_title,
                R.string.commonlib_exit_dialog_subtitle,
                R.string.commonlib_exit_dialog_primary_btn,
                R.string.commonlib_exit_dialog_secondary_btn,
                true,
                EXIT_DIALOG_KEY
            )
        )

        dialog.show(
            supportFragmentManager,
            EXIT_DIALOG_KEY
        )
    }

    /**
     * Back-stack entries come only from showFragment's addToBackStack, so a count of zero means
     * the editor itself is on screen.
     */
    fun handleBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            showExitDialog()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    private var editorFragment: PhotoEditorFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate; since content then draws behind the system bars,
        // InsetsHelper applies the insets to the content view below.
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_editor)

        InsetsHelper.applyInsets(findViewById(android.R.id.content))

        runOnFirstCreate(savedInstanceState) { addEditorFragment(this) }

        // On recreation the fragment manager restores the added fragment itself, so only the field
        // needs rebuilding from the saved reference.
        if (savedInstanceState != null) {
            supportFragmentManager.getFragment(savedInstanceState, KEY_PHOTO_EDITOR_FRAGMENT)
                ?.let { fragment ->
                    if (fragment is PhotoEditorFragment) {
                        editorFragment = fragment
                    }
                }
        }

        registerExitDialogListener()

        // Back, and BackPressFragment's navigateBack, come here unless a stacked screen's own
        // callback takes them first.
        onBackPressedDispatcher.addCallback(this) { handleBackPressed() }
    }

    /**
     * The reference is stored before super.onCreate saves fragment state, keyed so onCreate can
     * fetch the same instance back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        editorFragment?.let {
            supportFragmentManager.putFragment(outState, KEY_PHOTO_EDITOR_FRAGMENT, it)
        }
        super.onSaveInstanceState(outState)
    }

    fun closeFragment(fragment: Fragment?) {
        fragment ?: return

        // Waiting for RESUMED keeps the commit from running after state is saved, where
        // FragmentManager would throw IllegalStateException.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                // Cancels the launching coroutine so this block runs only once.
                if (this@launch.isActive) {
                    this@launch.cancel()
                }

                try {
                    supportFragmentManager.beginTransaction()
                        .show(editorFragment!!)
                        .remove(fragment)
                        .commit()

                    // Pops the entry showFragment recorded when this screen was added, so
                    // backStackEntryCount returns to zero.
                    supportFragmentManager.popBackStack()
                } catch (e: Exception) {
                    ErrorReporter.reportError(e)
                }
            }
        }
    }

    /**
     * Adding the screen and hiding the editor are one back-stack transaction, so a pop reverses
     * both; exceptions, including from a null editorFragment, are reported rather than thrown.
     */
    fun showFragment(fragment: Fragment) {
        try {
            supportFragmentManager.beginTransaction()
                .add(R.id.containerPhotoEditor, fragment)
                .addToBackStack(null)
                .hide(editorFragment!!)
                .commit()
        } catch (e: Exception) {
            ErrorReporter.reportError(e)
        }
    }
}
