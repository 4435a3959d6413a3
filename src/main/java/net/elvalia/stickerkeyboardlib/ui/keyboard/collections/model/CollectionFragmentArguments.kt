package net.elvalia.stickerkeyboardlib.ui.keyboard.collections.model

import android.os.Parcelable
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import kotlinx.parcelize.Parcelize

/**
 * What one keyboard page shows: the collections of one category, laid out in spanCount columns.
 */
@Parcelize
data class CollectionFragmentArguments(
    val categoryId: String,
    val collectionMetadataList: List<CollectionMetadata>,
    val displayType: String,
    val spanCount: Int
) : Parcelable
