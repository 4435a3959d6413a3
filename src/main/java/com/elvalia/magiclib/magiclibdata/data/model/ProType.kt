/*
 * Gson maps the JSON strings paywall and card to these constants.
 */
package com.elvalia.magiclib.magiclibdata.data.model

import com.google.gson.annotations.SerializedName

enum class ProType {
    @SerializedName("paywall")
    PAYWALL,

    @SerializedName("card")
    CARD,
}
