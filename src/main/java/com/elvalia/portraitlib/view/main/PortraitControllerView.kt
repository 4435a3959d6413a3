/*
 * The portrait editor's bottom bar: a TabLayout whose tabs carry segmentation types as tags, and
 * two sliding lists (overlay images and colours), of which at most one is slid in at a time.
 * openedType records the open list's type, or null when both are folded away. setupInitialState
 * must run first, since it builds the tabs and opens the first list. Selecting a tab only reports
 * the type to the host's listener, while reselecting it toggles the list here and then reports it.
 */
package com.elvalia.portraitlib.view.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvalia.portraitlib.PortraitSegmentationSelection
import com.elvalia.portraitlib.PortraitSegmentationTabConfig
import com.elvalia.portraitlib.PortraitSegmentationType
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.setupTabs
import com.elvalia.portraitlib.view.portrait.selection.color.ColorSelectionView
import com.elvalia.portraitlib.view.portrait.selection.portrait.ImagePortraitSelectionView
import com.google.android.material.tabs.TabLayout

/**
 * The portrait editor's bottom controls: one tab per segmentation type, and over the tabs the
 * list of that type (portrait overlays or mask colours), which slides in when its tab is chosen.
 */
class PortraitControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tabLayout: TabLayout
    private val imagePortraitSelectionView: ImagePortraitSelectionView
    private val colorSelectionView: ColorSelectionView

    private var segmentationTypeSelectedListener: ((PortraitSegmentationType, Boolean) -> Unit)? = null
    private var segmentationTypeReselectedListener: ((PortraitSegmentationType, Boolean) -> Unit)? = null

    /**
     * Null while no list is open. onSegmentationTypeChanged and setupInitialState set it, and
     * closeDetailView clears it.
     */
    private var openedType: PortraitSegmentationType? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_portrait_controller, this, true)
        tabLayout = findViewById(R.id.tabLayoutPortrait)
        imagePortraitSelectionView = findViewById(R.id.imagePortraitSelectionView)
        colorSelectionView = findViewById(R.id.colorSelectionView)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab whose tag is not a segmentation type is ignored.
                val type = tab.tag as? PortraitSegmentationType ?: return
                // Selection does not slide any list itself. The host must call
                // onSegmentationTypeChanged for that. The flag is always passed as true.
                segmentationTypeSelectedListener?.invoke(type, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) {
                val type = tab.tag as? PortraitSegmentationType ?: return
                // Reselecting the open tab folds its list away; reselecting again brings it back.
                if (openedType == type) closeDetailView() else onSegmentationTypeChanged(type)
                // Reported after the toggle, whether the list was just closed or opened.
                segmentationTypeReselectedListener?.invoke(type, true)
            }
        })
    }

    /**
     * Sets up the tabs with segmentationType already selected and records it as the open list.
     */
    fun setupInitialState(segmentationType: PortraitSegmentationType, tabConfig: PortraitSegmentationTabConfig) {
        setupTabs(tabLayout, PortraitSegmentationSelection(tabConfig.tabList, segmentationType))
        // The list of the first type is shown as soon as the views have their size.
        imagePortraitSelectionView.setSlidedIn(segmentationType.isPortraitOverlay())
        colorSelectionView.setSlideIn(segmentationType.isPortraitColor())
        openedType = segmentationType
    }

    /**
     * Any type that is not a portrait overlay opens the colour list. For example, a colour type
     * slides the image list out and the colour list in, then leaves openedType at that type.
     * Choosing an overlay does the reverse.
     */
    fun onSegmentationTypeChanged(segmentationType: PortraitSegmentationType) {
        openedType = segmentationType
        if (segmentationType.isPortraitOverlay()) {
            colorSelectionView.slideOut()
            imagePortraitSelectionView.slideIn()
        } else {
            imagePortraitSelectionView.slideOut()
            colorSelectionView.slideIn()
        }
    }

    /**
     * True while either list is open, as tracked by openedType rather than by the views' own slide
     * state.
     */
    fun isDetailViewOpened(): Boolean {
        return openedType != null
    }

    /**
     * Both lists slide out, so isDetailViewOpened returns false until a type is opened again.
     */
    fun closeDetailView() {
        openedType = null
        imagePortraitSelectionView.slideOut()
        colorSelectionView.slideOut()
    }

    fun getImagePortraitSelectionView(): ImagePortraitSelectionView = imagePortraitSelectionView

    fun getColorSelectionView(): ColorSelectionView = colorSelectionView

    /**
     * Only one listener is kept, and setting another replaces it.
     */
    fun setSegmentationTypeSelectedListener(listener: (PortraitSegmentationType, Boolean) -> Unit) {
        segmentationTypeSelectedListener = listener
    }

    /**
     * Only one listener is kept, and setting another replaces it.
     */
    fun setSegmentationTypeReselectedListener(listener: (PortraitSegmentationType, Boolean) -> Unit) {
        segmentationTypeReselectedListener = listener
    }
}
