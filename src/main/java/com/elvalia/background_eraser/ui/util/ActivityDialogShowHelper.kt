/*
 * Activity extensions that ask the user before discarding changes or leaving. On confirmation they
 * log a "lib_cancel" event with the analytics module's parameters, then either pop the back stack
 * or finish. The show functions open an action bottom sheet tagged with
 * analyticsModule.dialogTag(), and the matching observe function, registered with the same module,
 * receives the button result under that tag. When isDialogShow is false, the dialog is skipped and
 * the confirm action runs at once. Every observer ignores the secondary button, so cancelling just
 * closes the sheet.
 */
package com.elvalia.background_eraser.ui.util

import analytics.AnalyticsModule
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.elvalia.background_eraser.R
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import net.elvalia.analyticslib.eventbox.EventBox

fun AppCompatActivity.observeDiscardChangesDialog(analyticsModule: AnalyticsModule) {
    ActionBottomSheetDialog.observeResult(
        tag = analyticsModule.dialogTag(),
        fragmentManager = supportFragmentManager,
        owner = this
    ) {
        when (it) {
            ActionBottomSheetResult.PrimaryBtnClick -> {
                val event = analyticsModule.eventParams()
                EventBox.sendEvent("lib_cancel", *event)
                BackStackHelper.popBackStack(supportFragmentManager)
            }

            ActionBottomSheetResult.SecondaryBtnClick -> {
            }
        }
    }
}

/**
 * Same flow as observeDiscardChangesDialog, but the confirm button ends the whole activity instead
 * of popping one entry.
 */
fun AppCompatActivity.observeExitDialog(analyticsModule: AnalyticsModule) {
    ActionBottomSheetDialog.observeResult(
        tag = analyticsModule.dialogTag(),
        fragmentManager = supportFragmentManager,
        owner = this
    ) {
        when (it) {
            ActionBottomSheetResult.PrimaryBtnClick -> {
                val event = analyticsModule.eventParams()
                EventBox.sendEvent("lib_cancel", *event)

                finish()
            }

            ActionBottomSheetResult.SecondaryBtnClick -> {
            }
        }
    }
}

fun AppCompatActivity.showDiscardDialog(
    isDialogShow: Boolean,
    analyticsModule: AnalyticsModule
) {
    // Without a dialog, this branch does exactly what the primary button does in
    // observeDiscardChangesDialog: log the event, then pop.
    if (isDialogShow) {
        ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                titleResId = R.string.commonlib_discard_dialog_title,
                subTitleResId = R.string.commonlib_discard_dialog_subtitle,
                primaryBtnTextResId = R.string.commonlib_discard_dialog_primary_btn,
                secondaryBtnTextResId = R.string.commonlib_discard_dialog_secondary_btn,
                backKeyEnabled = true,
                tag = analyticsModule.dialogTag()
            )
        )
            .show(
                supportFragmentManager,
                analyticsModule.dialogTag()
            )
    } else {
        val event = analyticsModule.eventParams()
        EventBox.sendEvent("lib_cancel", *event)

        BackStackHelper.popBackStack(supportFragmentManager)
    }
}

/**
 * Because the defaulted title sits before analyticsModule, a caller that leaves out the title must
 * pass analyticsModule by name.
 */
fun AppCompatActivity.showConfirmDialog(
    isDialogShow: Boolean,
    @StringRes dialogTitleResId: Int = R.string.exit_dialog,
    analyticsModule: AnalyticsModule
) {
    if (isDialogShow) {
        ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                titleResId = dialogTitleResId,
                subTitleResId = 0,
                primaryBtnTextResId = R.string.yes,
                secondaryBtnTextResId = R.string.cancel,
                backKeyEnabled = true,
                tag = analyticsModule.dialogTag()
            )
        )
            .show(
                supportFragmentManager,
                analyticsModule.dialogTag()
            )
    } else {
        // Mirrors the primary-button path of observeExitDialog, so skipping the dialog ends the
        // activity the same way.
        val event = analyticsModule.eventParams()
        EventBox.sendEvent("lib_cancel", *event)
        finish()
    }
}
