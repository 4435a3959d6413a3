package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.Origin
import ke.a_2
import ke.c_2

/**
 * Fields are mutable and default to empty values. Origin carries the second annotation, unlike the
 * others, and starts as NONE.
 */
data class TextureItem(

    @c_2("textureId")
    var textureId: String? = null,

    @c_2("iconPath")
    var iconPath: String? = null,

    @c_2("active")
    var active: Boolean = false,

    @c_2("textureUrl")
    var textureUrl: String? = null,

    @c_2("promoted")
    var promoted: Boolean = false,

    @c_2("isPremium")
    var isPremium: Boolean = false,

    @c_2("repeatCount")
    var repeatCount: Int? = null,

    @a_2
    var origin: Origin = Origin.NONE
) {

    /**
     * Gets is empty
     *
     * @return The is empty
     */
    val isEmpty: Boolean
        get() = textureId == null

    /**
     * An item counts as empty only when textureId is null. Other fields are ignored by that check.
     */
    companion object {
        /**
         * @return texture item with empty values.
         */
        fun empty(): TextureItem {
            // Origin is not passed, so an empty item keeps Origin.NONE.
            return TextureItem(
                textureId = null,
                iconPath = null,
                active = false,
                textureUrl = null,
                promoted = false,
                isPremium = false,
                repeatCount = null
            )
        }
    }

}
