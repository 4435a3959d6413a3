/*
 * The ad formats that AdError.log reports.
 */
package com.telriro.ads

enum class AdType {
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    BANNER
}
