/*
 * Flattens the portrait catalogue into one list: every portrait of every asset category first,
 * then every remote one, each tagged with its origin. Categories themselves are dropped and
 * duplicates are kept.
 */
package com.elvalia.portraitlib.view.portrait.japper

import com.elvalia.japperlib.data.Status
import com.elvalia.portraitlib.view.main.model.Origin
import com.elvalia.portraitlib.view.portrait.model.PortraitDataModel
import com.elvalia.portraitlib.view.portrait.model.PortraitDataWrapper
import data.combine.DataCombiner

/**
 * Merges the asset and remote portraits of all categories into one list, asset items first.
 */
class PortraitCombineMapper : DataCombiner<PortraitResponse, PortraitDataWrapper> {
    /**
     * A null response, category list or portrait list adds nothing, and status is not read. For
     * example, 2 asset and 3 remote portraits give 5 entries with the asset ones first.
     */
    override fun combine(
        assetModel: PortraitResponse?,
        remoteModel: PortraitResponse?,
        status: Status
    ): PortraitDataWrapper {
        val portraitDataModelList = mutableListOf<PortraitDataModel>()
        assetModel?.categories?.forEach { category ->
            category.portraits?.forEach {
                // The origin is written onto the parsed item itself as well as onto its wrapper.
                it.origin = Origin.ASSET
                portraitDataModelList.add(PortraitDataModel(it, Origin.ASSET))
            }
        }
        remoteModel?.categories?.forEach { category ->
            category.portraits?.forEach {
                it.origin = Origin.REMOTE
                portraitDataModelList.add(PortraitDataModel(it, Origin.REMOTE))
            }
        }
        return PortraitDataWrapper(portraitDataModelList)
    }
}
