/*
 * Shows one feature card with a name, an optional badge and an animated before/after image.
 * bindState stores the state, fills in the text and badge, and then starts an image load. The load
 * runs in a coroutine scope owned by this view on the main dispatcher. It turns three images into
 * bitmaps and passes the resulting TransitionState to the beforeAfterImage child. Attaching to a
 * window restarts the load, detaching cancels it, and a new load always cancels the previous one,
 * so only the latest job can set the view state.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.transition.TransitionState
import app.ui.hide
import app.ui.show
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.BeforeAfterFeatureItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource

internal class FeatureWidgetBeforeAfterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding =
        BeforeAfterFeatureItemBinding.inflate(LayoutInflater.from(context), this, true)

    private var featureState: FeatureState.BeforeAfterImage? = null

    /**
     * SupervisorJob keeps the scope alive after a child job is cancelled or fails, so later loads
     * can still be launched; Main.immediate runs the job at once when it is launched from the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loadingJob: Job? = null

    init {
        binding.cardView.stateListAnimator =
            AnimatorInflater.loadStateListAnimator(
                context,
                HomepageDrawableIds.hpt_item_state_list_animator
            )
    }

    /**
     * Loads the placeholder, before and after images one after another, suspending on each; a
     * result that is not a BitmapDrawable becomes a null bitmap. Each call picks new random
     * delays, with a start delay of 0 to 1000 ms and a reverse delay of 1500 to 2000 ms (both
     * inclusive), so cards built together need not animate in step.
     */
    suspend fun createViewState(
        featureState: FeatureState.BeforeAfterImage
    ): TransitionState {
        return when (featureState.animationType) {
            BeforeAfterAnimationType.SLIDE_HALF_AND_CONTINUE -> {
                val placeholderImage =
                    featureState.placeholderMediaState.loadWithCoil(context)
                        .drawable.let { it as? BitmapDrawable }
                        ?.bitmap

                val beforeImage =
                    featureState.mediaStateBefore.loadWithCoil(context)
                        .drawable.let { it as? BitmapDrawable }
                        ?.bitmap

                val afterImage =
                    featureState.mediaStateAfter.loadWithCoil(context)
                        .drawable.let { it as? BitmapDrawable }
                        ?.bitmap

                // getDimension converts the resource to pixels for the current display, as a
                // float.
                val dividerWidth = resources.getDimension(
                    HomepageDimenIds.hpt_beforeafter_divider_width
                )

                TransitionState.SlideHalfAndContinueWithDivider(
                    placeholderMediaState = placeholderImage,
                    beforeImageMediaState = beforeImage,
                    afterImageMediaState = afterImage,
                    dividerWidthInPixel = dividerWidth,
                    startDelay = (0L..1000L).random(),
                    reverseDelay = (1500L..2000L).random()
                )
            }

            BeforeAfterAnimationType.FADE_IN_FADE_OUT -> {
                val placeholderImage =
                    featureState.placeholderMediaState.loadWithCoil(context)
                        .drawable.let { it as? BitmapDrawable }
                        ?.bitmap

                val beforeImage =
                    featureState.mediaStateBefore.loadWithCoil(context)
                        .drawable.let { it as? BitmapDrawable }
                        ?.bitmap

                val afterImage =
                    featureState.mediaStateAfter.loadWithCoil(context)
                        .drawable.let { it as? BitmapDrawable }
                        ?.bitmap

                TransitionState.FadeInFadeOut(
                    placeholderMediaState = placeholderImage,
                    beforeImageMediaState = beforeImage,
                    afterImageMediaState = afterImage,
                    startDelay = (0L..1000L).random(),
                    reverseDelay = (1500L..2000L).random()
                )
            }
        }
    }

    /**
     * A null badge hides the label; otherwise the text, colour and background are resolved from
     * resource ids against the root view's context.
     */
    fun updateBadge(badge: FeatureState.Badge?) {
        if (badge == null) {
            binding.badgeText.hide()
        } else {
            binding.badgeText.show()
            binding.badgeText.setText(badge.text)
            binding.badgeText.setTextColor(ContextCompat.getColor(binding.root.context, badge.textColor))
            binding.badgeText.background = ContextCompat.getDrawable(binding.root.context, badge.textBackground)
        }
    }

    fun startLoadingImages() {
        // Cancelling first stops an older load from setting its view state after a newer bind.
        loadingJob?.cancel()
        loadingJob = scope.launch {
            // If nothing has been bound yet, for example on attach before bindState, the job
            // finishes without doing anything.
            featureState?.let {
                binding.beforeAfterImage.setViewState(createViewState(it))
            }
        }
    }

    fun stopLoadingImages() {
        loadingJob?.cancel()
        // Cancellation takes effect at the next suspension point, so setViewState is not called
        // for a job cancelled while its images load.
        loadingJob = null
    }

    fun bindState(featureState: FeatureState.BeforeAfterImage) {
        // The field must be set before startLoadingImages, because the launched job reads it
        // rather than the argument.
        this.featureState = featureState

        updateBadge(featureState.badge)

        when (val textSource = featureState.textState) {
            is TextSource.ResourceText -> {
                binding.featureNameText.setText(textSource.textRes)
            }

            is TextSource.PlainText -> {
                binding.featureNameText.text = textSource.text
            }
        }

        startLoadingImages()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When a view is bound before it is attached, this second launch cancels the one made by
        // bindState.
        startLoadingImages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoadingImages()
    }

    fun setItemClickListener(itemClickListener: (FeatureState) -> Unit) {
        binding.root.setOnClickListener {
            // The state is read when the click happens, so the listener gets the latest bound
            // state; clicks before any bind do nothing.
            featureState?.let(itemClickListener::invoke)
        }
    }
}
