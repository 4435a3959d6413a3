/*
 * Bundles the background items, their categories and a list of ints that the selection view hands
 * to the tab scroll attacher to link tabs to list positions; empty() gives all three lists empty.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model

data class BackgroundDataWrapper(val backgroundDataModelList: List<BackgroundDataModel>,
                                 val categoryItemList: List<BackgroundCategoryDataInfo>,
                                 val categoryBackgroundIndexMap: List<Int>)
{
    companion object
    {
        fun empty() : BackgroundDataWrapper
        {
            return  BackgroundDataWrapper(
                ArrayList(),
                ArrayList(),
                ArrayList(),
            )
        }
    }
}
