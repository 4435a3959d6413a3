package interstitial

/**
 * Marks a screen of the photo editor after which the editor may show an interstitial ad.
 */
interface InterstitialHost
