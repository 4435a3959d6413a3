package com.elvalia.stickerlibdata.data.remote.model

/**
 * A collection name in one language.
 */
data class LocaleName(
    val lang: String,
    val collectionName: String
)
