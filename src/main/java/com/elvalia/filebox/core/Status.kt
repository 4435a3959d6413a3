/*
 * Three states for a result: loading, success and error.
 */
package com.elvalia.filebox.core

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
