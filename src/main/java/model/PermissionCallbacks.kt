package model

/**
 * What to do when the user has turned the permission down before ([onRationale]) and when it
 * is refused for good ([onPermanentlyDenied]).
 */
class PermissionCallbacks(val onRationale: () -> Unit, val onPermanentlyDenied: () -> Unit)
