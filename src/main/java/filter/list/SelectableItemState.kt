/*
 * Base item state holding a mutable selected flag, set first from the constructor.
 */
package filter.list

open class SelectableItemState(
    isSelected: Boolean
) {
    var selected = isSelected
}
