/*
 * Hosts three selection panels (background, color picker and overlay) in a data-bound layout
 * inflated into this FrameLayout, and switches which one is shown. Callers first run
 * setupInitialState, which attaches the tab listener, places the starting panels and binds the
 * initial state. After that, a tab selection or a direct call to selectSegmentationType slides the
 * previous panel out and the new one in. The current type is tracked so the next switch knows
 * which panel to hide.
 */
package com.elvalia.imagedriplib.view.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import com.google.android.material.tabs.TabLayout
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.DripSegmentationInitialState
import com.elvalia.imagedriplib.DripSegmentationTabConfig
import com.elvalia.imagedriplib.DripSegmentationType
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundSelectionView
import com.elvalia.imagedriplib.view.drip.colorpicker.ColorPickerRecyclerView
import com.elvalia.imagedriplib.view.drip.colorpicker.DripColor
import com.elvalia.imagedriplib.view.drip.selection.ZenlaNiaSelectionView
import app.drip.databinding.DripSelectionBaseBinding

class DripControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout root becomes a child of this view; every
     * accessor below reads its views through this binding.
     */
    private val binding = DataBindingUtil.inflate<DripSelectionBaseBinding>(
        LayoutInflater.from(context),
        DripResourceIds.view_drip_controller,
        this,
        true
    )

    /**
     * Invoked after a tab selection has already switched panels, with the tab's type and a flag
     * read from the tab layout; when left null, selections still switch panels.
     */
    var segmentationTypeSelectedListener: ((DripSegmentationType, Boolean) -> Unit)? = null
    var segmentationTypeReselectedListener: ((DripSegmentationType, Boolean) -> Unit)? = null
    /**
     * Null until the first selectSegmentationType call; setupInitialState does not set it, so the
     * first switch slides nothing out.
     */
    private var selectedSegmentationType: DripSegmentationType? = null

    private var needsRedraw: Boolean = false

    init {
        needsRedraw = true
    }

    private fun setupTabListener() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tabs whose tag is not a DripSegmentationType, including a null tab or tag, are
            // ignored; the panel switch happens before the listener is told.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabValue = tab?.tag

                if (tabValue is DripSegmentationType) {
                    selectSegmentationType(tabValue)
                    segmentationTypeSelectedListener?.invoke(
                        tabValue,
                        binding.tabLayout.isSelectedTab
                    )
                }
            }
        })
    }

    /**
     * True only when DRIP_COLOR was the last type passed to selectSegmentationType; false while
     * nothing has been selected.
     */
    fun isDripColorSelected(): Boolean {
        return selectedSegmentationType == DripSegmentationType.DRIP_COLOR
    }

    fun resetColorPicker() {
        binding.colorPickerRecyclerView.resetSelection()
    }

    /**
     * Both steps always run, so reselecting the current type slides its panel out and then back
     * in. Example: going from DRIP_COLOR to DRIP_OVERLAY slides the color picker out, slides the
     * overlay view in, and records DRIP_OVERLAY.
     */
    fun selectSegmentationType(segmentationType: DripSegmentationType) {
        needsRedraw = true

        // Handle the deselection of previously selected views
        when (selectedSegmentationType) {
            DripSegmentationType.DRIP_BACKGROUND -> binding.backgroundSelectionView.slideOut()
            DripSegmentationType.DRIP_COLOR -> binding.colorPickerRecyclerView.slideOut()
            DripSegmentationType.DRIP_OVERLAY -> binding.zenlaNiaSelectionView.slideOut()
            else -> Unit
        }

        // Handle the selection of new views
        when (segmentationType) {
            DripSegmentationType.DRIP_BACKGROUND -> binding.backgroundSelectionView.slideIn()
            DripSegmentationType.DRIP_COLOR -> binding.colorPickerRecyclerView.slideIn()
            DripSegmentationType.DRIP_OVERLAY -> binding.zenlaNiaSelectionView.slideIn()
        }

        // Recorded last, so the next call hides the panel shown here.
        selectedSegmentationType = segmentationType
    }

    fun selectBackgroundSegmentation() {
        selectSegmentationType(DripSegmentationType.DRIP_BACKGROUND)
    }

    fun selectColor(dripColor: DripColor) {
        binding.colorPickerRecyclerView.selectColor(dripColor)
    }

    /**
     * Exposes the bound child so callers can configure it directly; the getter reads the binding
     * on every access.
     */
    val backgroundSelectionView: ImageBackgroundSelectionView
        get() = binding.backgroundSelectionView

    val colorPickerRecyclerView: ColorPickerRecyclerView
        get() = binding.colorPickerRecyclerView

    val zenlaNiaSelectionView: ZenlaNiaSelectionView
        get() = binding.zenlaNiaSelectionView

    fun setColorPickingEnabled(isEnabled: Boolean) {
        binding.colorPickerRecyclerView.setColorPickingEnabled(isEnabled)
    }

    /**
     * Each call registers another tab listener. It sets the overlay and background panels' slid-in
     * flags directly, leaves the color picker untouched, then pushes the initial type and tab
     * config into the binding.
     */
    fun setupInitialState(
        dripSegmentationType: DripSegmentationType,
        dripSegmentationTabConfig: DripSegmentationTabConfig
    ) {
        setupTabListener()
        binding.zenlaNiaSelectionView.setSlidedIn(dripSegmentationType == DripSegmentationType.DRIP_OVERLAY)
        binding.backgroundSelectionView.setSlidedIn(dripSegmentationType == DripSegmentationType.DRIP_BACKGROUND)
        binding.setSelectionState(DripSegmentationInitialState(
            dripSegmentationType = dripSegmentationType,
            dripSegmentationTabConfig = dripSegmentationTabConfig
        ))
        // Marks every binding expression for re-evaluation, so the layout reflects the new
        // selection state on the next rebind.
        binding.invalidateAll()
    }
}
