/*
 * Shows one static-image card of a carousel. bind writes the item's title, subtitle and button
 * text, plus the button background, into the inflated layout and keeps the item. It then starts a
 * coroutine that puts a placeholder and then the main image into one image view. The stored item
 * is read later by both click handlers, which report it tagged "card" or "cta", and by the attach
 * hook. Detaching cancels the image job, and reattaching starts it again.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselCrossPromoItem
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.CarouselCrossPromoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource

internal class CarouselWidgetCrossPromoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Inflated with attachToParent true, so the layout root becomes a child of this FrameLayout.
     */
    private val binding: CarouselCrossPromoBinding =
        CarouselCrossPromoBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Null until the first bind; while null, clicks report nothing and the image job sets no
     * image.
     */
    private var state: CarouselCrossPromoItem? = null
    private var itemClickListener: ((CarouselItem, String) -> Unit)? = null
    private var loadJob: Job? = null
    /**
     * SupervisorJob keeps the scope usable after a load fails or is cancelled; Main.immediate runs
     * image updates on the main thread, at once when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        binding.background.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            binding.root.context, HomepageDrawableIds.hpt_item_state_list_animator
        )

        // The item is read at click time, so after a rebind the newest item is reported.
        binding.root.setOnClickListener {
            state?.let { itemClickListener?.invoke(it, "card") }
        }

        binding.cta.setOnClickListener {
            state?.let { itemClickListener?.invoke(it, "cta") }
        }
    }

    private fun startLoadingImages() {
        // Cancelling first keeps a load for an earlier item from overwriting the image of the item
        // bound now.
        loadJob?.cancel()
        loadJob = scope.launch {
            // Both images go into the same view; the second one replaces the first once loaded.
            state?.placeholderMediaSource?.loadWithCoil(context)?.drawable
                ?.let { binding.iconCrossPromoCarouselItem.setImageDrawable(it) }
            state?.mediaSource?.loadWithCoil(context)?.drawable
                ?.let { binding.iconCrossPromoCarouselItem.setImageDrawable(it) }
        }
    }

    private fun stopLoadingImages() {
        loadJob?.cancel()
        loadJob = null
    }

    fun bind(
        state: CarouselCrossPromoItem
    ) {
        this.state = state

        when (val nameText = state.title) {
            is TextSource.PlainText -> binding.titleCrossPromoCarouselItem.text = nameText.text
            is TextSource.ResourceText -> binding.titleCrossPromoCarouselItem.setText(nameText.textRes)
        }

        when (val descriptionText = state.subtitle) {
            is TextSource.PlainText -> binding.descriptionCrossPromoCarouselItem.text =
                descriptionText.text

            is TextSource.ResourceText -> binding.descriptionCrossPromoCarouselItem.setText(
                descriptionText.textRes
            )
        }

        when (val buttonText = state.cta) {
            is TextSource.PlainText -> binding.cta.text =
                buttonText.text

            is TextSource.ResourceText -> binding.cta.setText(
                buttonText.textRes
            )
        }

        binding.cta.setBackgroundResource(state.ctaBackgroundRes)
        // Loads at once if the view is already shown; a later attach loads again from the stored
        // item.
        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the job is cancelled, not the scope, so a later attach can still launch.
        stopLoadingImages()
    }

    fun setItemClickListener(itemClickListener: ((CarouselItem, String) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }
}
