/*
 * Contract between the host view and a transition: setup supplies bounds, state and a redraw
 * callback, start and stop drive the loop, and drawFrame paints.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer

import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import app.transition.TransitionState

interface BeforeAfterDrawer {


    fun start()

    fun stop()

    fun drawFrame(canvas: Canvas)

    fun setup(
        parent: View,
        viewRect: RectF,
        viewState: TransitionState,
        invalidateRequested: () -> Unit
    )
}
