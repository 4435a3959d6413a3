/*
 * Shows an exit confirmation bottom sheet for EraseActivity and reacts to the user's answer.
 * showExitDialog and observeExitDialogResult are tied by the shared key "EraserExitDialog", so the
 * listener must be registered on the same fragment manager for the primary button to finish the
 * activity. The secondary button does nothing and leaves the activity open.
 */
package com.elvalia.background_eraser

import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult

object EraseDialogHelper {

    fun observeExitDialogResult(activity: EraseActivity) {
        ActionBottomSheetDialog.setResultListener(
            "EraserExitDialog",
            activity.supportFragmentManager,
            activity
        ) {
            when (it) {
                // The primary button confirms the exit, so the activity is closed.
                ActionBottomSheetResult.PrimaryBtnClick -> {
                    activity.finish()
                }
                ActionBottomSheetResult.SecondaryBtnClick -> {
                }
            }
        }
    }

    fun showExitDialog(activity: EraseActivity) {
        ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                title = R.string.commonlib_exit_dialog_title,
                subtitleRes = R.string.commonlib_exit_dialog_subtitle,
                primaryBtnText = R.string.commonlib_exit_dialog_primary_btn,
                secondaryBtnText = R.string.commonlib_exit_dialog_secondary_btn,
                showNativeAd = true,
                requestKey = "EraserExitDialog"
            )
        )
            .show(activity.supportFragmentManager, "EraserExitDialog")
    }
}
