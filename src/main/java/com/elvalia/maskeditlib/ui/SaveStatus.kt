/*
 * States of the mask save process, passed into the fragment's save state.
 */
package com.elvalia.maskeditlib.ui

enum class SaveStatus {

    NONE,

    STARTED,

    SUCCESS,

    FAILED

}
