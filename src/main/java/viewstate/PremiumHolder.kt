package viewstate

/**
 * The blur screen's mode for its layout: the mixer's mode (GaldaTia) hides the pro views.
 */
class PremiumHolder(val isGaldaTia: Boolean)
