package viewstate

/**
 * The blur screen's mode for its layout: the mixer's mode (PhotoMixer) hides the pro views.
 */
class PremiumHolder(val isPhotoMixer: Boolean)
