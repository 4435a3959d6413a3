package com.elvalia.imagedriplib.view.drip.japper

import com.elvalia.imagedriplib.view.main.model.Origin
import ke.a_2
import ke.c_2

data class BralaNia(
        @c_2("id") var dripId: String? = null,
        @c_2("icon") var iconPath: String? = null,
        @c_2("drip") var dripUrl: String? = null,
        @c_2("shadow") var shadowUrl: String? = null,
        @c_2("pro") var premium: Boolean? = false,
        @a_2 var origin: Origin = Origin.NONE,
        @a_2 var itemType: BralaNiaType = BralaNiaType.CENTER
) {
    companion object {
        fun empty() = BralaNia()
    }

    /**
     * Only the id decides emptiness, so empty() is always empty.
     */
    fun isEmpty() = dripId == null
}
