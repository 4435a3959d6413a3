/*
 * Holds the display state of one single card: deeplink, text colors, sizes and sources, foreground
 * media list, background and placeholder media, and a badge flag.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard

import mediaload.MediaSource
import mediaload.TextSource

data class SingleCardWithTransitiveImagesState(
    val deeplink: String,
    val textColor: Int,
    val textSizeTitle: Int,
    val textSizeSubtitle: Int,
    val textTitle: TextSource,
    val textSubtitle: TextSource,
    val foregroundMediaStates: List<MediaSource>,
    val backgroundMediaState: MediaSource,
    val placeholderMediaState: MediaSource,
    val enableBadge: Boolean
)
