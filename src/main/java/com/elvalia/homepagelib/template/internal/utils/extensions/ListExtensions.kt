package com.elvalia.homepagelib.template.internal.utils.extensions

/**
 * Adds the item when there is one; loaders give null for a widget they could not build.
 */
internal fun <T> MutableList<T>.addItem(item: T?) {
    if (item != null) {
        add(item)
    }
}
