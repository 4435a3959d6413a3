package com.elvalia.imagedriplib

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the values that are true.
class ProStatusFilterCollector<T : Boolean>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // False values are dropped; repeated true values each reach downstream.
        if (value == true) {
            downstream.emit(value)
        }
    }
}
