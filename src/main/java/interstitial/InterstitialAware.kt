package interstitial

/**
 * Marks a screen that takes part in the interstitial ad flow.
 */
interface InterstitialAware
