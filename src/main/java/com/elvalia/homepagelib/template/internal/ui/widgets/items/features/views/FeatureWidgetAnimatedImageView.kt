/*
 * Shows an animated-image feature card with a title, an optional styled badge, and an image that
 * shows the placeholder first and then the full media. setState stores the state and binds it,
 * binding starts image loading on a main-thread scope, and the click listener reports whichever
 * state is stored at tap time.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.HomepageDrawableIds
import mediaload.TextSource
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import databinding.FeatureWidgetAnimatedImageBinding
import app.ui.hide
import app.ui.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class FeatureWidgetAnimatedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding = FeatureWidgetAnimatedImageBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Main.immediate runs loads on the main thread without an extra dispatch when already there,
     * so image views are touched from the UI thread; SupervisorJob keeps one failed load from
     * cancelling the scope for later loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var state: FeatureState.AnimatedImage? = null

    private var loadJob: Job? = null

    init {
        binding.itemLayout.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, HomepageDrawableIds.hpt_item_state_list_animator)
    }

    fun setState(state: FeatureState.AnimatedImage) {
        this.state = state

        bind(state)
    }

    private fun bind(state: FeatureState.AnimatedImage) {
        bindBadge(state.badge)
        when (val text = state.textState) {
            is TextSource.ResourceText -> binding.textViewTitle.setText(text.textRes)
            is TextSource.PlainText -> binding.textViewTitle.setText(text.text)
        }
        startLoadingImages()
    }

    private fun bindBadge(badge: FeatureState.Badge?) {
        if (badge == null) {
            binding.textViewBadge.hide()
        } else {
            binding.textViewBadge.show()

            binding.textViewBadge.setText(badge.text)

            val color = ContextCompat.getColor(binding.root.context, badge.textColor)
            binding.textViewBadge.setTextColor(color)

            val backgroundDrawable = ContextCompat.getDrawable(binding.root.context, badge.textBackground)
            binding.textViewBadge.background = backgroundDrawable
        }
    }

    private fun startLoadingImages() {

        // Cancelling the previous load keeps an older state's images from landing after a rebind
        // with a new state.
        loadJob?.cancel()
        loadJob = scope.launch {

            // The placeholder loads first and the full media second, one after the other, both
            // into the same view, so the full image replaces the placeholder; a null drawable
            // leaves the current image in place.
            this@FeatureWidgetAnimatedImageView.state?.placeholderMediaState?.let { media ->
                media.loadWithCoil(context).drawable?.also {
                    binding.imageView.setImageDrawable(it)
                }
            }

            this@FeatureWidgetAnimatedImageView.state?.mediaState?.let { media ->
                media.loadWithCoil(context).drawable?.also {
                    binding.imageView.setImageDrawable(it)
                }
            }
        }
    }

    // -- Public api section sets --

    fun setItemClickListener(itemClickListener: ((FeatureState) -> Unit)) {
        // State is read at click time, so the callback gets the latest bound state, and taps
        // before any setState do nothing.
        binding.root.setOnClickListener {
            state?.let { state -> itemClickListener(state) }
        }
    }
}
