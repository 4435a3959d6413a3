package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper

import ke.c_2

/**
 * Version defaults to 0 and categories to null, so callers must handle a null list.
 */
data class TextureResponse(

    @c_2("version")
    val version : Int = 0,

    @c_2("categories")
    var categories: List<TextureCategory>? = null
)
