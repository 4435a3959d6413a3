/*
 * Three levels of storage access: full, partial, or denied.
 */
package com.elvalia.gallerylib.ui.common.data

enum class StoragePermissionState {
    FULL_ACCESS, PARTIALLY_GRANTED, DENIED
}
