/*
 * Template for ViewPager page transformers. transformPage clamps the position, resets the page,
 * then runs the subclass transform and the optional post step, in that order. Subclasses decide
 * whether pages keep the pager's horizontal slide and whether off-screen pages fade.
 */
package app.pager.transform

import android.view.View
import androidx.viewpager.widget.ViewPager

abstract class PageTransformerBase : ViewPager.PageTransformer {

    abstract fun applyTransform(page: View, position: Float)

    abstract fun isHorizontalFixed(): Boolean

    open fun shouldFade() : Boolean {
        return true
    }

    open fun applyPostTransform(page: View, position: Float) {}

    // Resets the page to a neutral state before the concrete transform is applied
    open fun applyBaseTransform(page: View, position: Float) {
        val width = page.width
        page.rotationX = 0f
        page.rotationY = 0f
        page.rotation = 0f
        page.scaleX = 1f
        page.scaleY = 1f
        page.pivotX = 0f
        page.pivotY = 0f
        page.translationY = 0f
        // When not horizontally fixed, this cancels the pager's own slide so the page stays in
        // place; width 1000 at position 0.3 gives -300.
        page.translationX = if ((isHorizontalFixed())) 0f else -width * position

        if (shouldFade()) {
            // After clamping, off-screen pages sit exactly at -1 or 1, so they are hidden, and
            // fading pages are also disabled.
            page.alpha = if (position <= -1f || position >= 1f) 0f else 1f
            page.isEnabled = false
        } else {
            page.isEnabled = true
            page.alpha = 1f
        }
    }

    override fun transformPage(page: View, position: Float) {
        val position = position.clampPosition()
        // Running the reset first keeps pivot, rotation or scale left from an earlier frame out of
        // the new one.
        applyBaseTransform(page, position)
        applyTransform(page, position)
        applyPostTransform(page, position)
    }

    // Limits the position to the range [-1, 1]
    fun Float.clampPosition(): Float = when {
        this < -1f -> -1f
        this > 1f -> 1f
        else -> this
    }

    companion object
}
