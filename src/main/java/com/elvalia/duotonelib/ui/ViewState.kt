/*
 * Item list snapshot with the row index that last changed.
 */
package com.elvalia.duotonelib.ui

import item.ItemViewState

data class ViewState(val changedPosition: Int, val itemViewStateList: List<ItemViewState>)
