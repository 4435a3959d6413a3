/*
 * Builds two fixed lists of 30 background image URLs each: one of small icons and one of full
 * items, both formed by appending a numbered path to AppVersionProvider.baseUrl. The lists are
 * parallel, so the icon at index i belongs to the item at index i. SketchItemProvider relies on
 * this when it zips the two lists into view states.
 */
package app.backgrounds

import app.core.AppVersionProvider

/**
 * As a Kotlin object, this is initialised on first access. baseUrl is therefore read once at that
 * point, and a later change to it does not alter these strings.
 */
object SketchBackgroundUrls {
    /**
     * Icon paths are "/sketch_bg/icons/1.jpg" through "30.jpg". They must stay in the same count
     * and order as itemUrls, because zip pairs them by index and drops any extras beyond the
     * shorter list. For example, with 31 icons and 30 items, the 31st icon is silently unused. The
     * list is a mutable ArrayList, so any change made by a caller is seen by every later reader.
     */
    val iconUrls = arrayListOf<String>(
        AppVersionProvider.baseUrl + "/sketch_bg/icons/1.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/2.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/3.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/4.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/5.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/6.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/7.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/8.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/9.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/10.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/11.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/12.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/13.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/14.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/15.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/16.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/17.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/18.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/19.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/20.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/21.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/22.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/23.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/24.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/25.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/26.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/27.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/28.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/29.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/icons/30.jpg"
    )
    /**
     * Full-size image paths are "/sketch_bg/items/1.jpg" through "30.jpg", numbered to match
     * iconUrls one to one.
     */
    val itemUrls = arrayListOf<String>(
        AppVersionProvider.baseUrl + "/sketch_bg/items/1.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/2.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/3.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/4.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/5.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/6.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/7.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/8.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/9.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/10.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/11.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/12.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/13.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/14.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/15.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/16.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/17.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/18.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/19.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/20.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/21.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/22.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/23.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/24.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/25.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/26.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/27.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/28.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/29.jpg",
        AppVersionProvider.baseUrl + "/sketch_bg/items/30.jpg"
    )
}
