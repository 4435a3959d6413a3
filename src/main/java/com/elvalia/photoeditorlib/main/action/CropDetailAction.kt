/*
 * Sub-actions reported by the crop controller's four buttons.
 */
package com.elvalia.photoeditorlib.main.action

enum class CropDetailAction {
    CROP,
    ROTATE,
    TRANSFORM,
    FLIP
}
