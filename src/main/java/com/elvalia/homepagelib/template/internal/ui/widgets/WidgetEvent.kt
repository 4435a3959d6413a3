package com.elvalia.homepagelib.template.internal.ui.widgets

import com.elvalia.gallerylib.ui.common.data.StoragePermissionState

/**
 * Events the widget views and the fragment hand to the view model.
 */
sealed class WidgetEvent {

    /**
     * Events the widget loaders act on.
     */
    sealed class Action : WidgetEvent()

    sealed class StoragePermission : Action() {

        data class Changed(
            val state: StoragePermissionState,
            val shouldShowRationale: Boolean
        ) : StoragePermission()
    }

    sealed class GalleryEvent : Action() {

        /**
         * The strip scrolled near its end and wants the next page.
         */
        object LoadMore : GalleryEvent()
    }
}
