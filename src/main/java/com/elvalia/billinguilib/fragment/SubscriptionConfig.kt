package com.elvalia.billinguilib.fragment

import android.os.Parcelable
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import kotlinx.parcelize.Parcelize

/** What [SubscriptionFragment] shows first, and the source and placement its analytics report. */
@Parcelize
data class SubscriptionConfig(
    val subscriptionSource: SubscriptionLaunchType,
    val onBoardingStrategy: OnBoardingStrategy,
    val subscriptionPlacement: String?
) : Parcelable
