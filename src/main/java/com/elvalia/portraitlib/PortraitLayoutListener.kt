/*
 * Acts as a one-shot layout listener. On the overlay's next layout change it unregisters itself,
 * then hands the selected portrait's load result to the fragment's overlay view.
 */
package com.elvalia.portraitlib

import android.view.View

import belvitor.SelectedPortraitItem

class PortraitLayoutListener(private val fragment: PortraitEditFragment, private val state: SelectedPortraitItem) : View.OnLayoutChangeListener {
  override fun onLayoutChange(
    view: View?,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int
  ) {
    view?.removeOnLayoutChangeListener(this)
    fragment.binding.overlayView.setPortraitLoadResult(state.loadResult.portraitLoadResult)
  }
}
