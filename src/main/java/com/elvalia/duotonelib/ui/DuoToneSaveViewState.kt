/*
 * Wraps an optional save result; a result counts once it stops loading.
 */
package com.elvalia.duotonelib.ui

import resource.Resource
import java.io.File

data class DuoToneSaveViewState(val resultResource: Resource<File>?) {
    fun hasResult(): Boolean {
        return resultResource != null && !resultResource.isLoading()
    }
}
