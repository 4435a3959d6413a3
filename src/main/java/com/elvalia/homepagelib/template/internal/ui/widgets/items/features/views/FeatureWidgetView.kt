package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import viewbinding.FeatureWidgetBinding
import app.ui.hide
import app.ui.show

/**
 * A custom view representing a widget that displays different types of feature items.
 *
 * This view is responsible for displaying one of three types of feature items:
 * 1. Static Image - A simple image display.
 * 2. Animated Image - An image with animated effects.
 * 3. Before-After Image - A comparison view showing before and after states.
 *
 * The view will automatically show and bind the correct child view based on the state of the widget.
 *
 * It allows the user to handle click events through a listener and dynamically updates
 * the view based on the provided [WidgetItem] and [FeatureState].
 *
 * @constructor This view can be inflated from XML or programmatically created with a [Context],
 * and optionally accepts XML attributes and default styles.
 *
 * @param context The context in which the view is running, typically an Activity or Application context.
 * @param attrs Optional attributes defined in XML (such as custom layout attributes or styling).
 * @param defStyle Optional default style to apply to the view.
 */

internal class FeatureWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // Optional item click listener to handle clicks on the feature item.
    private var itemClickListener: ((FeatureState) -> Unit)? = null

    // Binding for the layout
    private val binding: FeatureWidgetBinding =
        FeatureWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each child forwards to the listener field read at click time. A listener set later still
     * applies, and a click with no listener is ignored.
     */
    init {
        // Set click listener for the static image feature state.
        binding.staticImageView.setItemClickListener { itemClickListener?.invoke(it) }

        // Set click listener for the before-after image feature state.
        binding.beforeAfterImageView.setItemClickListener { itemClickListener?.invoke(it) }

        // Set click listener for the animated image feature state.
        binding.animatedImageView.setItemClickListener { itemClickListener?.invoke(it) }
    }

    /**
     * Shows the animated image view and hides the other views.
     * @param state The animated image feature state to display.
     */
    private fun showAnimatedImage(state: FeatureState.AnimatedImage) {
        // The other two children are hidden on every switch, so only one child is visible at a
        // time. Hidden children keep their last state.
        binding.beforeAfterImageView.hide()
        binding.staticImageView.hide()
        binding.animatedImageView.show()
        binding.animatedImageView.setState(state = state)
    }

    /**
     * Shows the before-after image view and hides the other views.
     * @param state The before-after image feature state to display.
     */
    private fun showBeforeAfterImage(state: FeatureState.BeforeAfterImage) {
        binding.staticImageView.hide()
        binding.animatedImageView.hide()
        binding.beforeAfterImageView.show()
        binding.beforeAfterImageView.bindState(featureState = state)
    }

    /**
     * Shows the static image view and hides the other views.
     * @param state The static image feature state to display.
     */
    private fun showStaticImage(state: FeatureState.StaticImage) {
        binding.beforeAfterImageView.hide()
        binding.animatedImageView.hide()
        binding.staticImageView.show()
        binding.staticImageView.bind(state = state)
    }

    /**
     * Binds the widget data to the appropriate view based on the widget state type.
     *
     * @param widget The widget object to bind to the view, which contains the state and data.
     */
    fun bind(widget: WidgetItem.FeatureWidget) {
        // Each bind can switch the visible child when the state type changes, for example when a
        // recycled view gets a different feature kind.
        when (val state = widget.state) {
            is FeatureState.AnimatedImage -> showAnimatedImage(state = state)
            is FeatureState.StaticImage -> showStaticImage(state = state)
            is FeatureState.BeforeAfterImage -> showBeforeAfterImage(state = state)
        }
    }

    /**
     * Sets the item click listener for handling click events on the feature widget.
     *
     * This listener is triggered whenever an item (feature) inside the widget is clicked.
     *
     * @param itemClickListener The listener to handle item click events.
     */
    fun setItemClickListener(itemClickListener: (FeatureState) -> Unit) {
        // Only the field is replaced. The children already forward to it, so they need no
        // rebinding.
        this.itemClickListener = itemClickListener
    }
}
