package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

import kotlin.jvm.internal.Intrinsics;

import analytics.EventData;
import analytics.EventReporter;

/**
 * Singleton. Each method sends one event with a fixed event name and the given string as its
 * value.
 */
public final class SegmentationEvents {
    private static final String KEY_EVENT_NAME_BACKGROUND_CATEGORY_CLICKED = "background_category_clicked";
    private static final String KEY_EVENT_NAME_BACKGROUND_ITEM_CLICKED = "background_item_clicked";
    public static final SegmentationEvents INSTANCE = new SegmentationEvents();

    private SegmentationEvents() {
    }

    public final void sendBackgroundCategorySelectedEvent(String categoryName) {
        Intrinsics.e(categoryName, "categoryName");
        EventReporter.INSTANCE.send(new EventData.Builder().buildEvent(KEY_EVENT_NAME_BACKGROUND_CATEGORY_CLICKED, categoryName));
    }

    public final void sendBackgroundItemSelectedEvent(String backgroundId) {
        Intrinsics.e(backgroundId, "backgroundId");
        EventReporter.INSTANCE.send(new EventData.Builder().buildEvent(KEY_EVENT_NAME_BACKGROUND_ITEM_CLICKED, backgroundId));
    }
}
