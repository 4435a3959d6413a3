/*
 * Wires confirmation bottom sheets into an activity. The show*Dialog functions either skip the
 * sheet and act at once or show an ActionBottomSheetDialog tagged with the module's request key.
 * The show*Sheet functions register a listener under that same key, so the key ties a shown sheet
 * to its handler. That handler's primary-button branch logs "lib_cancel" and then pops the back
 * stack or finishes the activity.
 */
package com.elvalia.background_eraser.ui.util

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.elvalia.background_eraser.R
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import feature.EventFeature
import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Only registers a handler and shows nothing. A primary click pops one back-stack entry, the same
 * outcome as the no-dialog path of showDiscardDialog.
 */
fun AppCompatActivity.showPopSheet(module: EventFeature) {
    ActionBottomSheetDialog.setResultListener(
        module.requestKey(),
        supportFragmentManager,
        this
    ) { result -> handlePopSheetResult(module, this, result) }
}

fun handlePopSheetResult(
    module: EventFeature,
    activity: AppCompatActivity,
    result: ActionBottomSheetResult
) {
    when (result) {
        ActionBottomSheetResult.PrimaryBtnClick -> {
            // The same "lib_cancel" event is sent whether the user confirms here or the sheet is
            // skipped in showDiscardDialog or showExitDialog.
            EventBox.sendEvent("lib_cancel", *module.eventParams())
            activity.supportFragmentManager.popBackStackSafely()
        }
        ActionBottomSheetResult.SecondaryBtnClick -> {

        }
    }
}

/**
 * A primary click finishes the whole activity instead of popping one fragment, matching the
 * no-dialog path of showExitDialog.
 */
fun AppCompatActivity.showFinishSheet(module: EventFeature) {
    ActionBottomSheetDialog.setResultListener(
        module.requestKey(),
        supportFragmentManager,
        this
    ) { result -> handleFinishSheetResult(module, this, result) }
}

fun handleFinishSheetResult(
    module: EventFeature,
    activity: AppCompatActivity,
    result: ActionBottomSheetResult
) {
    when (result) {
        ActionBottomSheetResult.PrimaryBtnClick -> {
            EventBox.sendEvent("lib_cancel", *module.eventParams())
            activity.finish()
        }
        ActionBottomSheetResult.SecondaryBtnClick -> {

        }
    }
}

/**
 * When showDialog is false, the discard happens immediately without asking. Otherwise only the
 * sheet is shown, and any pop waits for a listener registered under the same request key.
 */
fun AppCompatActivity.showDiscardDialog(showDialog: Boolean, module: EventFeature) {
    if (!showDialog) {
        EventBox.sendEvent("lib_cancel", *module.eventParams())
        supportFragmentManager.popBackStackSafely()
        return
    }

    val bottomSheetData = ActionBottomSheetData(
        title = R.string.commonlib_discard_dialog_title,
        subtitleRes = R.string.commonlib_discard_dialog_subtitle,
        primaryBtnText = R.string.commonlib_discard_dialog_primary_btn,
        secondaryBtnText = R.string.commonlib_discard_dialog_secondary_btn,
        showNativeAd = true,
        requestKey = module.requestKey()
    )

    val bottomSheetDialog = ActionBottomSheetDialog.newInstance(bottomSheetData)
    // The request key doubles as the fragment tag of the shown sheet.
    bottomSheetDialog.show(supportFragmentManager, module.requestKey())
}

/**
 * titleRes has a default but module does not, so callers that keep the default title must pass
 * module by name.
 */
fun AppCompatActivity.showExitDialog(
    showDialog: Boolean,
    @StringRes titleRes : Int = R.string.exit_dialog,
    module: EventFeature
) {
    if (!showDialog) {
        EventBox.sendEvent("lib_cancel", *module.eventParams())
        finish()
        return
    }

    val bottomSheetData = ActionBottomSheetData(
        title = titleRes,
        subtitleRes = 0,
        primaryBtnText = R.string.yes,
        secondaryBtnText = R.string.cancel,
        showNativeAd = true,
        requestKey = module.requestKey()
    )

    val bottomSheetDialog = ActionBottomSheetDialog.newInstance(bottomSheetData)
    bottomSheetDialog.show(supportFragmentManager, module.requestKey())
}
