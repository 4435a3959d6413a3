package com.elvalia.portraitlib.view.portrait.selection.portrait

/**
 * How a selected portrait entry is marked.
 */
data class PortraitSelectionStyle(
    val border: PortraitBorderStyle
)
