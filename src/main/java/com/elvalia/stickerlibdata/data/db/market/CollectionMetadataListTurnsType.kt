/*
 * Gson TypeToken for List<CollectionMetadata>, so JSON parsing keeps the element type despite
 * erasure.
 */
package com.elvalia.stickerlibdata.data.db.market

import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.google.gson.reflect.TypeToken

class CollectionMetadataListTurnsType : TypeToken<List<CollectionMetadata>>()
