package com.elvalia.stickerlibdata.repository.collection

/**
 * Where the fetch of a collection's JSON stands.
 */
enum class CollectionDataFetchState {
    NONE,
    FETCHING,
    FETCH_COMPLETE,
    FETCH_ERROR
}
