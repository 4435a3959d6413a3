package com.elvalia.auto_blur_lib.ui.galdatia

/**
 * No-op callback used by GaldaTiaActivity's gallery selection.
 */
internal val photoMixerSelectFromGalleryCallback: () -> Unit = {}
