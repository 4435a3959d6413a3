package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper

/**
 * A category title in one language ([code] is the language code).
 */
data class BackgroundCategoryTitle(val code: String?, val name: String?)
