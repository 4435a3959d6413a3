/*
 * Turns pages about their vertical axis like faces of a cube, hinging each page on the edge it
 * shares with its neighbour.
 */
package app.pager.transform

import android.view.View

open class CubePageTransformer(private val distanceMultiplier: Int = 20) : PageTransformerBase() {

    override fun isHorizontalFixed(): Boolean = true

    override fun applyTransform(page: View, position: Float) {
        page.cameraDistance = (page.width * distanceMultiplier).toFloat()
        // A page left of centre pivots on its right edge, so position -1 gives -90 degrees about
        // that edge.
        page.pivotX = if (position < 0) page.width.toFloat() else 0f
        page.pivotY = page.height * .5f
        page.rotationY = position * 90f
    }
}
