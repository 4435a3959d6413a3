package com.elvalia.segmentationuilib.util.onboarding

import androidx.annotation.StringRes
import com.elvalia.segmentationuilib.R

/**
 * The hints the segmentation screen can show over the photo.
 */
enum class OnBoardType(@StringRes val hintRes: Int) {
    MOTION(R.string.segmentation_motion_onboarding)
}
