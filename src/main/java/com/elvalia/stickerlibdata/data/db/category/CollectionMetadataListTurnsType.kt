package com.elvalia.stickerlibdata.data.db.category

import com.google.gson.reflect.TypeToken
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata

// Keeps the generic list type for JSON conversion of collection metadata.
class CollectionMetadataListTurnsType : TypeToken<List<CollectionMetadata>>()
