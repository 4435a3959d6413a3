package app.drip

import app.bralania.BralaNiaViewState

/**
 * Holds exactly one BralaNiaViewState, and the reference cannot be reassigned.
 */
class BralaNiaHolder(val bralaNiaViewState: BralaNiaViewState)
