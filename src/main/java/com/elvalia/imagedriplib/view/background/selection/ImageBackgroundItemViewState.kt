/*
 * Wraps one background item's data model, load result, selection flag and view configuration, and
 * derives the values a list cell shows from them: visibilities, progress text, tint, border width
 * and stroke drawables. The getters recompute on every read from the mutable backgroundLoadResult
 * and isSelected, so changing those fields changes what the next read returns. The drawable
 * factories take width and color from the configuration's Stroke state and the corner size from
 * its corner dimension resource. The left and right variants swap which side is rounded when
 * isDefaultLayoutDirection reports a mirrored layout.
 */
package com.elvalia.imagedriplib.view.background.selection

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

import app.background.BackgroundItemState as BackgroundLoadResult

import com.elvalia.imagedriplib.IntegerResources
import com.elvalia.imagedriplib.view.background.model.BackgroundDataModel

import lm.BackgroundItemViewState

import rewardad.RewardAdGate

data class ImageBackgroundItemViewState(
    override val backgroundDataModel: BackgroundDataModel,
    override var backgroundLoadResult: BackgroundLoadResult?,
    override var isSelected: Boolean,
    override val backgroundItemViewConfiguration: BackgroundItemViewConfiguration
) : BackgroundItemViewState(
    backgroundDataModel, backgroundLoadResult, isSelected, backgroundItemViewConfiguration
) {
    fun getDimensionFromConfig(context: Context): Float {
        // Resolves the configured dimension resource to a pixel value for the given context.
        return context.resources.getDimension(backgroundItemViewConfiguration.dimensionResId)
    }

    val itemMargin: Int
        get() {
            return backgroundItemViewConfiguration.margin
        }

    val loadedVisibility: Int
        get() {
            // A null load result fails the "== true" check, so the loaded marker stays GONE until
            // a result exists and reports idle.
            return if (backgroundLoadResult?.isIdle() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    val percentText: String
        get() {
            // The progress is truncated before formatting, so a progress of 42.7 gives "%42".
            return "%${backgroundLoadResult?.getProgress()?.toInt()}"
        }

    val downloadIconVisibility: Int
        get() {
            // Shown only while the load is in progress, and only for a FileBoxState result or for
            // the selected item.
            return if ((backgroundLoadResult is BackgroundLoadResult.FileBoxState || isSelected) && backgroundLoadResult?.isInProgress() == true) View.VISIBLE else View.GONE
        }

    val premiumVisibility: Int
        get() {
            // The badge is hidden for every item once the gate reports "imagedriplib" as rewarded;
            // otherwise it appears only when premium is exactly true, so a null flag counts as not
            // premium.
            return if (!RewardAdGate.isRewarded("imagedriplib") && backgroundDataModel.background.premium == true) View.VISIBLE else View.GONE
        }

    val borderVisibility: Int
        get() = getSelectionRingVisibility()

    val iconTint: Int
        get() = backgroundItemViewConfiguration.selectedBorderColor

    /**
     * Stroke is the only state handled, and its width applies only while selected; an unselected
     * item gets a width of 0.
     */
    val backgroundThumbnailBorderWidth: Int
        get() = when (val itemState = backgroundItemViewConfiguration.backgroundItemState) {
            is BackgroundItemState.Stroke -> if (isSelected) itemState.width else 0
        }

    fun createSelectedStrokeDrawable(): Drawable {
        return when (val itemState = backgroundItemViewConfiguration.backgroundItemState) {
            is BackgroundItemState.Stroke -> {
                GradientDrawable().apply {
                    setStroke(itemState.width, itemState.color)
                    shape = GradientDrawable.RECTANGLE
                    // All eight radii are zero, so every corner stays square.
                    cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
            }
        }
    }

    fun createLeftRoundedDrawable(context: Context): Drawable {
        return when (val itemState = backgroundItemViewConfiguration.backgroundItemState) {
            is BackgroundItemState.Stroke -> {
                GradientDrawable().apply {
                    setStroke(itemState.width, itemState.color)
                    shape = GradientDrawable.RECTANGLE
                    val dimension = context.resources.getDimension(backgroundItemViewConfiguration.cornerDimensionResId)
                    // GradientDrawable reads the radii as x/y pairs for top-left, top-right,
                    // bottom-right and bottom-left. With a corner size of 8 in the default
                    // direction, this gives [0,0,8,8,8,8,0,0], which rounds the right-hand
                    // corners; a mirrored layout rounds the left-hand ones.
                    cornerRadii = when (isDefaultLayoutDirection(context)) {
                        true -> floatArrayOf(0f, 0f, dimension, dimension, dimension, dimension, 0f, 0f)
                        false -> floatArrayOf(dimension, dimension, 0f, 0f, 0f, 0f, dimension, dimension)
                    }
                }
            }
        }
    }

    fun createRightRoundedDrawable(context: Context): Drawable {
        return when (val itemState = backgroundItemViewConfiguration.backgroundItemState) {
            is BackgroundItemState.Stroke -> {
                GradientDrawable().apply {
                    setStroke(itemState.width, itemState.color)
                    shape = GradientDrawable.RECTANGLE
                    val dimension = context.resources.getDimension(backgroundItemViewConfiguration.cornerDimensionResId)
                    // This is the mirror image of the other factory: in the default direction the
                    // top-left and bottom-left corners are rounded, and in a mirrored layout the
                    // right-hand corners.
                    cornerRadii = when (isDefaultLayoutDirection(context)) {
                        true -> floatArrayOf(dimension, dimension, 0f, 0f, 0f, 0f, dimension, dimension)
                        false -> floatArrayOf(0f, 0f, dimension, dimension, dimension, dimension, 0f, 0f)
                    }
                }
            }
        }
    }

    // A layout direction rotation of 0 means the layout is not mirrored.
    fun isDefaultLayoutDirection(context: Context): Boolean {
        return context.resources.getInteger(IntegerResources.layoutDirectionRotation) == 0
    }
}
