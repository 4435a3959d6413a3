package com.elvalia.dialogslib.actionbottomsheet

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The button the user pressed on an ActionBottomSheetDialog.
 */
sealed class ActionBottomSheetResult : Parcelable {

    @Parcelize
    object PrimaryBtnClick : ActionBottomSheetResult()

    @Parcelize
    object SecondaryBtnClick : ActionBottomSheetResult()
}
