/*
 * Collects the drip count flow; collectLatest cancels handling of an older value once a newer one
 * arrives.
 */
package com.elvalia.imagedriplib

import kotlinx.coroutines.flow.collectLatest

suspend fun DripEditFragment.collectDripCount() {
    val flow = dripMainViewModel!!.dripCountFlow
    flow.collectLatest(dripCountCollector(this))
}
