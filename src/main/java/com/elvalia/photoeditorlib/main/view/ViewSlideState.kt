/*
 * Whether a view currently sits slid in or slid out.
 */
package com.elvalia.photoeditorlib.main.view

enum class ViewSlideState {
    SLIDED_IN,
    SLIDED_OUT
}
