/*
 * Three states of an operation: in progress, succeeded or failed.
 */
package com.elvalia.android_core.data

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
