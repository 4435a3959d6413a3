/*
 * Immutable top bar display state with text, two optional icons, an optional badge and a
 * background colour; loaders emit updated copies instead of mutating it.
 */
package com.elvalia.homepagelib.template.internal.ui.topbar

import mediaload.MediaSource
import mediaload.TextSource

data class TopBarState(
    val text: Text,
    val icon: Icon?,
    val secondaryIcon: Icon?,
    val badge: Badge?,
    val backgroundColor: Int,
) {
  data class Text(val text: TextSource, val textColor: Int, val textSize: Int)

  data class Icon(val deeplink: String, val icon: MediaSource, val iconTint: Int)

  /**
   * The badge loader sets visibility to true until its deeplink is opened.
   */
  data class Badge(
      val deeplink: String,
      val textRes: Int,
      val visibility: Boolean?,
      val icon: Int,
      val textColor: Int,
      val textBackground: Int
  )
}
