package com.elvalia.croppylib.data

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import java.io.Serializable

/**
 * Options of the crop screen, passed in its arguments. showOnboardingOnLoad and
 * searchProAspectVisible are accepted from callers; this screen has no onboarding and no pro
 * ratios, so they change nothing.
 */
data class CropRequest(
    val isFixedAspectRatioEnabled: Boolean = true,
    val isFlipEnabled: Boolean = false,
    val isTransformationEnabled: Boolean = false,
    val showRatio: Boolean = true,
    val showSaveButton: Boolean = false,
    val showAspectOnLoad: Boolean = false,
    val visibleRatios: List<AspectRatio> = AspectRatio.values().toList(),
    val searchProAspectVisible: Boolean = false,
    val showOnboardingOnLoad: Boolean = false
) : Serializable
