/*
 * Holds one texture entry mapped by Gson, whose JSON keys come from @SerializedName, plus an
 * origin that starts as NONE. An item counts as empty only when textureId is null, and empty()
 * builds such a placeholder.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.Origin
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so calling TextureItem() with no arguments is valid; isEmpty looks
 * only at textureId.
 */
data class TextureItem(

    @SerializedName("textureId")
    var textureId: String? = null,

    @SerializedName("iconPath")
    var iconPath: String? = null,

    @SerializedName("active")
    var active: Boolean = false,

    @SerializedName("textureUrl")
    var textureUrl: String? = null,

    @SerializedName("promoted")
    var promoted: Boolean = false,

    @SerializedName("isPremium")
    var isPremium: Boolean = false,

    @SerializedName("repeatCount")
    var repeatCount: Int? = null,

    @Expose
    var origin: Origin = Origin.NONE
) {

    /**
     * Gets is empty
     *
     * @return The is empty
     */
    val isEmpty: Boolean
        get() = textureId == null

    companion object {
        /**
         * @return texture item with empty values.
         */
        fun empty(): TextureItem {
            // Origin is not passed here, so it keeps NONE; because textureId is null, the result
            // reports isEmpty as true.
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
