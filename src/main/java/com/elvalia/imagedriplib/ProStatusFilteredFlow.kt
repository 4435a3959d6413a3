/*
 * Wraps a Boolean flow so that each collection passes only the true values through
 * ProStatusFilterCollector to the caller's collector.
 */
package com.elvalia.imagedriplib

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProStatusFilteredFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ProStatusFilterCollector(collector))
    }
}
