/*
 * Draws one horizontal progress bar per story item and fills the bars from playback state.
 * bindStories must run first to create the bars. After that, updateProgress can be called again
 * and again to set each bar from the matching segment of a StoryDetailState.
 */
package com.elvalia.homepagelib.stories.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.elvalia.homepagelib.Ids
import com.elvalia.homepagelib.LayoutIds
import homepage.binding.ProgressBarBindingBase
import app.ui.inflateAttached

class StoryIndicatorLayout : LinearLayout {


    /*==============================================================================================
   **
   **  Init
   **
   **=============================================================================================*/


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )


    /*==============================================================================================
    **
    **  Init
    **
    **=============================================================================================*/


    init {
        orientation = HORIZONTAL
    }


    /*==============================================================================================
    **
    **  Public
    **
    **=============================================================================================*/


    fun bindStories(storyData: StoryData.ModuleStory) {
        removeAllViews()
        // Each item gets a zero-width bar with weight 1, so all bars share the row equally
        // whatever the item count; the item itself is not read.
        storyData.items.forEach { _ ->
            val viewBinding = this@StoryIndicatorLayout.inflateAttached<ProgressBarBindingBase>(
                LayoutIds.view_item_story_indicator,
                false
            )
            viewBinding.root.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            addView(viewBinding.root)
            // The bar range is 0 to 100 so that updateProgress can write a percentage.
            viewBinding.progressBar.max = 100
        }
        requestLayout()
    }

    fun updateProgress(storyDataProgress: StoryDetailState) {
        // Segment index maps straight to child index, so the state must have no more segments than
        // the bars created by bindStories. Example: 2500 ms gives 2500 * 100 / 5000 = 50.
        storyDataProgress.segments.forEachIndexed { index, segment ->
            val progressView: ProgressBar = getChildAt(index).findViewById(Ids.progressBar)
            // Progress in percent of the 5000 ms each story is shown
            progressView.progress = ((segment.progress * 100) / 5000).toInt()
        }
    }

}
