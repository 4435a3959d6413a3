/*
 * Merges the asset and remote responses into one ItemResponseWrapper. Asset items come first and
 * remote items follow, each tagged with its Origin. A null model or a null item list adds nothing,
 * so if both are null the wrapper holds an empty list.
 */
package com.elvalia.duotonelib.japper

import com.elvalia.duotonelib.model.ItemDataModel
import com.elvalia.duotonelib.model.ItemResponseWrapper
import com.elvalia.duotonelib.model.Origin
import com.elvalia.japperlib.data.Status
import data.combine.DataCombiner

internal class ItemCombineMapper : DataCombiner<ResponseData, ItemResponseWrapper> {

    override fun combine(
        assetModel: ResponseData?,
        remoteModel: ResponseData?,
        status: Status
    ): ItemResponseWrapper {

        val itemDataModelList = ArrayList<ItemDataModel>()

        assetModel?.items?.forEach { item ->
            itemDataModelList.add(item.mapTo(Origin.ASSET))
        }

        remoteModel?.items?.forEach { item ->
            itemDataModelList.add(item.mapTo(Origin.REMOTE))
        }

        return ItemResponseWrapper(
            itemDataModelList = itemDataModelList
        )
    }
}
