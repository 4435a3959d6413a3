/*
 * Wraps an optional save result resource for a File, and compares and hashes by that resource
 * alone, so two states holding equal resources are equal.
 */
package com.elvalia.doubleexposurelib.ui

import app.resource.Resource
import java.io.File

class SaveViewState(val resultResource: Resource<File>?) {

    /**
     * Checks if resource has the result
     */
    fun hasResult(): Boolean {
        // A null resource counts as no result, the same as one that is still loading.
        return resultResource?.isLoading() == false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveViewState) return false

        if (resultResource != other.resultResource) return false

        return true
    }

    override fun hashCode(): Int {
        return resultResource?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DoubleExposureSaveViewState(resultResource=$resultResource)"
    }
}
