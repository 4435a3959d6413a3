/*
 * Hosts the spiral, background and motion control panels and switches between a selection panel
 * and its adjustment panel. setupInitialSegmentationTab has to be called first, because it stores
 * the segmentation type and sets which panel starts out shown, and every later slide or visibility
 * change depends on that type. Adjustment and check taps from the child views all go to
 * toggleEditMode, which flips the adjusting flag and slides the panels of the current type. Apply,
 * cancel and mask-edit taps are passed straight to the host through nullable callbacks.
 */
package com.elvalia.segmentationuilib.views.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.SegmentationType
import com.elvalia.segmentationuilib.views.background.adjustment.ImageBackgroundAdjustmentView
import com.elvalia.segmentationuilib.views.background.selection.ImageBackgroundSelectionView
import com.elvalia.segmentationuilib.views.motion.ImageMotionControllerView
import com.elvalia.segmentationuilib.views.spiral.adjustment.ImageSpiralAdjustmentView
import com.elvalia.segmentationuilib.views.spiral.selection.ImageSpiralSelectionView
import databinding.ViewSegmentationControllerBinding

class SegmentationControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewSegmentationControllerBinding

    /**
     * Null until setupInitialSegmentationTab runs; while null, toggleEditMode only flips adjusting
     * and moves no panel.
     */
    private var segmentationType: SegmentationType? = null
    /**
     * True while the adjustment panel of the current type is shown in place of its selection
     * panel.
     */
    private var adjusting = false

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.view_segmentation_controller,
            this,
            true
        )

        // The adjustment button opens edit mode and the adjustment view's check button closes it,
        // both through the same toggle.
        binding.imageSpiralSelectionView.onAdjustmentClicked = {
            toggleEditMode()
        }
        // These lambdas read the host callbacks at tap time, so the host can set them after
        // construction; an unset callback makes the tap a no-op.
        binding.imageSpiralSelectionView.onMaskEditClicked = {
            onMaskEditClicked?.invoke()
        }
        binding.imageSpiralSelectionView.onApplyClicked = {
            onApplyClicked?.invoke()
        }
        binding.imageSpiralSelectionView.onCancelClicked = {
            onCancelClicked?.invoke()
        }

        binding.imageSpiralAdjustmentView.setOnCheckClickedListener {
            toggleEditMode()
        }

        binding.imageBackgroundSelectionView.onAdjustmentClicked = {
            toggleEditMode()
        }

        binding.imageBackgroundAdjustmentView.setOnCheckClickedListener {
            toggleEditMode()
        }

        binding.imageBackgroundSelectionView.onMaskEditClicked = {
            onMaskEditClicked?.invoke()
        }

        binding.imageBackgroundSelectionView.onApplyClicked = {
            onApplyClicked?.invoke()
        }

        binding.imageBackgroundSelectionView.onCancelClicked = {
            onCancelClicked?.invoke()
        }

        // For the motion panel only apply and cancel are wired, so none of its taps reach
        // toggleEditMode.
        binding.imageMotionControllerView.onApplyClicked = {
            onApplyClicked?.invoke()
        }

        binding.imageMotionControllerView.onCancelClicked = {
            onCancelClicked?.invoke()
        }
    }

    var onApplyClicked: (() -> Unit)? = null
    var onCancelClicked: (() -> Unit)? = null
    var onMaskEditClicked: (() -> Unit)? = null

    fun getSpiralAdjustmentView(): ImageSpiralAdjustmentView = binding.imageSpiralAdjustmentView
    fun getSpiralSelectionView(): ImageSpiralSelectionView = binding.imageSpiralSelectionView
    fun getBackgroundAdjustmentView(): ImageBackgroundAdjustmentView = binding.imageBackgroundAdjustmentView
    fun getBackgroundSelectionView(): ImageBackgroundSelectionView = binding.imageBackgroundSelectionView
    fun getMotionControllerView(): ImageMotionControllerView = binding.imageMotionControllerView
    /**
     * Returns the same value as isAdjustmentActive.
     */
    fun isActive() = isAdjustmentActive()

    /**
     * Example: with type SPIRAL and adjusting false, one call sets adjusting true, slides the
     * spiral selection out and its adjustment view in, and a second call reverses both. For MOTION
     * only the motion controller moves, since that type has no adjustment panel.
     */
    private fun toggleEditMode() {
        if (adjusting) {
            adjusting = false

            when (segmentationType) {
                SegmentationType.MOTION -> {
                    binding.imageMotionControllerView.slideIn()
                }
                SegmentationType.SPIRAL -> {
                    binding.imageSpiralSelectionView.slideIn()
                    binding.imageSpiralAdjustmentView.slideOut()
                }
                SegmentationType.BACKGROUND -> {
                    binding.imageBackgroundSelectionView.slideIn()
                    binding.imageBackgroundAdjustmentView.slideOut()
                }
                else -> {}
            }
        } else {
            adjusting = true

            when (segmentationType) {
                SegmentationType.MOTION -> {
                    binding.imageMotionControllerView.slideOut()
                }
                SegmentationType.SPIRAL -> {
                    binding.imageSpiralSelectionView.slideOut()
                    binding.imageSpiralAdjustmentView.slideIn()
                }
                SegmentationType.BACKGROUND -> {
                    binding.imageBackgroundSelectionView.slideOut()
                    binding.imageBackgroundAdjustmentView.slideIn()
                }
                else -> {}
            }
        }
    }

    /**
     * Lets the host close edit mode without opening it when it is already closed.
     */
    fun toggleIfActive() {
        if (adjusting) {
            toggleEditMode()
        }
    }

    fun isMotionType() = segmentationType == SegmentationType.MOTION
    fun isAdjustmentActive() = adjusting
    /**
     * Ignored unless the current type is BACKGROUND.
     */
    fun setBackgroundAdjustIconVisibility(isVisible: Boolean) {
        if (segmentationType == SegmentationType.BACKGROUND) {
            binding.imageBackgroundSelectionView.setBackgroundAdjustIconVisibility(isVisible)
        }
    }

    /**
     * Shows only the selection panel matching the type and hides both adjustment panels; adjusting
     * keeps its current value.
     */
    fun setupInitialSegmentationTab(segmentationType: SegmentationType) {
        this.segmentationType = segmentationType
        binding.imageSpiralSelectionView.setSlidedIn(segmentationType == SegmentationType.SPIRAL)
        binding.imageBackgroundSelectionView.setSlidedIn(segmentationType == SegmentationType.BACKGROUND)
        binding.imageMotionControllerView.setSlided(segmentationType == SegmentationType.MOTION)
        binding.imageBackgroundAdjustmentView.setSlided(false)
        binding.imageSpiralAdjustmentView.setSlided(false)
    }

    /**
     * A loaded shape can be adjusted, so the spiral selection offers its adjustment button.
     */
    fun onSpiralShapeLoaded() {
        if (segmentationType == SegmentationType.SPIRAL) {
            binding.imageSpiralSelectionView.showAdjustmentHolder()
        }
    }

    /**
     * Counterpart of onSpiralShapeLoaded that hides the adjustment button again, and likewise does
     * nothing for other types.
     */
    fun resetSpiralSelection() {
        if (segmentationType == SegmentationType.SPIRAL) {
            binding.imageSpiralSelectionView.hideAdjustmentHolder()
        }
    }

    /**
     * Refreshes the pages of both selection views whatever the current type is.
     */
    fun resetSelectionViews() {
        binding.imageSpiralSelectionView.refreshPages()
        binding.imageBackgroundSelectionView.refreshPages()
    }
}
