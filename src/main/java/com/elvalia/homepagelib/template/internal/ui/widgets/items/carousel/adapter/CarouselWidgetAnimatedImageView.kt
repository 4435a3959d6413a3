/*
 * Shows one animated carousel card with title, subtitle and call-to-action texts, a CTA
 * background, and an image loaded in two steps. bind stores the item as state, fills the texts and
 * starts image loading. The loading coroutine runs in a main-thread scope owned by the view; it
 * restarts when the view is attached and is cancelled when it is detached. Clicks on the card root
 * report the current state to the listener with the key "card", and clicks on the CTA use the key
 * "cta". Before the first bind, state is null and clicks report nothing.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import homepage.binding.WidgetHomePageCarouselItemAnimatedBinding
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselAnimatedMediaItem
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource

internal class CarouselWidgetAnimatedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    private val binding =
        WidgetHomePageCarouselItemAnimatedBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * SupervisorJob keeps one failed load from cancelling the whole scope, so later launches can
     * still run. Main.immediate runs UI updates without re-dispatch when already on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Holds the single running load so that a new start or a stop can cancel it.
     */
    private var loadJob: Job? = null

    // UI Properties
    private var state: CarouselAnimatedMediaItem? = null

    fun bind(state: CarouselAnimatedMediaItem) {
        // State must be set before startLoadingImages runs, because the coroutine reads the media
        // sources from it.
        this.state = state

        // Binding strings
        state.title.let { titleSource ->
            when (titleSource) {
                is TextSource.ResourceText -> binding.titleTextView.setText(titleSource.textRes)
                is TextSource.PlainText -> binding.titleTextView.setText(titleSource.text)
            }
        }
        // Each TextSource is either a string resource or plain text, and the when picks the
        // matching setText overload.
        state.subtitle.let { subtitleSource ->
            when (subtitleSource) {
                is TextSource.ResourceText -> binding.subtitleTextView.setText(subtitleSource.textRes)
                is TextSource.PlainText -> binding.subtitleTextView.setText(subtitleSource.text)
            }
        }
        state.cta.let { ctaSource ->
            when (ctaSource) {
                is TextSource.ResourceText -> binding.ctaTextView.setText(ctaSource.textRes)
                is TextSource.PlainText -> binding.ctaTextView.setText(ctaSource.text)
            }
        }

        binding.ctaTextView.setBackgroundResource(state.ctaBackgroundRes)

        // A bind while attached restarts loading for the new item. Attaching later cancels this
        // load and launches it again.
        startLoadingImages()
    }

    // Click Listeners
    private var itemClickListener: ((CarouselItem, String) -> Unit)? = null

    init {
        binding.cardContent.stateListAnimator =
            AnimatorInflater.loadStateListAnimator(
                binding.root.context,
                HomepageDrawableIds.hpt_item_state_list_animator
            )
        binding.root.setOnClickListener {
            state?.let { currentState -> itemClickListener?.invoke(currentState, "card") }
        }
        binding.ctaTextView.setOnClickListener {
            state?.let { currentState -> itemClickListener?.invoke(currentState, "cta") }
        }
    }

    fun startLoadingImages() {
        // Cancelling first keeps at most one load job per view.
        loadJob?.cancel()
        // The primary image is shown first, then replaced by the secondary one once loaded
        loadJob = scope.launch {
            // If a source is null or its load yields no drawable, that step leaves the image
            // unchanged. For example, with no placeholder the previous image stays until the main
            // media arrives.
            state?.placeholderMediaSource?.loadWithCoil(context)?.drawable?.let(binding.imageView::setImageDrawable)
            state?.mediaSource?.loadWithCoil(context)?.drawable?.let(binding.imageView::setImageDrawable)
        }
    }

    fun stopLoadingImages() {
        loadJob?.cancel()
        loadJob = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the job is cancelled, never the scope, so a later attach can launch loading again.
        stopLoadingImages()
    }

    fun setItemClickListener(listener: ((CarouselItem, String) -> Unit)?) {
        itemClickListener = listener
    }
}
