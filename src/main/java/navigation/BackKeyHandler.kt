package navigation

/**
 * Marks a fragment that handles the back key itself, through a key listener on its root view.
 */
interface BackKeyHandler
