/*
 * Holds the immutable state of one horizontal row of square tiles: a list of items drawn from a
 * sealed hierarchy. Every item carries an id, a deeplink, an enabled flag and a background color.
 * Each of the three variants adds its own set of media sources. The widget view later submits this
 * list to its adapter.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare

import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import mediaload.MediaSource

internal data class HorizontalSquareState(val items: List<HorizontalSquareItem>) {

    /**
     * Because the class is sealed, a `when` over an item can be exhaustive across its three
     * subclasses. Each subclass re-declares the shared fields as its own overriding properties.
     */
    sealed class HorizontalSquareItem(
        open val id: Int,
        open val deeplink: String,
        open val enabled: Boolean,
        open val itemBackgroundColor: Int
    ) {
        data class StaticImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val itemBackgroundColor: Int,
            val mediaState: MediaSource,
            val placeholderMediaState: MediaSource
        ) : HorizontalSquareItem(
            id,
            deeplink,
            enabled,
            itemBackgroundColor
        )

        /**
         * This has the same fields as StaticImage, but data-class equality also compares the
         * class. An AnimatedImage therefore never equals a StaticImage that holds the same values.
         */
        data class AnimatedImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val itemBackgroundColor: Int,
            val mediaState: MediaSource,
            val placeholderMediaState: MediaSource
        ) : HorizontalSquareItem(
            id,
            deeplink,
            enabled,
            itemBackgroundColor
        )

        /**
         * This variant has no single media field. It carries separate before and after sources
         * plus the animation type that connects them.
         */
        data class BeforeAfterImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val itemBackgroundColor: Int,
            val placeholderMediaState: MediaSource,
            val mediaStateBefore: MediaSource,
            val mediaStateAfter: MediaSource,
            val animationType: BeforeAfterAnimationType
        ) : HorizontalSquareItem(
            id,
            deeplink,
            enabled,
            itemBackgroundColor
        )
    }

}
