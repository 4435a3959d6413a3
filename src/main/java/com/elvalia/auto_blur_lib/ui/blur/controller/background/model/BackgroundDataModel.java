/*
 * Immutable pair of a BackgroundItem and the Origin it came from, with both values required
 * non-null at construction. The companion's empty() and removal() build the two special models
 * from BackgroundItem's matching factories and both tag them Origin.NONE, so the origin alone does
 * not tell them apart; check the background instead.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem;

public final class BackgroundDataModel {

    public static final Companion Companion = new Companion(null);
    private final BackgroundItem background;
    private final Origin origin;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final BackgroundDataModel empty() {
            return new BackgroundDataModel(BackgroundItem.Companion.empty(), Origin.NONE);
        }

        public final BackgroundDataModel removal() {
            return new BackgroundDataModel(BackgroundItem.Companion.removal(), Origin.NONE);
        }
    }


    public BackgroundDataModel(BackgroundItem background, Origin origin) {
        Intrinsics.checkNotNullParameter(background, "background");
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.background = background;
        this.origin = origin;
    }

    public final BackgroundItem getBackground() {
        return this.background;
    }

    public final Origin getOrigin() {
        return this.origin;
    }
}
