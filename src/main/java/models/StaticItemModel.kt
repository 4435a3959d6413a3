package models

import android.content.Context
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.Mode
import com.elvalia.homepagelib.stories.detail.StoryData

/**
 * One story of the home page's story strip: its title and first picture, in the page's mode.
 */
data class StaticItemModel(
    val storyData: StoryData.ModuleStory,
    val mode: Mode
) {
    val text: String
        get() = storyData.storyTitle

    val imageResource: Int
        get() = storyData.storyItems.firstOrNull()?.resourceId ?: 0

    fun getTextColor(context: Context): Int = ContextCompat.getColor(context, mode.textColor)
}
