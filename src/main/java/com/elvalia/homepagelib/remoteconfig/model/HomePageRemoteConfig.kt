/*
 * Turns the remote home page config into story data and a theme. Each configured story type is
 * resolved to a HomePageButtonType, whose storyItems array resource becomes one ModuleStoryItem
 * per entry, all sharing that type's deeplink, with the title read from a string resource. Unknown
 * types, types without items and any exception are sent to ErrorReporter and skipped, so callers
 * get an empty list at worst.
 */
package com.elvalia.homepagelib.remoteconfig.model

import android.content.Context
import app.errorreporting.ErrorReporter
import com.elvalia.homepagelib.Mode
import com.elvalia.homepagelib.stories.detail.ModuleStoryItem
import com.elvalia.homepagelib.stories.detail.StoryData

internal fun HomePageRemoteConfig.getStoryDataList(context: Context): List<StoryData.ModuleStory> {
    return kotlin.runCatching {
        // Unknown types are stored as null here so that the size comparison below can tell whether
        // anything was dropped.
        val moduleStories = mutableListOf<HomePageButtonType?>()

        stories?.forEach { remoteConfigStoryItem ->
            moduleStories.add(remoteConfigStoryItem.type?.let { HomePageButtonType.getTypeWithModuleName(it) }.also { type ->
                if (type == null) {
                    ErrorReporter.reportError(IllegalStateException("Unknown module type for stories: ${remoteConfigStoryItem.type}"))
                }
            })
        }

        val validModuleStories = moduleStories.filterNotNull()
        val hasInvalidItem = moduleStories.size > validModuleStories.size

        // A missing or empty stories list reports nothing and yields an empty list; only a
        // non-empty list in which every type is unknown gets this report.
        if (validModuleStories.isEmpty() && hasInvalidItem) {
            ErrorReporter.reportError(IllegalStateException("There are no stories valid"))
        }

        val storyList = mutableListOf<StoryData.ModuleStory>()

        validModuleStories.forEach { moduleStory ->
            val story = run {
                val moduleStoryItems = mutableListOf<ModuleStoryItem>()

                val typedArray = context.resources.obtainTypedArray(moduleStory.storyItems)
                val storySize = typedArray.length()
                (if (storySize > 0) {
                    for (i in 0 until storySize) {
                        // An entry that is not a resource reference gets resourceId 0 from the
                        // default passed to getResourceId.
                        moduleStoryItems.add(
                            ModuleStoryItem(
                                resourceId = typedArray.getResourceId(i, 0),
                                deeplinkUrl = moduleStory.deeplink.uri
                            )
                        )
                    }

                    StoryData.ModuleStory(
                        moduleName = moduleStory.module,
                        storyTitle = context.resources.getString(moduleStory.title),
                        storyItems = moduleStoryItems,
                        storyIconUrl = moduleStory.storyIcon
                    )
                } else {
                    ErrorReporter.reportError(IllegalStateException("There are no story items defined for ${moduleStory.module}"))
                    null
                })
                    .also {
                        // The array is recycled after either branch, so it is released whether a
                        // story was built or the type was skipped.
                        typedArray.recycle()
                    }
            }

            if (story != null) {
                storyList.add(story)
            }
        }

        storyList
    }
        .onFailure { exception ->
            ErrorReporter.reportError(exception)
        }
        .getOrNull() ?: emptyList()
}

internal fun HomePageRemoteConfig.getTheme(): Mode {
    // Only the exact lowercase "light" selects LIGHT; null, "Light" or any other value falls back
    // to DARK.
    return if (this.mode == "light") {
        Mode.LIGHT
    } else {
        Mode.DARK
    }
}
