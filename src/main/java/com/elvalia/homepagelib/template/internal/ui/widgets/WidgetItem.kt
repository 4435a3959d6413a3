/*
 * Sealed rows of the home widget list, each wrapping one widget's state with an id and a
 * visibility flag. Subclasses fill these two properties differently: some forward widgetId or an
 * enabled flag, some take them straight as constructor properties, and TitleWidget, FeatureWidget
 * and SingleCardWidget always report visible. All subclasses are data classes, so two rows are
 * equal only when their wrapped states are equal too.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets

import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState

/**
 * One row of the widget list. Ids come from the shared Counter, so they are unique within a page;
 * hidden widgets stay in the loader's list but are left out of what the view shows.
 */
sealed class WidgetItem {
    /**
     * Supplied either from a constructor id or by forwarding widgetId.
     */
    abstract val id: Int
    abstract val isVisible: Boolean

    internal data class CarouselWidget(
        val widgetId: Int,
        val isEnabled: Boolean,
        val state: CarouselState
    ) : WidgetItem() {
        /**
         * Forwards widgetId, so id and widgetId never differ.
         */
        override val id: Int
            get() = widgetId
        /**
         * A carousel built with isEnabled false reports itself hidden.
         */
        override val isVisible: Boolean
            get() = isEnabled
    }

    /**
     * Wraps ToolsState and takes visibility directly from its constructor.
     */
    internal data class ReadyWidgetState(
        val widgetId: Int,
        override val isVisible: Boolean,
        val state: ToolsState
    ) : WidgetItem() {
        override val id: Int
            get() = widgetId
    }

    internal data class TitleWidget(
        override val id: Int,
        val isInProgress: Boolean,
        val state: TitleState
    ) : WidgetItem() {
        /**
         * Always true; isInProgress plays no part in visibility.
         */
        override val isVisible: Boolean
            get() = true
    }

    internal data class FeatureWidget(
        val widgetId: Int,
        val isEnabled: Boolean,
        val state: FeatureState
    ) : WidgetItem() {
        override val id: Int
            get() = widgetId
        /**
         * Always true; isEnabled plays no part in it.
         */
        override val isVisible: Boolean
            get() = true
    }

    internal data class GalleryWidget(
        val widgetId: Int,
        override val isVisible: Boolean,
        val state: GalleryState
    ) : WidgetItem() {
        override val id: Int
            get() = widgetId
    }

    internal data class SingleCardWidget(
        override val id: Int,
        val isLoading: Boolean,
        val state: SingleCardWithTransitiveImagesState
    ) : WidgetItem() {
        /**
         * Always true, even while isLoading is set.
         */
        override val isVisible: Boolean
            get() = true
    }

    internal data class HorizontalWidget(
        override val id: Int,
        override val isVisible: Boolean,
        val state: HorizontalState
    ) : WidgetItem()

    internal data class HorizontalSquareWidget(
        override val id: Int,
        val enabled: Boolean,
        val state: HorizontalSquareState
    ) : WidgetItem() {
        /**
         * Visibility follows enabled.
         */
        override val isVisible: Boolean
            get() = enabled
    }
}
