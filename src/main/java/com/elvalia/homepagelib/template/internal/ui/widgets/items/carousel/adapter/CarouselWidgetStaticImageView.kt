/*
 * Renders one static-image carousel card. bind copies the item's title, subtitle and button text,
 * and the button background, into the inflated layout and stores the item. It then launches a
 * coroutine that fills a single image view with a placeholder and then the main image. The click
 * handlers send the stored item to the listener tagged "card" or "cta". Window attach and detach
 * restart and cancel the image coroutine.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselStaticImageItem
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.CarouselStaticImageBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource

internal class CarouselWidgetStaticImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The inflated layout root is attached to this FrameLayout as its child.
     */
    private val binding: CarouselStaticImageBinding =
        CarouselStaticImageBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Stays null before the first bind, so early clicks and image loads do nothing.
     */
    private var state: CarouselStaticImageItem? = null
    private var itemClickListener: ((CarouselItem, String) -> Unit)? = null
    /**
     * At most one image load is kept, so starting another can cancel the previous one.
     */
    private var loadJob: Job? = null
    /**
     * SupervisorJob lets later launches run after a load fails; Main.immediate keeps
     * setImageDrawable on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        binding.background.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            binding.root.context, HomepageDrawableIds.hpt_item_state_list_animator
        )

        binding.root.setOnClickListener {
            // The listener gets the item current at click time, not at init.
            state?.let { itemClickListener?.invoke(it, "card") }
        }

        binding.cta.setOnClickListener {
            state?.let { itemClickListener?.invoke(it, "cta") }
        }
    }

    private fun startLoadingImages() {
        // Without this cancel, a slow load for a recycled item could replace the newer item's
        // image.
        loadJob?.cancel()
        loadJob = scope.launch {
            // Both images go into the same view; the second one replaces the first once loaded.
            state?.placeholderMediaSource?.loadWithCoil(context)?.drawable
                ?.let { binding.iconImageCarouselItem.setImageDrawable(it) }
            state?.mediaSource?.loadWithCoil(context)?.drawable
                ?.let { binding.iconImageCarouselItem.setImageDrawable(it) }
        }
    }

    private fun stopLoadingImages() {
        loadJob?.cancel()
        loadJob = null
    }

    fun bind(
        state: CarouselStaticImageItem
    ) {
        this.state = state

        when (val nameText = state.title) {
            is TextSource.PlainText -> binding.titleImageCarouselItem.text = nameText.text
            is TextSource.ResourceText -> binding.titleImageCarouselItem.setText(nameText.textRes)
        }

        when (val descriptionText = state.subtitle) {
            is TextSource.PlainText -> binding.descriptionImageCarouselItem.text =
                descriptionText.text

            is TextSource.ResourceText -> binding.descriptionImageCarouselItem.setText(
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
        // Starts loading right away when attached; before attach, the attach hook starts it
        // instead.
        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels only the job; the scope stays alive for the next attach.
        stopLoadingImages()
    }

    fun setItemClickListener(itemClickListener: ((CarouselItem, String) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }
}
