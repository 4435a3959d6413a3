/*
 * Lists the two ad sizes that a provider can build views for.
 */
package com.telriro.ads.native_ad

enum class NativeAdViewType { SMALL, MEDIUM }
