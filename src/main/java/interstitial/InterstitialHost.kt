package interstitial

/**
 * Marks a screen that may show interstitial ads; it has no members.
 */
interface InterstitialHost
