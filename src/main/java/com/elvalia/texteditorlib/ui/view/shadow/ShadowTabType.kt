/*
 * Maps each shadow tab to its zero-based position in the tab layout.
 */
package com.elvalia.texteditorlib.ui.view.shadow

enum class ShadowTabType(val index: Int) {
    ADJUST(0),
    POSITION(1),
    COLOR(2),
}
