package model

/**
 * The title row above a collection's stickers.
 */
data class CollectionHeader(val collectionId: Int, val collectionName: String)
