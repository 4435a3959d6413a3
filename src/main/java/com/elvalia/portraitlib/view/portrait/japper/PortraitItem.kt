package com.elvalia.portraitlib.view.portrait.japper

import com.elvalia.portraitlib.view.main.model.Origin
import ke.a_2
import ke.c_2

data class PortraitItem(

    @c_2("portraitId")
    var portraitId: String? = null,

    @c_2("iconPath")
    var iconPath: String? = null,

    @c_2("portraitUrl")
    val portraitUrl: String? = null,

    @c_2("maskColor")
    val maskColor: PortraitColor? = null,

    @c_2("premium")
    var premium: Boolean? = false,

    @a_2
    var origin: Origin = Origin.NONE,

    // defaults to maskColor
    @a_2
    var currentMaskColor: PortraitColor? = maskColor

) {

    /**
     * An item counts as empty whenever portraitId is null, even if other fields are set.
     */
    fun isEmpty(): Boolean {
        return portraitId == null
    }

    companion object {

        /**
         * Every field keeps its default, so the result reports isEmpty() as true.
         */
        fun empty(): PortraitItem {
            return PortraitItem()
        }
    }
}
