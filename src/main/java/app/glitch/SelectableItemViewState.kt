/*
 * Base list entry state holding only a mutable selected flag shared by subclasses.
 */
package app.glitch

open class SelectableItemViewState(
    var selected: Boolean
)
