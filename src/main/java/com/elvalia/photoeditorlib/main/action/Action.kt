/*
 * Names every top-level editor action that can appear as a bottom tab.
 */
package com.elvalia.photoeditorlib.main.action

enum class Action {
    SHOW_CROP_CONTROLLER,
    SHOW_EFFECT_CONTROLLER,
    FILTER,
    BACKGROUND,
    ADJUST,
    SPIRAL,
    DRIP,
    PORTRAIT,
    SKETCH,
    FIT,
    LIGHT_FX,
    STICKER,
    TEXT,
    MIRROR
}
