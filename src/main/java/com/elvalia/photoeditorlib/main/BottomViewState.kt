package com.elvalia.photoeditorlib.main

/**
 * The bottom bar's tabs, in the order of the configured actions.
 */
data class BottomViewState(val actionsConfig: PhotoEditorTabConfig)
