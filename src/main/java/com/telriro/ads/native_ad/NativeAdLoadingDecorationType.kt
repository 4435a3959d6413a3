/*
 * Lists the loading effects that can wrap a native ad view.
 */
package com.telriro.ads.native_ad

enum class NativeAdLoadingDecorationType { NONE, SHIMMER }
