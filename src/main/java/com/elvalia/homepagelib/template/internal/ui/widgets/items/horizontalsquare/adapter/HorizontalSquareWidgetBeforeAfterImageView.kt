/*
 * A FrameLayout item that shows a before/after image pair for a horizontal square widget.
 * setViewState stores the item, paints its background and starts a main-thread coroutine. That
 * coroutine loads the placeholder, before and after images, builds a TransitionState matching the
 * item's animation type and passes it to the inner BeforeAfterImageView. Attaching to a window
 * restarts loading and detaching cancels it. Clicks report the stored item to the listener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.BeforeAfterImageView
import databinding.HorizontalSquareItemBinding
import app.transition.TransitionState
import mediaload.MediaSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class HorizontalSquareWidgetBeforeAfterImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    private val binding = HorizontalSquareItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until setViewState is called; while null, loading returns at once and clicks are
     * ignored.
     */
    private var viewState: HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage? = null
    private var clickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)? = null
    /**
     * Holds the single running load, so starting a new one cancels the old and a superseded item's
     * images never reach the image view.
     */
    private var loadingJob: Job? = null
    /**
     * Main.immediate runs the launched work, and so the setViewState call on the image view, on
     * the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main.immediate)

    init {
        binding.container.stateListAnimator =
            AnimatorInflater.loadStateListAnimator(
                binding.root.context,
                HomepageDrawableIds.hpt_item_state_list_animator
            )

        // Reads viewState at click time, so the listener gets the latest item, or nothing if none
        // was set.
        binding.root.setOnClickListener {
            viewState?.let { clickListener?.invoke(it) }
        }
    }

    private suspend fun createViewState(
        beforeAfterImage: HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage
    ): TransitionState {

        suspend fun loadImage(mediaSource: MediaSource): Bitmap? {
            // A failed load or a non-bitmap drawable becomes a null image rather than an error.
            return (mediaSource.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap
        }

        // The three images load one after another, so the state is built only once all have
        // finished. Each call draws fresh random delays, for example startDelay 0 to 1000 and
        // reverseDelay 1500 to 2000 inclusive, so items built at the same moment can be out of
        // step.
        return when (beforeAfterImage.animationType) {
            BeforeAfterAnimationType.FADE_IN_FADE_OUT -> TransitionState.FadeInFadeOut(
                placeholderMediaState = loadImage(beforeAfterImage.placeholderMediaState),
                beforeImageMediaState = loadImage(beforeAfterImage.mediaStateBefore),
                afterImageMediaState = loadImage(beforeAfterImage.mediaStateAfter),
                startDelay = (0..1000).random().toLong(),
                reverseDelay = (1500..2000).random().toLong()
            )
            BeforeAfterAnimationType.SLIDE_HALF_AND_CONTINUE -> TransitionState.SlideHalfAndContinueWithDivider(
                placeholderMediaState = loadImage(beforeAfterImage.placeholderMediaState),
                beforeImageMediaState = loadImage(beforeAfterImage.mediaStateBefore),
                afterImageMediaState = loadImage(beforeAfterImage.mediaStateAfter),
                dividerWidthInPixel = resources.getDimension(HomepageDimenIds.hpt_beforeafter_divider_width),
                startDelay = (0..1000).random().toLong(),
                reverseDelay = (1500..2000).random().toLong()
            )
        }
    }

    fun startLoadingImages() {
        this.loadingJob?.cancel()
        this.loadingJob = scope.launch {

            // viewState is read when the coroutine runs, not when it was launched.
            val beforeAfterImage = viewState ?: return@launch
            val beforeAfterImageView: BeforeAfterImageView = binding.beforeAfterImageView
            val beforeAfterViewState = createViewState(beforeAfterImage)
            beforeAfterImageView.setViewState(beforeAfterViewState)
        }
    }

    fun stopLoadingImages() {
        loadingJob?.cancel()
        loadingJob = null
    }

    fun setViewState(beforeAfterImage: HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage) {
        this.viewState = beforeAfterImage

        binding.background.setBackgroundColor(
            ContextCompat.getColor(
                binding.root.context,
                beforeAfterImage.itemBackgroundColor
            )
        )

        // Called here and again on attach, so binding before attach starts a load that attaching
        // then cancels and restarts.
        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels loading while detached; reattaching reloads all three images from scratch.
        stopLoadingImages()
    }

    fun setItemClickListener(clickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?) {
        this.clickListener = clickListener
    }
}
