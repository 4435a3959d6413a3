package com.elvalia.texteditorlib.sticker.shader

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a text layer is filled with: a colour gradient (one colour repeated gives a plain colour)
 * or a texture bitmap.
 */
sealed class ShaderData : Parcelable {

    /**
     * The first colour, used where a single colour is needed (the shadow layer); null for patterns.
     */
    abstract val colorHex: String?

    abstract fun createKey(): String

    @Parcelize
    data class Color(
        val colors: List<String>,
        val orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
    ) : ShaderData() {

        override val colorHex: String?
            get() = colors.firstOrNull()

        override fun createKey(): String = colors.joinToString(separator = "") + orientation.name
    }

    @Parcelize
    data class Pattern(
        val name: String,
        val bitmap: Bitmap?
    ) : ShaderData() {

        override val colorHex: String?
            get() = null

        override fun createKey(): String = name
    }
}
