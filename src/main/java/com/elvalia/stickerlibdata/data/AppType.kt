package com.elvalia.stickerlibdata.data

/**
 * The apps a sticker category or collection is offered in; typeName is matched, ignoring case,
 * against the names in the JSON's availableAppTypes.
 */
enum class AppType(val typeName: String) {
    VIDEO("video"),
    PHOTO("photo")
}
