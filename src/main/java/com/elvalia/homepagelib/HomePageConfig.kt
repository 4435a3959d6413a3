/*
 * Bundles the story list, main and bottom button configs and color mode that
 * HomePageView.setHomePageConfig applies.
 */
package com.elvalia.homepagelib

import app.buttons.BaseConfig
import app.buttons.BottomButtonConfig
import com.elvalia.homepagelib.stories.detail.StoryData

data class HomePageConfig(
    val storyDataList: List<StoryData.ModuleStory>,
    val buttonConfig: BaseConfig,
    val bottomButtonConfig: BottomButtonConfig,
    val mode: Mode
)
