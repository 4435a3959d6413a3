package com.elvalia.duotonelib.model

/**
 * Asset items first, then remote items.
 */
data class ItemResponseWrapper(val itemDataModelList: List<ItemDataModel>) {
    val items: List<ItemDataModel>
        get() = itemDataModelList
}
