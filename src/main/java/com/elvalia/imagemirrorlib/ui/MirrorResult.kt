package com.elvalia.imagemirrorlib.ui

import android.graphics.Bitmap

/**
 * What the mirror screen delivers on apply: the mirrored bitmap (the source when no mirror is
 * selected) and the chosen mirror id.
 */
data class MirrorResult(val bitmap: Bitmap?, val mirrorId: Int)
