package com.elvalia.fontslib.model

/**
 * How an item may be used: free, after a rewarded ad, or with pro only.
 */
enum class AvailableType {
    FREE,
    REWARDED,
    PRO
}
