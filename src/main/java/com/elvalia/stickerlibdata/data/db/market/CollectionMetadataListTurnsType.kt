package com.elvalia.stickerlibdata.data.db.market

import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import ne.a_2

/**
 * Subclassing keeps the full generic type List<CollectionMetadata> in the supertype signature.
 */
class CollectionMetadataListTurnsType : a_2<List<CollectionMetadata>>()
