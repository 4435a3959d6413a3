package com.evritec.composeremote.component

import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

object FontProviders {

    fun defaultProvider(): FontProvider = FontProvider()
}

/**
 * Gives the font family named in a layout: the generic names, else the system font of that name
 * (Typeface.create falls back to the default family for an unknown name).
 */
class FontProvider {

    suspend fun load(name: String, weights: List<FontWeight>): FontFamily? {
        return when (name.lowercase()) {
            "default" -> FontFamily.Default
            "serif" -> FontFamily.Serif
            "sans-serif", "sansserif" -> FontFamily.SansSerif
            "monospace" -> FontFamily.Monospace
            "cursive" -> FontFamily.Cursive
            else -> {
                val weight = weights.firstOrNull() ?: FontWeight.Normal
                val typeface = Typeface.create(name, if (weight >= FontWeight.Bold) Typeface.BOLD else Typeface.NORMAL)
                FontFamily(androidx.compose.ui.text.font.Typeface(typeface))
            }
        }
    }
}
