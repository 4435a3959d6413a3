package com.elvalia.billinguilib.events

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where the subscription screen was opened from, sent with its analytics. */
@Parcelize
data class SubscriptionLaunchType(val type: String) : Parcelable {

    companion object {
        fun defaultType() = SubscriptionLaunchType("default")
    }
}
