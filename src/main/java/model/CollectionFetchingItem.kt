package model

/**
 * A collection whose JSON is still being fetched.
 */
data class CollectionFetchingItem(val collectionId: Int)
