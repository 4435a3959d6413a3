package com.elvalia.imageposterlib.japper

/**
 * The poster catalogue JSON (the asset poster_local_assets.json and the remote list).
 */
data class ResponseData(val items: List<BaseItem>?)
