/*
 * Gson-mapped item with id, icon path, URL, mask color and premium flag, plus two extra fields
 * marked @Expose: an origin defaulting to NONE and a current mask color that the constructor
 * copies from maskColor. An item counts as empty only by its id.
 */
package com.elvalia.portraitlib.view.portrait.japper

import com.elvalia.portraitlib.view.main.model.Origin
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PortraitItem(

    @SerializedName("portraitId")
    var portraitId: String? = null,

    @SerializedName("iconPath")
    var iconPath: String? = null,

    @SerializedName("portraitUrl")
    val portraitUrl: String? = null,

    @SerializedName("maskColor")
    val maskColor: PortraitColor? = null,

    @SerializedName("premium")
    var premium: Boolean? = false,

    @Expose
    var origin: Origin = Origin.NONE,

    // defaults to maskColor
    @Expose
    var currentMaskColor: PortraitColor? = maskColor

) {

    /**
     * Only portraitId decides emptiness, so an item with a URL or color but no id still reports
     * empty.
     */
    fun isEmpty(): Boolean {
        return portraitId == null
    }

    companion object {

        /**
         * Every field takes its default (null id, premium false, origin NONE), so the result's
         * isEmpty() is true.
         */
        fun empty(): PortraitItem {
            return PortraitItem()
        }
    }
}
