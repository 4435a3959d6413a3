/*
 * A FrameLayout card that shows one before/after image item in a horizontal list. bindState stores
 * the item, sets the card, label and optional badge colors and text, and then starts loading
 * images. The loading coroutine fetches placeholder, before and after images, wraps the bitmaps in
 * a TransitionState picked by the item's animation type, and passes it to the before/after image
 * view. Each start cancels the previous job, so at most one load is active; detaching cancels it.
 * Clicks pass the currently bound state to the listener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.hide
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.HorizontalBeforeAfterItemBinding
import app.transition.TransitionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource
import app.ui.show

internal class HorizontalWidgetBeforeAfterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val binding = HorizontalBeforeAfterItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * SupervisorJob keeps one failed load from cancelling the scope for later launches, and
     * Main.immediate runs the coroutine right away when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Null until bindState runs; while null, loading and clicks do nothing.
     */
    private var state: HorizontalState.ItemState.BeforeAfterImage? = null

    private var itemClickListener: ((HorizontalState.ItemState) -> Unit)? = null

    // Images are loaded one after another: placeholder, before, after.
    private suspend fun createViewState(item: HorizontalState.ItemState.BeforeAfterImage): TransitionState = when (item.animationType) {
        BeforeAfterAnimationType.SLIDE_HALF_AND_CONTINUE -> {
            // A result that is not a BitmapDrawable becomes a null bitmap through the safe cast.
            val placeholderBitmap = (item.placeholderMediaState.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap
            val beforeBitmap = (item.mediaStateBefore.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap
            val afterBitmap = (item.mediaStateAfter.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap

            TransitionState.SlideHalfAndContinueWithDivider(
                placeholderMediaState = placeholderBitmap,
                beforeImageMediaState = beforeBitmap,
                afterImageMediaState = afterBitmap,
                dividerWidthInPixel = resources.getDimension(HomepageDimenIds.hpt_beforeafter_divider_width),
                startDelay = (0L..1000L).random(),
                reverseDelay = (1500L..2000L).random()
            )
        }

        BeforeAfterAnimationType.FADE_IN_FADE_OUT -> {
            val placeholderBitmap = (item.placeholderMediaState.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap
            val beforeBitmap = (item.mediaStateBefore.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap
            val afterBitmap = (item.mediaStateAfter.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap

            TransitionState.FadeInFadeOut(
                placeholderMediaState = placeholderBitmap,
                beforeImageMediaState = beforeBitmap,
                afterImageMediaState = afterBitmap,
                startDelay = (0L..1000L).random(),
                reverseDelay = (1500L..2000L).random()
            )
        }
    }

    private var loadingJob: Job? = null

    fun startLoadingImages() {
        // Cancelling first stops a load started for an earlier bound item from later setting its
        // images on this view.
        loadingJob?.cancel()

        loadingJob = scope.launch {
            // The state is read when the coroutine runs, so it is always the latest bound item.
            state?.let {
                binding.imageViewBeforeAfterItem.setViewState(createViewState(it))
            }
        }
    }

    fun stopLoadingImages() {
        loadingJob?.cancel()
        loadingJob = null
    }


    init {
        binding.cardView.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            binding.root.context,
            HomepageDrawableIds.hpt_item_state_list_animator
        )
        // The listener gets whatever state is bound at click time.
        binding.root.setOnClickListener {
            state?.let { itemClickListener?.invoke(it) }
        }
    }

    fun bindState(state: HorizontalState.ItemState.BeforeAfterImage) {
        this.state = state

        binding.layoutContent.setBackgroundColor(ContextCompat.getColor(binding.root.context, state.itemBackgroundColor))
        binding.viewBottomLabel.setBackgroundColor(
            ContextCompat.getColor(binding.root.context, state.textBackgroundColor)
        )

        binding.textViewItemName.setTextColor(ContextCompat.getColor(binding.root.context, state.textColor))
        // Item text comes either from a string resource id or from a plain string.
        when (val itemName = state.textState) {
            is TextSource.ResourceText -> binding.textViewItemName.setText(itemName.textRes)
            is TextSource.PlainText -> binding.textViewItemName.text = itemName.text
        }

        // With no badge the badge view is hidden; otherwise its text, text color and background
        // drawable come from the badge's resource ids.
        if (state.badge == null) {
            binding.textViewBadge.hide()
        } else {
            binding.textViewBadge.show()
            binding.textViewBadge.setText(state.badge.text)
            binding.textViewBadge.setTextColor(ContextCompat.getColor(binding.root.context, state.badge.textColor))
            binding.textViewBadge.background = ContextCompat.getDrawable(binding.root.context, state.badge.textBackground)
        }

        // Both binding and attaching start a load; because each start cancels the last, calling
        // both just restarts it.
        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach keeps a load from setting images on a view that is off screen.
        stopLoadingImages()
    }


    /**
     * Passing null removes the listener.
     */
    fun setItemClickListener(listener: ((HorizontalState.ItemState) -> Unit)?) {
        itemClickListener = listener
    }


}
