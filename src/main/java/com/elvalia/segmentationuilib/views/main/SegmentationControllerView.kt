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

/**
 * Holds the spiral, background and motion controllers. setupInitialSegmentationTab picks which one
 * is active, and adjusting tracks whether edit mode is on.
 */
class SegmentationControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewSegmentationControllerBinding

    private var segmentationType: SegmentationType? = null
    private var adjusting = false

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.view_segmentation_controller,
            this,
            true
        )

        // Entering and leaving edit mode share one toggle, so the selection views' adjustment
        // click and the adjustment views' check click both flip the same state.
        binding.imageSpiralSelectionView.setOnAdjustmentClicked {
            toggleEditMode()
        }
        binding.imageSpiralSelectionView.setOnMaskEditClicked {
            onMaskEditClicked?.invoke()
        }
        binding.imageSpiralSelectionView.setOnApplyClicked {
            onApplyClicked?.invoke()
        }
        binding.imageSpiralSelectionView.setOnCancelClicked {
            onCancelClicked?.invoke()
        }

        binding.imageSpiralAdjustmentView.setOnCheckClickedListener {
            toggleEditMode()
        }

        binding.imageBackgroundSelectionView.setOnAdjustmentClicked {
            toggleEditMode()
        }

        binding.imageBackgroundAdjustmentView.setOnCheckClickedListener {
            toggleEditMode()
        }

        binding.imageBackgroundSelectionView.setOnMaskEditClicked {
            onMaskEditClicked?.invoke()
        }

        binding.imageBackgroundSelectionView.setOnApplyClicked {
            onApplyClicked?.invoke()
        }

        binding.imageBackgroundSelectionView.setOnCancelClicked {
            onCancelClicked?.invoke()
        }

        binding.imageMotionControllerView.setOnApplyClicked {
            onApplyClicked?.invoke()
        }

        binding.imageMotionControllerView.setOnCancelClicked {
            onCancelClicked?.invoke()
        }
    }

    /**
     * These are assigned after the init block runs. That is fine because the click lambdas read
     * them only when a click happens. With no callback set, the click is dropped.
     */
    var onApplyClicked: (() -> Unit)? = null
    var onCancelClicked: (() -> Unit)? = null
    var onMaskEditClicked: (() -> Unit)? = null

    fun getSpiralAdjustmentView(): ImageSpiralAdjustmentView = binding.imageSpiralAdjustmentView
    fun getSpiralSelectionView(): ImageSpiralSelectionView = binding.imageSpiralSelectionView
    fun getBackgroundAdjustmentView(): ImageBackgroundAdjustmentView = binding.imageBackgroundAdjustmentView
    fun getBackgroundSelectionView(): ImageBackgroundSelectionView = binding.imageBackgroundSelectionView
    fun getMotionControllerView(): ImageMotionControllerView = binding.imageMotionControllerView
    fun isActive() = isAdjustmentActive()

    /**
     * The flag flips before the type is checked. With no type set it still toggles while no view
     * changes.
     */
    private fun toggleEditMode() {
        if (adjusting) {
            adjusting = false

            when (segmentationType) {
                SegmentationType.MOTION -> {
                    binding.imageMotionControllerView.h()
                }
                SegmentationType.SPIRAL -> {
                    binding.imageSpiralSelectionView.n()
                    binding.imageSpiralAdjustmentView.i()
                }
                SegmentationType.BACKGROUND -> {
                    binding.imageBackgroundSelectionView.m()
                    binding.imageBackgroundAdjustmentView.i()
                }
                else -> {}
            }
        } else {
            adjusting = true

            when (segmentationType) {
                SegmentationType.MOTION -> {
                    binding.imageMotionControllerView.i()
                }
                SegmentationType.SPIRAL -> {
                    binding.imageSpiralSelectionView.o()
                    binding.imageSpiralAdjustmentView.h()
                }
                SegmentationType.BACKGROUND -> {
                    binding.imageBackgroundSelectionView.n()
                    binding.imageBackgroundAdjustmentView.h()
                }
                else -> {}
            }
        }
    }

    /**
     * Leaves edit mode if it is on; otherwise does nothing.
     */
    fun toggleIfActive() {
        if (adjusting) {
            toggleEditMode()
        }
    }

    fun isMotionType() = segmentationType == SegmentationType.MOTION
    fun isAdjustmentActive() = adjusting
    fun setBackgroundAdjustIconVisibility(isVisible: Boolean) {
        // Ignored unless the background type is active.
        if (segmentationType == SegmentationType.BACKGROUND) {
            binding.imageBackgroundSelectionView.setBackgroundAdjustIconVisibility(isVisible)
        }
    }

    /**
     * Each selection or motion view gets true only for its own type, and both adjustment views get
     * false. The adjusting flag is left as it was.
     */
    fun setupInitialSegmentationTab(segmentationType: SegmentationType) {
        this.segmentationType = segmentationType
        binding.imageSpiralSelectionView.l(segmentationType == SegmentationType.SPIRAL)
        binding.imageBackgroundSelectionView.k(segmentationType == SegmentationType.BACKGROUND)
        binding.imageMotionControllerView.f(segmentationType == SegmentationType.MOTION)
        binding.imageBackgroundAdjustmentView.f(false)
        binding.imageSpiralAdjustmentView.f(false)
    }

    fun resetSpiralSelection() {
        if (segmentationType == SegmentationType.SPIRAL) {
            binding.imageSpiralSelectionView.j()
        }
    }

    /**
     * Resets both selection views whatever the type, unlike resetSpiralSelection, which checks for
     * SPIRAL first.
     */
    fun resetSelectionViews() {
        binding.imageSpiralSelectionView.k()
        binding.imageBackgroundSelectionView.j()
    }
}
