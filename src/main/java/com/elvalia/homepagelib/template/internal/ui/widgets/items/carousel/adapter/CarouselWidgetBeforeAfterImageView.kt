/*
 * A carousel card that shows a before/after item's title, subtitle and call-to-action text, and
 * drives an image transition inside the card. Calling bind stores the item and fills in the texts.
 * It then starts a coroutine that loads three images, builds a TransitionState for the item's
 * animation type and passes it to beforeAfterImageView. Attaching to a window restarts that
 * coroutine and detaching cancels it. Only one load runs at a time, because every start cancels
 * the previous job. Taps on the card or the CTA reach the listener together with the current item.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.transition.TransitionState
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem
import viewbinding.CarouselWidgetBeforeAfterBinding
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource

internal class CarouselWidgetBeforeAfterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Inflates the layout straight into this FrameLayout and gives the inner card a state list
     * animator loaded from a resource.
     */
    private val binding = CarouselWidgetBeforeAfterBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    ).also { thiz ->
        thiz.card.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            thiz.root.context,
            HomepageDrawableIds.hpt_item_state_list_animator
        )
    }

    private var state: CarouselItem.BeforeAfterCarouselItem? = null
    private var itemClickListener: ((CarouselItem, String) -> Unit)? = null

    /**
     * Both handlers read the state at tap time, so a tap before bind, or with no listener set,
     * does nothing. The "card" and "cta" strings tell the listener which part was tapped.
     */
    init {
        binding.root.setOnClickListener {
            state?.let { currentState ->
                itemClickListener?.invoke(currentState, "card")
            }
        }

        binding.cta.setOnClickListener {
            state?.let { currentState ->
                itemClickListener?.invoke(currentState, "cta")
            }
        }
    }

    /**
     * The SupervisorJob keeps one failed load from cancelling the scope, so later binds can still
     * launch. Main.immediate lets a launch from the main thread start without waiting for a
     * dispatch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null

    /**
     * Suspends while the three images load in turn: placeholder, before, then after. An image
     * whose drawable is not a BitmapDrawable becomes a null bitmap in the state. Each call draws
     * fresh random delays: a start delay in 0..1000 and a reverse delay in 1500..2000, both
     * inclusive. For example, one call might give 420 and 1730 while the next gives 95 and 1988.
     */
    private suspend fun createViewState(item: CarouselItem.BeforeAfterCarouselItem): TransitionState {
        return when (item.animationType) {
            BeforeAfterAnimationType.SLIDE_HALF_AND_CONTINUE -> {

                val placeholderBitmap = item.placeholderMediaSource.loadWithCoil(
                    context
                ).drawable.let { drawable ->
                    (drawable as? BitmapDrawable)?.bitmap
                }

                val beforeImageBitmap = item.beforeMediaSource.loadWithCoil(
                    context
                ).drawable.let { drawable ->
                    (drawable as? BitmapDrawable)?.bitmap
                }

                val afterImageBitmap = item.afterMediaSource.loadWithCoil(
                    context
                ).drawable.let { drawable ->
                    (drawable as? BitmapDrawable)?.bitmap
                }

                // getDimension returns the resource's size already converted to pixels, as a
                // float.
                val dividerWidth = resources.getDimension(HomepageDimenIds.hpt_beforeafter_divider_width)
                val dividerStartDelay = (0L..1000L).random(Random.Default)
                val dividerReverseDelay = (1500L..2000L).random(Random.Default)

                TransitionState.SlideHalfAndContinueWithDivider(
                    placeholderMediaState = placeholderBitmap,
                    beforeImageMediaState = beforeImageBitmap,
                    afterImageMediaState = afterImageBitmap,
                    dividerWidthInPixel = dividerWidth,
                    startDelay = dividerStartDelay,
                    reverseDelay = dividerReverseDelay
                )
            }

            // Loads the same three images and draws delays from the same ranges, but this state
            // has no divider.
            BeforeAfterAnimationType.FADE_IN_FADE_OUT -> {

                val placeholderBitmap = item.placeholderMediaSource.loadWithCoil(
                    context
                ).drawable.let { drawable ->
                    (drawable as? BitmapDrawable)?.bitmap
                }

                val beforeImageBitmap = item.beforeMediaSource.loadWithCoil(
                    context
                ).drawable.let { drawable ->
                    (drawable as? BitmapDrawable)?.bitmap
                }

                val afterImageBitmap = item.afterMediaSource.loadWithCoil(
                    context
                ).drawable.let { drawable ->
                    (drawable as? BitmapDrawable)?.bitmap
                }

                val fadeStartDelay = (0L..1000L).random(Random.Default)
                val fadeReverseDelay = (1500L..2000L).random(Random.Default)

                TransitionState.FadeInFadeOut(
                    placeholderMediaState = placeholderBitmap,
                    beforeImageMediaState = beforeImageBitmap,
                    afterImageMediaState = afterImageBitmap,
                    startDelay = fadeStartDelay,
                    reverseDelay = fadeReverseDelay
                )
            }
        }
    }

    /**
     * Cancelling first stops an older load from overwriting the view after a rebind. The item is
     * read inside the coroutine, so attaching before any bind ends quietly.
     */
    private fun startLoadingImages() {
        job?.cancel()
        job = scope.launch {
            val currentState = state ?: return@launch

            binding.beforeAfterImageView.setViewState(createViewState(currentState))
        }
    }

    /**
     * Setting the job to null makes repeated stops harmless.
     */
    private fun stopLoadingImages() {
        job?.cancel()
        job = null
    }

    /**
     * Each text accepts either a literal string or a string resource.
     */
    fun bind(state: CarouselItem.BeforeAfterCarouselItem) {
        this.state = state

        when (val source = state.title) {
            is TextSource.PlainText -> binding.title.setText(source.text)
            is TextSource.ResourceText -> binding.title.setText(source.textRes)
        }

        when (val source = state.subtitle) {
            is TextSource.PlainText -> binding.subtitle.setText(source.text)
            is TextSource.ResourceText -> binding.subtitle.setText(source.textRes)
        }

        when (val source = state.cta) {
            is TextSource.PlainText -> binding.cta.setText(source.text)
            is TextSource.ResourceText -> binding.cta.setText(source.textRes)
        }

        binding.cta.setBackgroundResource(state.ctaBackgroundRes)

        // Loading starts even if the view is not yet attached. A later attach starts it again and
        // cancels this run.
        startLoadingImages()
    }

    /**
     * Reattaching, for example when the carousel brings the card back on screen, reloads the
     * images and rebuilds the transition for the current item.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    /**
     * Cancelling here stops a suspended load from setting a view state after the card has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoadingImages()
    }

    /**
     * Passing null removes the listener, after which taps do nothing.
     */
    fun setItemClickListener(listener: ((CarouselItem, String) -> Unit)?) {
        itemClickListener = listener
    }
}
