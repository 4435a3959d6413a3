/*
 * Describes what a horizontal widget shows: an ordered list of items and an optional style that
 * gives a height in pixels. Every item carries the shared fields declared on the sealed ItemState,
 * and each of its three variants adds its own media and text sources. Because ItemState is sealed,
 * a when over an item can cover all three variants without an else branch.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals

import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import kotlinx.parcelize.Parcelize
import mediaload.MediaSource
import mediaload.TextSource

internal data class HorizontalState(val items: List<ItemState>, val style: Style?) {

    data class Style(val heightInPixel: Int)

    /**
     * Each subclass overrides every open property and passes the same values up to this
     * constructor, so base and overriding fields always hold equal values.
     */
    sealed class ItemState(
        open val id: Int,
        open val deeplink: String,
        open val enabled: Boolean,
        open val badge: Badge?,
        open val itemBackgroundColor: Int,
        open val textBackgroundColor: Int,
        open val textColor: Int
    ) {

        /**
         * Has the same fields as StaticImage, so only the type itself tells the two apart.
         */
        data class AnimatedImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val badge: Badge?,
            override val itemBackgroundColor: Int,
            override val textBackgroundColor: Int,
            override val textColor: Int,
            val mediaState: MediaSource,
            val placeholderMediaState: MediaSource,
            val textState: TextSource
        ) : ItemState(id, deeplink, enabled, badge, itemBackgroundColor, textBackgroundColor, textColor)

        data class StaticImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val badge: Badge?,
            override val itemBackgroundColor: Int,
            override val textBackgroundColor: Int,
            override val textColor: Int,
            val mediaState: MediaSource,
            val placeholderMediaState: MediaSource,
            val textState: TextSource
        ) : ItemState(id, deeplink, enabled, badge, itemBackgroundColor, textBackgroundColor, textColor)

        /**
         * Holds two media sources, one for each side of the comparison, plus the animation type
         * that moves between them.
         */
        data class BeforeAfterImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val badge: Badge?,
            override val itemBackgroundColor: Int,
            override val textBackgroundColor: Int,
            override val textColor: Int,
            val placeholderMediaState: MediaSource,
            val mediaStateBefore: MediaSource,
            val mediaStateAfter: MediaSource,
            val textState: TextSource,
            val animationType: BeforeAfterAnimationType
        ) : ItemState(id, deeplink, enabled, badge, itemBackgroundColor, textBackgroundColor, textColor)
    }

    /**
     * Parcelize generates the Parcelable code. The text field is a string resource id rather than
     * the text itself.
     */
    @Parcelize
    data class Badge(
        @StringRes val text: Int,
        @ColorInt val textColor: Int,
        @ColorInt val textBackground: Int
    ) : Parcelable
}
