/*
 * Enumerates three share outcomes: NO_APP_FOUND, SHARED and ERROR.
 */
package com.elvalia.imagesharelib.share

enum class ShareStatus {
    NO_APP_FOUND,
    SHARED,
    ERROR,
}
