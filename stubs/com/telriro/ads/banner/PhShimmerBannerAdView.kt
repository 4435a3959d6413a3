// Stands for the telriro ad SDK's banner view (com.telriro.ads.banner.PhShimmerBannerAdView), which
// is not served: an empty view that loads no ad and takes no space.
package com.telriro.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PhShimmerBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        visibility = GONE
    }
}
