/*
 * Keeps typefaces by font id in a map guarded by the instance lock; null typefaces are dropped, so
 * a stored entry is never null.
 */
package app.font2

import android.graphics.Typeface

class TypefaceCache {

    private val typefaces = HashMap<String, Typeface>()

    @Synchronized
    fun putTypeface(fontId: String, typeface: Typeface?) {
        if (typeface != null) {
            typefaces[fontId] = typeface
        }
    }

    @Synchronized
    fun getTypeface(fontId: String): Typeface? = typefaces[fontId]

    @Synchronized
    fun hasTypeface(fontId: String) = typefaces[fontId] != null
}
