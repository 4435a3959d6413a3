package com.elvalia.homepagelib.stories.detail

/**
 * What the story page header shows: the story's title and its avatar.
 */
class FilterGroupViewState(storyData: StoryData.ModuleStory) {
    val title: String = storyData.storyTitle
    val avatarUrl: String? = storyData.storyIconUrl
}
