/*
 * View state wrapping an optional Resource of File, with one flag derived from it.
 */
package com.elvalia.imageposterlib.ui

import java.io.File
import app.resource.Resource

data class ImagePosterSaveViewState(val resultResource: Resource<File>?) {


    val hasSuccessfulResult: Boolean
        get() = resultResource != null && resultResource.isLoading()

}
