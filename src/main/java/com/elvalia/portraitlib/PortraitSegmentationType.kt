/*
 * Two portrait segmentation modes, with checks for which one a value is.
 */
package com.elvalia.portraitlib

enum class PortraitSegmentationType {
  PORTRAIT_OVERLAY,
  PORTRAIT_COLOR;

  fun isPortraitColor(): Boolean {
    return this == PORTRAIT_COLOR
  }

  fun isPortraitOverlay(): Boolean {
    return this == PORTRAIT_OVERLAY
  }
}
