/*
 * Marks which photo slot a gallery pick fills.
 */
package com.elvalia.background_eraser.ui.galdatia

enum class PhotoType {
    NONE, BACKGROUND, FOREGROUND
}
