/*
 * A two-valued state, UNMODIFIED or MODIFIED, with no data.
 */
package com.elvalia.croppylib.data

enum class ModifyState {
    UNMODIFIED,
    MODIFIED
}
