package com.elvalia.auto_blur_lib.ui.blur.controller.background.model

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundCategoryTitle

// Category information: translated titles, name, id and promotion flag
data class BackgroundCategoryDataInfo(
    val translate:List<BackgroundCategoryTitle>?,
    val categoryName: String?,
    val categoryId: Int,
    val isPromoted:Boolean?
)
