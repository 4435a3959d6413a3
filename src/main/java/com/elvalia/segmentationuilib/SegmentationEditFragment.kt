package com.elvalia.segmentationuilib

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import daltenia.BackgroundItemSelection
import shapeui.ShapeItemSelection

class SegmentationEditFragment : Fragment() {
    // Observer that forwards values to a function; equal to any observer adapter wrapping the same function
    private class FunctionObserver<T>(private val function: Function1<T, Unit>) :
        Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function(value)
        }

        /**
         * Exposes the wrapped function so equals and hashCode compare adapters by function, making
         * two adapters around the same function equal.
         */
        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
        }

        /**
         * Kept in step with equals so equal adapters hash alike.
         */
        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

    /**
     * One-shot listener that applies the bitmap on the next layout of the view it is attached to.
     */
    private class BitmapLoadListener(
        private val fragment: SegmentationEditFragment,
        private val it: BitmapItemSelection
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removed first so the listener fires only once, and later layout passes do not
            // reapply the selection.
            v.removeOnLayoutChangeListener(this)
            // Throws ClassCastException unless the selection is BitmapItemSelection.Success, so
            // attach it only in that case.
            fragment.binding.segmentationView.setBitmap((it as BitmapItemSelection.Success).bitmap)
        }

    }

    private class GalraLixListener(
        private val fragment: SegmentationEditFragment,
        private val it: ShapeItemSelection
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            v.removeOnLayoutChangeListener(this)
            fragment.binding.segmentationView.setGalraLixResult(it.shapeItemViewState.galraLixResult)
        }
    }

    /**
     * Same one-shot pattern as the bitmap listener, applied to the background load result.
     */
    private class BackgroundLoadListener(
        private val fragment: SegmentationEditFragment,
        private val it: BackgroundItemSelection
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            v.removeOnLayoutChangeListener(this)
            fragment.binding.segmentationView.setBackgroundLoadResult(it.backgroundItemViewState.backgroundLoadResult)
        }

    }

    private class CompletedResultListener(
        private val fragment: SegmentationEditFragment
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            v.removeOnLayoutChangeListener(this)
            // segmentationResult is read when the layout happens, not when the listener was
            // attached.
            fragment.binding.segmentationView.setCompletedSegmentationResult(fragment.segmentationResult)
        }

    }

}
