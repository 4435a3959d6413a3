/*
 * Shows one animated-image card: a name, an optional badge, colours and an image. bindState stores
 * the item state, applies the colours, text and badge, and then starts loading the image. Loading
 * runs in a main-thread coroutine, setting the placeholder first and then the full media.
 * Attaching to a window restarts loading and detaching cancels it. A click on the card passes the
 * stored state to the listener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.HorizontalAnimatedItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource
import app.ui.hide
import app.ui.show

internal class HorizontalWidgetAnimatedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding = HorizontalAnimatedItemBinding
        .inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Null until bindState is called; clicks and image loading do nothing while it is null.
     */
    private var state: HorizontalState.ItemState.AnimatedImage? = null
    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later launches still run.
     * Main.immediate runs the load on the main thread, where the image views can be touched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Holds the current load so that a new bind, a reattach or a detach can cancel it.
     */
    private var loadJob: Job? = null

    init {
        // The state list animator loaded from this resource animates the card as its view state
        // (such as pressed) changes.
        binding.cardView.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            context,
            HomepageDrawableIds.hpt_item_state_list_animator
        )

        binding.cardView.setOnClickListener { view ->
            onViewClick(this, view)
        }
    }

    private var itemClickListener: ((HorizontalState.ItemState) -> Unit)? =
        null

    private fun onViewClick(view: HorizontalWidgetAnimatedImageView, view1: View?) {
        // A click before the first bind is ignored.
        val item = state ?: return
        itemClickListener?.invoke(item)
    }

    fun startLoadingImages() {
        // Cancelling first stops an older item's images from overwriting the new item's images on
        // a recycled view.
        loadJob?.cancel()

        // The preview image is shown first and then replaced by the animated one.
        loadJob = scope.launch {
            // The placeholder load is awaited before the full media load starts. If a load returns
            // a null drawable, the image already shown stays.
            state?.placeholderMediaState?.let {
                it.loadWithCoil(context).drawable?.let {
                    binding.imageViewAnimatedItem.setImageDrawable(it)
                }
            }
            state?.mediaState?.let {
                it.loadWithCoil(context).drawable?.let {
                    binding.imageViewAnimatedItem.setImageDrawable(it)
                }
            }
        }
    }

    fun stopLoadingImages() {
        loadJob?.cancel()
        // Cleared so a later cancel has no stale job to act on.
        loadJob = null
    }

    fun bindState(state: HorizontalState.ItemState.AnimatedImage) {
        this.state = state
        binding?.apply {
            layoutContent.setBackgroundColor(
                ContextCompat.getColor(root.context, state.itemBackgroundColor)
            )
            viewBottomLabel.setBackgroundColor(
                ContextCompat.getColor(root.context, state.textBackgroundColor)
            )

            textViewItemName.apply {
                setTextColor(
                    ContextCompat.getColor(
                        root.context,
                        state.textColor
                    )
                )
            }.apply {
                // The text is set as a literal string or as a resource id, depending on the kind
                // of textState.
                when (val textSource = state.textState) {
                    is TextSource.PlainText -> setText(textSource.text)
                    is TextSource.ResourceText -> setText(textSource.textRes)
                }
            }

            textViewBadge.apply {
                val badge = state.badge
                // The badge is hidden when absent so a recycled view does not keep the previous
                // item's badge.
                if (badge == null) {
                    hide()
                } else {
                    show()

                    setText(badge.text)
                    setTextColor(
                        ContextCompat.getColor(root.context, badge.textColor)
                    )
                    background = ContextCompat.getDrawable(
                        root.context,
                        badge.textBackground
                    )
                }
            }
        }

        // If bind happens before attach, this load is cancelled and relaunched by
        // onAttachedToWindow.
        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detach cancelled the load, so it is restarted for the stored state.
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoadingImages()
    }

    fun setItemClickListener(itemClickListener: (HorizontalState.ItemState) -> Unit) {
        // Replaces any earlier listener; only one is kept.
        this.itemClickListener = itemClickListener
    }
}
