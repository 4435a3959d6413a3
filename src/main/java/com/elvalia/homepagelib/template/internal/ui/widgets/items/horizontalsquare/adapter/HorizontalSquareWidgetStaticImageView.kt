/*
 * Shows one static-image item: a background colour plus an image that is first filled with a
 * placeholder and then with the real media, both loaded through loadWithCoil. bind stores the
 * state and starts a load. Detaching from the window cancels the load, and attaching starts it
 * again. Only one load job is live at a time. Clicks report the currently bound state to the
 * listener set through setItemClickListener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import binding.HorizontalSquareStaticImageBinding
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class HorizontalSquareWidgetStaticImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding = HorizontalSquareStaticImageBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Main.immediate keeps image updates on the UI thread. SupervisorJob keeps a failed load from
     * cancelling the scope, so later launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loadJob: Job? = null

    private var state: HorizontalSquareState.HorizontalSquareItem.StaticImage? = null

    private var itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)? = null

    init {
        binding.itemContainer.stateListAnimator =
            AnimatorInflater.loadStateListAnimator(
                context,
                HomepageDrawableIds.hpt_item_state_list_animator
            )

        binding.itemContainer.setOnClickListener {
            // Before the first bind the state is null, so a click does nothing.
            state?.let { state -> itemClickListener?.invoke(state) }
        }
    }

    private fun startLoadingImages() {
        // Cancelling first stops an older item's load from overwriting the image after a rebind.
        loadJob?.cancel()

        // Shows the placeholder first, then replaces it with the actual media.
        loadJob = scope.launch {
            state?.placeholderMediaState?.let {
                it.loadWithCoil(context)?.drawable?.let { placeHolderDrawable ->
                    binding.imageView.setImageDrawable(placeHolderDrawable)
                }
            }

            val mediaDrawable = state?.mediaState?.let {
                // A missing media state, or a load that yields no drawable, ends the job and
                // leaves any placeholder in place.
                it.loadWithCoil(context)?.drawable ?: return@launch
            } ?: return@launch

            binding.imageView.setImageDrawable(mediaDrawable)
        }
    }

    private fun stopLoadingImages() {
        loadJob?.cancel()
        loadJob = null
    }

    fun bind(state: HorizontalSquareState.HorizontalSquareItem.StaticImage) {
        // A recycled view drops the previous item's picture; a rebind of the same item keeps it.
        if (this.state?.id != state.id) binding.imageView.setImageDrawable(null)
        this.state = state
        // itemBackgroundColor is resolved as a colour resource id against the root view's context.
        binding.backgroundView.setBackgroundColor(
            ContextCompat.getColor(binding.root.context, state.itemBackgroundColor)
        )
        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reattaching calls startLoadingImages again, so a load that is cut off here starts over.
        stopLoadingImages()
    }

    fun setItemClickListener(itemClickListener: (HorizontalSquareState.HorizontalSquareItem) -> Unit) {
        this.itemClickListener = itemClickListener
    }
}
