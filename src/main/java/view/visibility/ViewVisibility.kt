/*
 * Derives a view's visibility from two other visibility values. The group hides only when both
 * values are GONE, and the image shows only when neither value is VISIBLE.
 */
package view.visibility

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

fun ViewGroup.setGroupVisibility(firstVisibility: Int, secondVisibility: Int) {
  // INVISIBLE does not count as gone, so the group stays visible.
  val isAllGone = firstVisibility == View.GONE && secondVisibility == View.GONE
  visibility = if (isAllGone) View.GONE else View.VISIBLE
}

fun AppCompatImageView.setImageVisibility(firstVisibility: Int, secondVisibility: Int) {
  // Shown only while neither of the given visibilities is VISIBLE
  val noneVisible = firstVisibility != View.VISIBLE && secondVisibility != View.VISIBLE

  visibility = if (noneVisible) View.VISIBLE else View.INVISIBLE
}
