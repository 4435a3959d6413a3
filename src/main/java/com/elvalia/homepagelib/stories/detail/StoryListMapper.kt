/*
 * Wraps each story in a StaticItemModel that carries the same mode, keeping list order; an empty
 * input gives an empty list.
 */
package com.elvalia.homepagelib.stories.detail

import com.elvalia.homepagelib.Mode
import models.StaticItemModel

object StoryListMapper {

    fun mapToItems(mode: Mode, storyDataList: List<StoryData.ModuleStory>): List<StaticItemModel> {
        val items = ArrayList<StaticItemModel>()
        storyDataList.forEach {
            val item = StaticItemModel(it, mode)
            items.add(item)
        }
        return items
    }
}
