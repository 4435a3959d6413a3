/*
 * Hosts one looping before/after transition: setViewState picks a drawer for the TransitionState
 * subtype, and the view forwards attach, detach, size and draw calls to it. A drawer is only set
 * up once a state, a drawer and a non-empty size all exist, so setting the state before layout
 * defers setup until the first onSizeChanged. Each drawer gets invalidate() as its redraw
 * callback, so every animation update leads back to drawFrame through onDraw.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.transition.TransitionState
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer.BeforeAfterCircleDrawer
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer.BeforeAfterDrawer
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer.BeforeAfterLoopDrawer
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer.BeforeAfterSlideDrawer
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer.FadeTransitionDrawer
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer.MultipleImageFadeTransitionDrawer
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer.SlideTransitionDrawer

class BeforeAfterImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    /**
     * Kept so that a later size change can call setup again with the same state.
     */
    private var viewState: TransitionState? = null

    private var drawer: BeforeAfterDrawer? = null

    /**
     * Starts empty, so startTransition does nothing until onSizeChanged fills it with the view
     * bounds.
     */
    private var viewRect = RectF()


    /**
     * Called from both setViewState and onSizeChanged, so whichever runs last supplies the missing
     * piece; every size change calls setup again with the new bounds.
     */
    private fun startTransition() {
        val state = viewState
        val innerDrawer = drawer
        if (state != null && innerDrawer != null && !viewRect.isEmpty) {
            drawer?.setup(this,viewRect,state){
                this.invalidate()
            }
        }
    }

    /**
     * Restarts a drawer that detaching stopped; both drawers' start returns early if they are
     * already running.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        drawer?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawer?.stop()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawer?.drawFrame(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(
            0f, 0f, w.toFloat(), h.toFloat()
        )
        startTransition()
    }

    fun setViewState(viewState: TransitionState) {
        // The old drawer is stopped before it is replaced, so its animators stop asking this view
        // to redraw.
        this.drawer?.stop()
        this.drawer = when (viewState) {
            is TransitionState.ZoomAndSlideWithDivider -> {
                BeforeAfterSlideDrawer()
            }
            is TransitionState.SlideHalfAndContinueWithDivider -> {
                BeforeAfterLoopDrawer()
            }
            is TransitionState.SlideHalfAndBackWithDivider -> {
                SlideTransitionDrawer()
            }
            is TransitionState.ZoomOutWithCircleMask -> {
                BeforeAfterCircleDrawer()
            }
            is TransitionState.FadeInFadeOut -> {
                FadeTransitionDrawer()
            }
            is TransitionState.MultipleImageFadeTransition -> {
                MultipleImageFadeTransitionDrawer()
            }
        }

        this.viewState = viewState
        startTransition()
    }
}
