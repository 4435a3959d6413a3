/*
 * Describes each feature tile as one of three immutable variants that share an id, a deeplink, an
 * enabled flag and an optional badge, and differ only in the media they carry. Because the base
 * class is sealed, a `when` over a FeatureState can cover every variant without an else branch.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features

import android.os.Parcelable
import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import kotlinx.parcelize.Parcelize
import mediaload.MediaSource
import mediaload.TextSource

internal sealed class FeatureState(
    open val id: Int,
    open val deeplink: String,
    open val enabled: Boolean,
    open val badge: Badge?
) {
    /**
     * Parcelize generates the Parcelable code, so a badge can go into a Bundle or Parcel on its
     * own; the variants themselves do not implement Parcelable.
     */
    @Parcelize
    data class Badge(
        val text: Int,
        val textColor: Int,
        val textBackground: Int,
    ) : Parcelable

    data class AnimatedImage(
        override val id: Int,
        override val deeplink: String,
        override val enabled: Boolean,
        override val badge: Badge?,
        val mediaState: MediaSource,
        val placeholderMediaState: MediaSource,
        val textState: TextSource,
    ) : FeatureState(id, deeplink, enabled, badge)

    /**
     * Unlike the two single-image variants, this one carries separate before and after sources,
     * with animationType choosing how they are shown.
     */
    data class BeforeAfterImage(
        override val id: Int,
        override val deeplink: String,
        override val enabled: Boolean,
        override val badge: Badge?,
        val placeholderMediaState: MediaSource,
        val mediaStateBefore: MediaSource,
        val mediaStateAfter: MediaSource,
        val textState: TextSource,
        val animationType: BeforeAfterAnimationType
    ) : FeatureState(id, deeplink, enabled, badge)

    data class StaticImage(
        override val id: Int,
        override val deeplink: String,
        override val enabled: Boolean,
        override val badge: Badge?,
        val mediaState: MediaSource,
        val placeholderMediaState: MediaSource,
        val textState: TextSource,
    ) : FeatureState(id, deeplink, enabled, badge)
}
