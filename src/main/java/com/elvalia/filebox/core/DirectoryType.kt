/*
 * Lists two kinds of directory: external storage and cache.
 */
package com.elvalia.filebox.core

enum class DirectoryType {
    EXTERNAL,

    CACHE
}
