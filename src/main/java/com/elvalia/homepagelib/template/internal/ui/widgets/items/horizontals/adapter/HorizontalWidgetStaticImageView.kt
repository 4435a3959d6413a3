/*
 * Draws one static-image card: colours, label text, an optional badge and an image loaded
 * asynchronously. bindState applies the colours and text at once, then starts a coroutine that
 * loads the placeholder and then the main image into one ImageView. Attaching to a window restarts
 * loading and detaching cancels it. Each start cancels the previous job, so a reused card does not
 * show an older item's image. Clicks on the card report the last bound state.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState.StaticImage
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.HorizontalStaticItemBinding
import app.ui.hide
import app.ui.show
import mediaload.TextSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class HorizontalWidgetStaticImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Inflated with attachToParent set to true, so the layout becomes this FrameLayout's child.
     */
    private val binding = HorizontalStaticItemBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var state: StaticImage? = null
    private var itemClickListener: ((ItemState) -> Unit)? = null
    private var loadJob: Job? = null
    /**
     * Main.immediate runs the UI updates on the main thread, without re-dispatching when already
     * there. SupervisorJob keeps one failed load from cancelling the scope for later loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        binding.cardView.apply {
            stateListAnimator = AnimatorInflater.loadStateListAnimator(
                context,
                HomepageDrawableIds.hpt_item_state_list_animator
            )

            setOnClickListener {
                notifyItemClick()
            }
        }
    }

    private fun notifyItemClick() {
        // Nothing happens if the card is clicked before the first bindState or with no listener
        // set.
        state?.let { itemClickListener?.invoke(it) }
    }

    private fun startLoadingImages() {
        // Cancels the load from an earlier bind or attach so that its results cannot overwrite
        // this one.
        loadJob?.cancel()
        loadJob = scope.launch {
            // The placeholder loads first, then the main media, one after the other in the same
            // coroutine. When a load gives no drawable, the ImageView keeps what it showed before.
            state?.placeholderMediaState?.loadWithCoil(context)?.drawable?.let { resultDrawable ->
                binding.imageViewStaticItem.setImageDrawable(resultDrawable)
            }
            state?.mediaState?.loadWithCoil(context)?.drawable?.let { resultDrawable ->
                binding.imageViewStaticItem.setImageDrawable(resultDrawable)
            }
        }
    }

    private fun stopLoadingImages() {
        loadJob?.cancel()
        loadJob = null
    }

    fun bindState(state: StaticImage) {
        this.state = state

        // itemBackgroundColor, textBackgroundColor and textColor are colour resource ids, not colour
        // values.
        binding.layoutContent.setBackgroundColor(
            ContextCompat.getColor(binding.root.context, state.itemBackgroundColor)
        )
        binding.viewBottomLabel.setBackgroundColor(
            ContextCompat.getColor(binding.root.context, state.textBackgroundColor)
        )
        binding.textViewItemName.setTextColor(
            ContextCompat.getColor(binding.root.context, state.textColor)
        )

        // ResourceText goes through the resource-id overload of setText, and PlainText through the
        // text overload.
        when (val textSource = state.textState) {
            is TextSource.ResourceText -> binding.textViewItemName.setText(textSource.textRes)
            is TextSource.PlainText -> binding.textViewItemName.setText(textSource.text)
        }

        // A null badge hides the badge view. Because views are reused, the else branch must call
        // show to undo an earlier hide.
        if (state.badge == null) {
            binding.textViewBadge.hide()
        } else {
            binding.textViewBadge.show()

            binding.textViewBadge.setText(state.badge.text)

            binding.textViewBadge.setTextColor(
                ContextCompat.getColor(binding.root.context, state.badge.textColor)
            )
            binding.textViewBadge.background =
                ContextCompat.getDrawable(binding.root.context, state.badge.textBackground)
        }

        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts loading when a view comes back to a window after detaching cancelled its job.
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoadingImages()
    }

    fun setItemClickListener(itemClickListener: ((ItemState) -> Unit)) {
        this.itemClickListener = itemClickListener
    }
}
