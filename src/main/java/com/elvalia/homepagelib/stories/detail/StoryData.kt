/*
 * Parcelable story data: a module story with title, optional icon URL and items, each item pairing
 * a resource id with a deep link URL.
 */
package com.elvalia.homepagelib.stories.detail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class StoryData : Parcelable {

    /**
     * The stories of one module; the module name identifies the story.
     */
    @Parcelize
    data class ModuleStory(
        val moduleName: String,
        val storyTitle: String,
        val storyItems: List<ModuleStoryItem>,
        val storyIconUrl: String?
    ) : StoryData() {
        /**
         * storyId, items and elements() are aliases that return moduleName and the same storyItems
         * list, not copies.
         */
        val storyId: String get() = moduleName

        val items: List<ModuleStoryItem> get() = storyItems

        fun elements(): List<ModuleStoryItem> = storyItems
    }
}

@Parcelize
data class ModuleStoryItem(
    val resourceId: Int,
    val deeplinkUrl: String
) : Parcelable {
    /**
     * Returns the same string as deeplinkUrl.
     */
    fun deepLinkUrl(): String = deeplinkUrl
}
