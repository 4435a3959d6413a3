/*
 * A FrameLayout item for the horizontal square widget that shows an animated image item with a
 * solid background. bindState stores the item, sets its background colour and starts loading.
 * Loading runs on the main thread and sets the placeholder drawable, then the full media drawable.
 * Attaching to a window starts loading again and detaching cancels it, so at most one load job
 * runs at a time. Clicks pass the stored item to the listener when both are set.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.HorizontalSquareWidgetBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class HorizontalSquareWidgetAnimatedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private var itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)? = null

    private var state: HorizontalSquareState.HorizontalSquareItem.AnimatedImage? = null

    private val binding = HorizontalSquareWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * SupervisorJob keeps the scope usable after a child is cancelled, and Main.immediate applies
     * image updates without a re-dispatch when already on the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loadingJob: Job? = null

    init {
        binding.container.apply {
            stateListAnimator = AnimatorInflater.loadStateListAnimator(context, HomepageDrawableIds.hpt_item_state_list_animator)
            setOnClickListener { onItemClick() }
        }
    }

    private fun onItemClick() {
        // Clicks before bindState are ignored, since there is no item to report.
        val state = state ?: return
        itemClickListener?.invoke(state)
    }


    // Shows the placeholder first, then replaces it with the actual media once loaded.
    fun startLoadingImages() {
        // Cancelling first stops an older load, from a previous bind or attach, from overwriting
        // the current item's image.
        loadingJob?.cancel()
        loadingJob = scope.launch {
            // A null result or drawable leaves the current image unchanged.
            state?.placeholderMediaState?.let {
                val result = it.loadWithCoil(context)
                result?.drawable?.let { drawable ->
                    binding.image.setImageDrawable(drawable)
                }
            }
            // Runs only after the placeholder step has returned, so the full media replaces the
            // placeholder.
            state?.mediaState?.let {
                val result = it.loadWithCoil(context)
                result?.drawable?.let { drawable ->
                    binding.image.setImageDrawable(drawable)
                }
            }
        }
    }


    fun stopLoadingImages() {
        loadingJob?.cancel()
        loadingJob = null
    }

    fun bindState(state: HorizontalSquareState.HorizontalSquareItem.AnimatedImage) {
        this@HorizontalSquareWidgetAnimatedImageView.state = state
        binding.apply {
            background.setBackgroundColor(ContextCompat.getColor(root.context, state.itemBackgroundColor))
        }
        // onAttachedToWindow also calls startLoadingImages, and its cancel keeps the two loads
        // from running side by side.
        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the job is cancelled, not the scope, so a later attach can launch a new load.
        stopLoadingImages()
    }

    fun setItemClickListener(itemClickListener: (HorizontalSquareState.HorizontalSquareItem) -> Unit) {
        this.itemClickListener = itemClickListener
    }

}
