/*
 * Holds the link, text source, color and size a title widget renders.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.title

import mediaload.TextSource

internal data class TitleState(
    val deeplink: String,
    val text: TextSource,
    val textColor: Int,
    val textSize: Int
)
