/*
 * A FrameLayout that shows a row of mode tabs above one slider and keeps a single
 * ProgressViewState with one value per mode. Selecting a tab sets up the slider with that mode's
 * maximum, stored value and start point, then reports the new mode. Moving the slider writes the
 * value into the field of the selected tab's mode and passes the whole state to
 * onProgressViewStateChangeListener. Call initialize first: it builds and selects the tabs, then
 * applies the sketch-mode presets and moves the slider to match. updateProgressViewState copies
 * outside values into the state and notifies the same listener.
 */
package com.elvalia.imagesketchlib.progresscontroller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.tabs.TabLayout
import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.databinding.LayoutSketchProgressControllerBinding
import app.brushes.ProgressControllerTabItem

class ProgressControllerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only at the end of the selection callback, so it stays null until a tab has been
     * selected.
     */
    private var selectedTab: TabLayout.Tab? = null
    var onProgressViewStateChangeListener: ((ProgressViewState) -> Unit)? = null
    var onProgressControlModeChanged: ((ProgressControlMode) -> Unit)? = null

    /**
     * One instance for the whole life of the view: it is changed in place, and the same reference
     * goes to every listener call, so a listener that keeps it sees later changes.
     */
    private val progressViewState = ProgressViewState()
    private val binding: LayoutSketchProgressControllerBinding

    private fun onSliderProgressChanged(progress: Float) {
        // Needs a selected tab whose tag is a ProgressControlMode; a null tab or any other tag
        // makes this cast throw.
        val progressControlMode = selectedTab?.tag as ProgressControlMode
        progressViewState.setProgressForMode(progress, progressControlMode)
        onProgressViewStateChangeListener?.invoke(progressViewState)
    }

    init {
        binding = DataBindingUtil.inflate<LayoutSketchProgressControllerBinding>(
            LayoutInflater.from(
                context
            ), R.layout.layout_sketch_progress_controller, this, true
        )
        binding.tabLayout.addOnTabSelectedListener(object : TabSelectionAdapter() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The mode comes from the tag that populateTabs put on each tab, so switching tabs
                // brings back that mode's own stored value instead of the last slider position.
                val progressControlMode = tab?.tag as ProgressControlMode
                binding.sliderProgress.setupSlider(
                    maxProgress = progressViewState.getMaxProgress(progressControlMode),
                    progress = progressViewState.getProgressValueForMode(progressControlMode),
                    startPointSliderMode = progressViewState.getStartPointSliderMode(
                        progressControlMode
                    )
                )
                onProgressControlModeChanged?.invoke(progressControlMode)
                // Set after the mode callback, so inside onProgressControlModeChanged selectedTab
                // still holds the previously selected tab.
                selectedTab = tab
            }
        })
        binding.sliderProgress.setOnProgressChangeListener { progress ->
            onSliderProgressChanged(progress)
        }
    }

    // Only tab selection is of interest; unselect and reselect are ignored.
    private abstract class TabSelectionAdapter : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Copies the six fields into the owned instance instead of replacing it, so the reference that
     * listeners hold stays current; the slider position is not moved here.
     */
    fun updateProgressViewState(progressViewState: ProgressViewState) {
        this.progressViewState.thicknessProgress = progressViewState.thicknessProgress
        this.progressViewState.horizontalProgress = progressViewState.horizontalProgress
        this.progressViewState.verticalProgress = progressViewState.verticalProgress
        this.progressViewState.glitchProgress = progressViewState.glitchProgress
        this.progressViewState.saturationProgress = progressViewState.saturationProgress
        this.progressViewState.opacityProgress = progressViewState.opacityProgress
        onProgressViewStateChangeListener?.invoke(this.progressViewState)
    }

    private fun setupProgressState(
        progressControlMode: ProgressControlMode,
        sketchMode: SketchMode
    ): ProgressViewState {
        progressViewState.applySketchMode(sketchMode)
        binding.sliderProgress.setInitialProgress(progressViewState.getProgressValue(progressControlMode))
        return progressViewState
    }

    /**
     * Rebuilds the tabs from the list, tags each with its mode, and selects the tab whose mode
     * equals addedTabMode, or the first tab when none matches. Example: items THICKNESS and
     * OPACITY with addedTabMode OPACITY give tabToSelect 1. With an empty list getTabAt finds
     * nothing, so the result is null.
     */
    private fun populateTabs(
        addedTabMode: ProgressControlMode?,
        progressControllerTabItems: List<ProgressControllerTabItem>
    ): Unit? {
        val tabLayout = binding.tabLayout
        tabLayout.removeAllTabs()
        var index = 0
        var tabToSelect = 0
        for (progressControllerTabItem in progressControllerTabItems) {
            val tab = tabLayout.newTab()
            tab.setText(progressControllerTabItem.tabName)
            tab.setIcon(progressControllerTabItem.tabIcon)
            tab.setTag(progressControllerTabItem.tabMode)
            if (progressControllerTabItem.tabMode == addedTabMode) {
                tabToSelect = index
            }
            tabLayout.addTab(tab)
            index++
        }
        return tabLayout.getTabAt(tabToSelect)?.select()
    }

    /**
     * Order matters: selecting a tab runs the selection callback, which sets up the slider from
     * the state as it is before presets. setupProgressState then applies the sketch-mode presets
     * and sets the slider to the default mode's new value.
     */
    fun initialize(
        defaultProgressControlMode: ProgressControlMode,
        sketchMode: SketchMode,
        progressControllerTabItemList: List<ProgressControllerTabItem>
    ) {
        populateTabs(defaultProgressControlMode, progressControllerTabItemList)
        setupProgressState(defaultProgressControlMode, sketchMode)
    }
}
