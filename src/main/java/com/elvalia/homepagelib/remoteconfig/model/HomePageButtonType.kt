/*
 * Maps each home page module to its config name, button title and icon, deep link, story item
 * array and story icon, and finds a module by its config name. Every entry shares the same story
 * array and has a null story icon.
 */
package com.elvalia.homepagelib.remoteconfig.model

import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elvalia.deeplinklib.DeepLinks
import com.elvalia.homepagelib.R

/**
 * The modules a home page button or story can open; `module` is the type name used in the config.
 */
enum class HomePageButtonType(
    val module: String,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val deeplink: DeepLinks,
    @ArrayRes val storyItems: Int,
    val storyIcon: String?
) {
    /**
     * Entry order is values() order, which getTypeWithModuleName scans; all eight module names
     * differ, so the order does not change which entry is found.
     */
    BG_BLUR("bg_blur", R.string.homepage_button_bg_blur, R.drawable.ic_homepage_bg_blur, DeepLinks.BG_BLUR, R.array.homepage_story_items, null),
    BG_MIXER("bg_mixer", R.string.homepage_button_bg_mixer, R.drawable.ic_homepage_bg_mixer, DeepLinks.BG_MIXER, R.array.homepage_story_items, null),
    EDIT("edit", R.string.homepage_button_edit, R.drawable.ic_homepage_edit, DeepLinks.EDIT, R.array.homepage_story_items, null),
    FILTER("filter", R.string.homepage_button_filter, R.drawable.ic_homepage_filter, DeepLinks.FILTER, R.array.homepage_story_items, null),
    DRIP("drip", R.string.homepage_button_drip, R.drawable.ic_homepage_drip, DeepLinks.DRIP, R.array.homepage_story_items, null),
    SKETCH("sketch", R.string.homepage_button_sketch, R.drawable.ic_homepage_sketch, DeepLinks.SKETCH, R.array.homepage_story_items, null),
    COLLAGE("collage", R.string.homepage_button_collage, R.drawable.ic_homepage_collage, DeepLinks.COLLAGE, R.array.homepage_story_items, null),
    SUBSCRIPTION("subscription", R.string.homepage_button_subscription, R.drawable.ic_homepage_subscription, DeepLinks.SUBSCRIPTION, R.array.homepage_story_items, null);

    companion object {
        /**
         * Compares module exactly and case-sensitively, so "edit" gives EDIT while "Edit" or an
         * unknown name gives null, which callers must handle.
         */
        fun getTypeWithModuleName(module: String): HomePageButtonType? {
            return values().firstOrNull { it.module == module }
        }
    }
}
