package nativead

/**
 * Whether a native ad is loaded for the home page's ad slot.
 */
data class NativeAdExistenceState(val isExisting: Boolean)
