/*
 * Builds an inflatable ad view whose size comes from an XML attribute. It loads a native ad
 * through PremiumHelper's native loader with no loading decoration, and gives a minimum height per
 * size. Attribute value 1 means MEDIUM, and any other value means SMALL. A failed load yields null
 * instead of an exception. The loaded NativeAd is kept so destroyAd can release it.
 */
package com.telriro.ads.native_ad

import android.content.Context
import android.util.AttributeSet
import com.telriro.ads.ShimmerBaseAdView
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R

class PhShimmerNativeAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ShimmerBaseAdView(context, attrs, defStyle) {

    private val viewType: NativeAdViewType

    private var nativeAd: NativeAd? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PhShimmerNativeAdView)

        // With native_ad_size unset, getInt returns the default 0, so the view is SMALL.
        viewType = if (a.getInt(R.styleable.PhShimmerNativeAdView_native_ad_size, 0) == 1) {
            NativeAdViewType.MEDIUM
        } else {
            NativeAdViewType.SMALL
        }

        // The attributes are read into viewType before the recycle, because the TypedArray must
        // not be used after it.
        a.recycle()
    }

    /**
     * Any Exception, including the premium or not-allowed RuntimeExceptions from the loader, turns
     * into a null result.
     */
    override suspend fun loadAdViewInfo(): ViewInfo? = try {
        val premiumHelper = PremiumHelper.getInstance()
        val loader = premiumHelper.adManager.nativeAdLoader
        nativeAd = loader.loadView(viewType, NativeAdLoadingDecorationType.NONE)
        nativeAd?.let { ViewInfo(it.getAdView().view, null, null) }
    } catch (e: Exception) {
        null
    }

    override fun destroyAd() {
        // Does nothing if no ad ever loaded, because nativeAd stays null then.
        nativeAd?.destroy()
    }

    override fun getMinHeight(): Int {
        return when (viewType) {
            NativeAdViewType.SMALL -> context.resources.getDimensionPixelSize(R.dimen.ph_native_ad_small_min_height)
            NativeAdViewType.MEDIUM -> context.resources.getDimensionPixelSize(R.dimen.ph_native_ad_medium_min_height)
        }
    }
}
