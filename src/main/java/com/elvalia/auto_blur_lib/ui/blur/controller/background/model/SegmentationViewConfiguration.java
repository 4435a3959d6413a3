/*
 * Mutable holder for a single blur level, defaulting to 0.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SegmentationViewConfiguration  {

    private int blurLevel;


    public SegmentationViewConfiguration() {
        this(0, 1, null);
    }

    public SegmentationViewConfiguration(int blurLevel, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 0 of mask set means use the default: (5, 1, null) gives blurLevel 0, while (5, 0,
        // null) keeps 5; the no-argument constructor passes mask 1.
        this((mask & 1) != 0 ? 0 : blurLevel);
    }


    public SegmentationViewConfiguration(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public final int getBlurLevel() {
        return this.blurLevel;
    }

    public final void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
    }
}
