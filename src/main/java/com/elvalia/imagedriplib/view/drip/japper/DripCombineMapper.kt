/*
 * Merges drip styles from a bundled asset response and a remote response into one wrapper for the
 * fetch library. Asset drips come first, then remote drips with the remote urlPrefix prepended to
 * their three paths, and each is tagged with its origin. The merged list is then given position
 * types and turned into DripDataModel entries.
 */
package com.elvalia.imagedriplib.view.drip.japper

import com.elvalia.imagedriplib.view.drip.model.DripDataModel
import com.elvalia.imagedriplib.view.drip.model.DripDataWrapper
import com.elvalia.imagedriplib.view.main.model.Origin
import com.elvalia.japperlib.data.Status
import data.combine.DataCombiner

class DripCombineMapper : DataCombiner<DripResponse, DripDataWrapper> {
    override fun combine(
        assetModel: DripResponse?,
        remoteModel: DripResponse?,
        status: Status
    ): DripDataWrapper {
        return combineDripResponses(
            assetModel, remoteModel
        ).getDripDataWrapper()
    }

    private fun combineDripResponses(
        assetModel: DripResponse?, remoteModel: DripResponse?
    ): DripResponse {
        val combinedDripList = mutableListOf<DripStyle>()

        // Items are changed in place, so the responses passed in keep the new origin and paths.
        assetModel?.drips?.forEach {
            it.origin = Origin.ASSET
            combinedDripList.add(it)
        }

        remoteModel?.drips?.forEach {
            it.origin = Origin.REMOTE
            // Prefix "p/" and iconPath "a.png" give "p/a.png".
            it.iconPath = remoteModel.urlPrefix + it.iconPath
            it.dripUrl = remoteModel.urlPrefix + it.dripUrl
            it.shadowUrl = remoteModel.urlPrefix + it.shadowUrl
            combinedDripList.add(it)
        }

        // The prefix is empty because remote paths already carry theirs.
        return DripResponse(
            urlPrefix = "",
            drips = combinedDripList
        )
    }

    private fun DripResponse.getDripDataWrapper(): DripDataWrapper {
        val dripCount = drips?.size ?: 0
        return DripDataWrapper(dataList = drips?.mapIndexed { index, dripStyle ->
            dripStyle.apply {
                // Three drips become START, CENTER, END; a single drip matches index 0 first and
                // becomes START.
                itemType = when (index) {
                    0 -> DripStyleType.START
                    dripCount - 1 -> DripStyleType.END
                    else -> DripStyleType.CENTER
                }
            }
        }?.map { dripStyle ->
            DripDataModel(
                dripStyle, dripStyle.origin
            )
        } ?: listOf())
    }
}
