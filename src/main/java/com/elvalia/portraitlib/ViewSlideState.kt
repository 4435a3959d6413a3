/*
 * Two positions for a view that slides in or out.
 */
package com.elvalia.portraitlib

enum class ViewSlideState {
  SLIDED_IN,
  SLIDED_OUT
}
