/*
 * Enumerates two share item kinds, GENERAL and SAVE, with no behavior.
 */
package com.elvalia.imagesharelib.share

enum class ShareItem {
    GENERAL,
    SAVE,
}
