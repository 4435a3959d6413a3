package com.telriro.ads.native_ad

/**
 * This interface is used by PhShimmerNativeAdView, which always asks for the NONE decoration.
 */
interface NativeAdLoader {

    /** Creates a view with the given loading decoration and loads a native ad into it */
    suspend fun loadView(type: NativeAdViewType, decoration: NativeAdLoadingDecorationType): NativeAd

}
