package app.drip

import app.bralania.DripStyleViewState

/**
 * Holds exactly one DripStyleViewState, and the reference cannot be reassigned.
 */
class DripStyleHolder(val dripStyleViewState: DripStyleViewState)
