/*
 * Describes one drip entry of the catalogue JSON: the id, icon, drip and shadow paths and the
 * premium flag come from the named JSON keys, while origin and itemType are set locally and
 * default to NONE and CENTER.
 */
package com.elvalia.imagedriplib.view.drip.japper

import com.elvalia.imagedriplib.view.main.model.Origin
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DripStyle(
        @SerializedName("id") var dripId: String? = null,
        @SerializedName("icon") var iconPath: String? = null,
        @SerializedName("drip") var dripUrl: String? = null,
        @SerializedName("shadow") var shadowUrl: String? = null,
        @SerializedName("pro") var premium: Boolean? = false,
        @Expose var origin: Origin = Origin.NONE,
        @Expose var itemType: DripStyleType = DripStyleType.CENTER
) {
    companion object {
        /**
         * Every field keeps its default here, so the id is null.
         */
        fun empty() = DripStyle()
    }

    /**
     * Only the id decides emptiness, so empty() is always empty.
     */
    fun isEmpty() = dripId == null
}
