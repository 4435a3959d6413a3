package marker

/**
 * Marks the fragments that a host places as one tool screen.
 */
interface FragmentMarker
