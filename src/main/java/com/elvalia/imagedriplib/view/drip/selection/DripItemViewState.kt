/*
 * Supplies a drip style list item's display values from its data model, load state, selection flag
 * and style configuration. Visibility getters return View.VISIBLE or View.GONE from load progress,
 * selection and the premium flag. The three background builders share one stroke from the
 * configuration's SolidBorder and differ only in which corners are rounded. The rounded builders
 * call isLeftToRight to mirror their corners for right-to-left layouts.
 */
package com.elvalia.imagedriplib.view.drip.selection

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.bralania.DripStyleViewState
import dripdata.DripLoadState
import com.elvalia.imagedriplib.AttrResources
import com.elvalia.imagedriplib.view.drip.model.DripDataModel
import rewardad.RewardAdGate

data class DripItemViewState(
    override val dripDataModel: DripDataModel,
    override var dripLoadResult: DripLoadState?,
    override var isSelected: Boolean,
    override val dripStyleViewConfiguration: DripStyleViewConfiguration
) : DripStyleViewState(dripDataModel, dripLoadResult, isSelected, dripStyleViewConfiguration) {

    fun getCornerRadiusPx(context: Context): Float {
        // getDimension converts the dimension resource to pixels for this context's display
        // metrics.
        return context.resources.getDimension(dripStyleViewConfiguration.cornerRadiusRes)
    }

    fun getItemSize(): Int {
        return dripStyleViewConfiguration.itemSize
    }

    fun getCheckVisibility(): Int {
        // A null load state counts as unchecked, so the check mark stays hidden.
        return if (dripLoadResult?.isChecked == true) View.VISIBLE else View.GONE
    }

    fun getPercentLabel(): String {
        // toInt truncates the percent toward zero, so 42.9 gives "%42".
        return "%" + dripLoadResult?.percent?.toInt()
    }

    fun getLabelVisibility(): Int {
        // The label shows only when its flag is set and the item is still loading or selected. A
        // null load state fails both checks and hides it.
        return if ((dripLoadResult?.isCompleted() == false || isSelected)
            && dripLoadResult?.isLabelVisible == true
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getPremiumBadgeVisibility(): Int {
        // Comparing premium with true means a null premium flag hides the badge like false.
        return if (!RewardAdGate.isRewarded("imagedriplib") &&
            dripDataModel.drip.premium == true
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun createSolidBackground(): Drawable {
        val border = dripStyleViewConfiguration.border
        // These when expressions have no else branch, so a new DripBorder subtype needs a branch
        // in each builder.
        return when (border) {
            is DripBorder.SolidBorder -> {
                GradientDrawable().apply {
                    setStroke(border.width, border.color)
                    shape = GradientDrawable.RECTANGLE
                    // GradientDrawable reads cornerRadii as x/y pairs for top-left, top-right,
                    // bottom-right and bottom-left, so all zeros gives square corners.
                    cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
                }
            }
        }
    }

    fun createStartRoundedBackground(context: Context): Drawable {
        val border = dripStyleViewConfiguration.border
        return when (border) {
            is DripBorder.SolidBorder -> {
                val cornerRadius = context.resources.getDimension(dripStyleViewConfiguration.roundedCornerRes)
                GradientDrawable().apply {
                    setStroke(border.width, border.color)
                    shape = GradientDrawable.RECTANGLE

                    cornerRadii = if (isLeftToRight(context)) {
                        // In left-to-right layouts this rounds top-right and bottom-right. The
                        // else branch rounds top-left and bottom-left.
                        floatArrayOf(0F, 0F, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0F, 0F)
                    } else {
                        floatArrayOf(cornerRadius, cornerRadius, 0F, 0F, 0F, 0F, cornerRadius, cornerRadius)
                    }
                }
            }
        }
    }

    fun createEndRoundedBackground(context: Context): Drawable {
        val border = dripStyleViewConfiguration.border
        return when (border) {
            is DripBorder.SolidBorder -> {
                val cornerRadius = context.resources.getDimension(dripStyleViewConfiguration.roundedCornerRes)
                GradientDrawable().apply {
                    setStroke(border.width, border.color)
                    shape = GradientDrawable.RECTANGLE

                    cornerRadii = if (isLeftToRight(context)) {
                        // This is the mirror of createStartRoundedBackground: left corners in
                        // left-to-right layouts, right corners otherwise.
                        floatArrayOf(cornerRadius, cornerRadius, 0F, 0F, 0F, 0F, cornerRadius, cornerRadius)
                    } else {
                        floatArrayOf(0F, 0F, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0F, 0F)
                    }
                }
            }
        }
    }

    // The layout direction rotation resource is 0 for left-to-right layouts.
    fun isLeftToRight(context: Context): Boolean {
        return context.resources.getInteger(AttrResources.layoutDirectionRotation) == 0
    }


}
