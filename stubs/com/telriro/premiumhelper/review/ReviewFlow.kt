// Stand-in for Google Play's in-app review flow (com.google.android.play:review) behind
// PremiumHelper.showReviewFlow, and for the Play Store's rating page. There is no Play Store here:
// each request is only recorded (which screen asked, and when); no review or rating UI is shown.
package com.telriro.premiumhelper.review

import android.app.Activity

class ReviewFlow {

    class Request(val screen: String, val timeMillis: Long)

    private val recorded = mutableListOf<Request>()

    /** The review requests made so far, oldest first. */
    val requests: List<Request>
        get() = synchronized(recorded) { recorded.toList() }

    fun launchReviewFlow(activity: Activity) {
        synchronized(recorded) { recorded.add(Request(activity.javaClass.name, System.currentTimeMillis())) }
    }
}
