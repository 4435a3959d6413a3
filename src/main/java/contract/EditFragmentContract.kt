package contract

/**
 * Marks a tool's edit fragment, the child that a tool's host fragment adds.
 */
interface EditFragmentContract
