/*
 * A card view that shows one single-card widget and reports clicks on it. Construction inflates
 * the binding into this FrameLayout, sets the card's state-list animator and sends root clicks to
 * dispatchItemClick. bindWidget stores the widget and then writes its state into the image
 * transition, title, subtitle, badge, text sizes and colours. A click passes the stored state to
 * the listener and does nothing until both a widget is bound and a listener is set.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.transition.TransitionState
import app.ui.hide
import app.ui.show
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import homepage.binding.SingleCardBinding
import mediaload.TextSource

class SingleCardWithTransitiveImagesWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(
    context, attrs, defStyle
) {

    private var onItemClickListener: ((SingleCardWithTransitiveImagesState) -> Unit)? = null

    /**
     * The last widget passed to bindWidget; dispatchItemClick reads it, so clicks always report
     * the most recently bound state.
     */
    private var widget: WidgetItem.SingleCardWidget? = null

    private val binding =
        SingleCardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The animator drives the card's pressed and other state changes, loaded from the homepage
        // drawable ids at creation.
        binding.cardView.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            context,
            HomepageDrawableIds.hpt_item_state_list_animator
        )

        binding.root.setOnClickListener {
            dispatchItemClick()
        }
    }

    private fun dispatchItemClick() {
        // A click before any bindWidget call returns here without invoking the listener.
        val stateWidget = widget?.state ?: return
        onItemClickListener?.invoke(stateWidget)
    }


    private fun bindState(state: SingleCardWithTransitiveImagesState) {
        // The placeholder, background and foreground media go together into a single
        // fade-transition state, so the image view gets all of them at once.
        binding.imageViewBeforeAfterItem.setViewState(
            TransitionState.MultipleImageFadeTransition(
                placeHolderMediaState = state.placeholderMediaState,
                backgroundMediaState = state.backgroundMediaState,
                foregroundMediaStates = state.foregroundMediaStates
            )
        )

        when(state.textTitle) {
            is TextSource.ResourceText -> {
                // Resource text is passed as a resource id so the view looks the string up itself,
                // while plain text below is set as is.
                binding.textViewTitle.setText(state.textTitle.textRes)
            }
            is TextSource.PlainText -> {
                binding.textViewTitle.text = state.textTitle.text
            }
        }

        when(state.textSubtitle) {
            is TextSource.ResourceText -> {
                binding.textViewSubtitle.setText(state.textSubtitle.textRes)
            }
            is TextSource.PlainText -> {
                binding.textViewSubtitle.text = state.textSubtitle.text
            }
        }

        // Both cases are set explicitly, so a view rebound from a badged card to one without a
        // badge hides the badge again.
        if (state.enableBadge) {
            binding.layoutBadge.show()
        }

        if (!state.enableBadge) {
            binding.layoutBadge.hide()
        }

        // getDimension returns pixels for the dimen resource, so the unit must be PX to avoid
        // scaling the size a second time.
        binding.textViewTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(state.textSizeTitle)
        )

        binding.textViewSubtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(state.textSizeSubtitle)
        )

        // textColor is a colour resource id, resolved through the context, and the same colour is
        // applied to title and subtitle.
        binding.textViewTitle.setTextColor(ContextCompat.getColor(context, state.textColor))
        binding.textViewSubtitle.setTextColor(ContextCompat.getColor(context, state.textColor))
    }

    internal fun bindWidget(widget: WidgetItem.SingleCardWidget) {
        // The widget is stored before binding so a click handled afterwards sees the same state
        // that is on screen.
        this.widget = widget
        bindState(widget.state)
    }

    /**
     * Only one listener is kept, so a new call replaces any earlier one.
     */
    fun setItemClickListener(itemClickListener: (SingleCardWithTransitiveImagesState) -> Unit) {
        onItemClickListener = itemClickListener
    }
}
