/*
 * Base for ad backends: builds an empty native ad view, then loads an ad into it.
 */
package com.telriro.ads.native_ad

import kotlinx.coroutines.CoroutineScope

abstract class NativeAdProvider(val phScope: CoroutineScope) {
    abstract fun createAdView(viewType: NativeAdViewType): AdViewInfo
    abstract suspend fun loadAd(adUnitId: String, adView: AdViewInfo, listener: NativeAdListener?): NativeAd
}
