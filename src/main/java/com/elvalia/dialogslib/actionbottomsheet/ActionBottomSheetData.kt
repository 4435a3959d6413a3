package com.elvalia.dialogslib.actionbottomsheet

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * Texts of the sheet and the key its result is sent under. A subtitleRes of 0 shows no subtitle.
 */
@Parcelize
data class ActionBottomSheetData(
    @StringRes val title: Int,
    @StringRes val subtitleRes: Int,
    @StringRes val primaryBtnText: Int,
    @StringRes val secondaryBtnText: Int,
    val showNativeAd: Boolean,
    val requestKey: String,
) : Parcelable
