/*
 * Content length kinds, each carrying a Long; UNKNOWN carries -1.
 */
package com.elvalia.filebox.core.sync

enum class ContentLengthType(val lengthValue: Long) {
    UNKNOWN(-1);
}
