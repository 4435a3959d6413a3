/*
 * Wraps a FeatureWidgetView as a RecyclerView row. create builds the view from the parent's
 * context, and the init block wires the view's click callback to the optional listener. bind then
 * passes each WidgetItem.FeatureWidget to the view for display.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views.FeatureWidgetView

internal class FeatureViewHolder(
    private val featureWidgetView: FeatureWidgetView,
    private val itemClickListener: ((FeatureState) -> Unit)?
) : RecyclerView.ViewHolder(featureWidgetView) {
    companion object {
        fun create(
            parent: ViewGroup,
            itemClickListener: ((FeatureState) -> Unit)?
        ): FeatureViewHolder {
            return FeatureViewHolder(
                FeatureWidgetView(parent.context),
                itemClickListener
            )
        }
    }

    init {
        // Set once at construction, so bind never re-registers it; with a null listener, clicks do
        // nothing.
        featureWidgetView.setItemClickListener {
            itemClickListener?.invoke(it)
        }
    }

    fun bind(widget: WidgetItem.FeatureWidget) {
        featureWidgetView.bind(widget)
    }
}
