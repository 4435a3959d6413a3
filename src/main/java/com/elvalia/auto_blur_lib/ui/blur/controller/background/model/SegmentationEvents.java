/*
 * Singleton that reports background picks to analytics through EventBox. Each method builds one
 * named event carrying a single "value" parameter, either the category name or the background id.
 * The null check runs first, so a null argument throws before anything is sent.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import net.elvalia.analyticslib.eventbox.Event;
import net.elvalia.analyticslib.eventbox.EventBox;

public final class SegmentationEvents {
    private static final String KEY_EVENT_NAME_BACKGROUND_CATEGORY_CLICKED = "background_category_clicked";
    private static final String KEY_EVENT_NAME_BACKGROUND_ITEM_CLICKED = "background_item_clicked";
    /**
     * INSTANCE is the only instance, since the constructor is private.
     */
    public static final SegmentationEvents INSTANCE = new SegmentationEvents();

    private SegmentationEvents() {
    }

    public final void sendBackgroundCategorySelectedEvent(String categoryName) {
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        EventBox.INSTANCE.send(new Event.Builder(KEY_EVENT_NAME_BACKGROUND_CATEGORY_CLICKED).addParam(new Pair<>("value", categoryName)).build());
    }

    public final void sendBackgroundItemSelectedEvent(String backgroundId) {
        Intrinsics.checkNotNullParameter(backgroundId, "backgroundId");
        EventBox.INSTANCE.send(new Event.Builder(KEY_EVENT_NAME_BACKGROUND_ITEM_CLICKED).addParam(new Pair<>("value", backgroundId)).build());
    }
}
