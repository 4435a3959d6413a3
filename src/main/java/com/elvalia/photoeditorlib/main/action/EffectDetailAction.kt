/*
 * Sub-actions reported by the effect controller's three buttons.
 */
package com.elvalia.photoeditorlib.main.action

enum class EffectDetailAction {
    MOTION,
    GLITCH,
    MIRROR
}
