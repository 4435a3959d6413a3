package com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery

import android.net.Uri
import com.elvalia.gallerylib.ui.GalleryPermissionState

/**
 * The gallery strip: Pending while a page loads, Loaded after. The first item is always the link
 * to the device gallery; media follow in MediaStore order. Colours and the placeholder drawable
 * are resource ids.
 */
internal sealed class GalleryState {
    abstract val items: List<Item>
    abstract val permissionState: GalleryPermissionState
    abstract val galleryId: Int
    abstract val columns: Int
    abstract val rows: Int
    abstract val backgroundColor: Int
    abstract val textColor: Int
    abstract val placeholderType: Int

    val isLoading: Boolean
        get() = this is Pending

    val hasNextPage: Boolean
        get() = this is Loaded && hasMore

    data class Pending(
        override val items: List<Item>,
        val showPermissionIcon: Boolean,
        override val permissionState: GalleryPermissionState,
        override val galleryId: Int,
        override val columns: Int,
        override val rows: Int,
        override val backgroundColor: Int,
        override val textColor: Int,
        override val placeholderType: Int,
    ) : GalleryState()

    data class Loaded(
        override val items: List<Item>,
        val hasMore: Boolean,
        override val permissionState: GalleryPermissionState,
        override val galleryId: Int,
        override val columns: Int,
        override val rows: Int,
        override val backgroundColor: Int,
        override val textColor: Int,
        override val placeholderType: Int,
    ) : GalleryState()

    sealed class Item {
        abstract val id: String

        open val isPlaceholder: Boolean
            get() = false

        /**
         * Opens the screen of deepLink; resourceId is its icon.
         */
        data class DeepLink(
            val deepLink: String,
            val tag: String,
            val galleryId: Int,
            val resourceId: Int,
        ) : Item() {
            override val id: String
                get() = tag
        }

        data class Media(
            val uri: Uri,
            val galleryId: Int,
            val placeholderId: Int,
        ) : Item() {
            override val id: String
                get() = uri.toString()
        }

        /**
         * Fills the first page while media are missing or not allowed; type is its drawable.
         */
        data class Placeholder(
            override val id: String,
            val uri: Uri,
            val type: Int,
        ) : Item() {
            override val isPlaceholder: Boolean
                get() = true
        }
    }
}
