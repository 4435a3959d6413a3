/*
 * Wraps a save result; it counts as loading only while the resource is loading.
 */
package com.elvalia.popartlib.ui

import app.resource.Resource
import java.io.File

data class PopArtSaveViewState(val resultResource: Resource<File>?) {

    fun isLoading() : Boolean {
        return resultResource?.isLoading() == true
    }
}
