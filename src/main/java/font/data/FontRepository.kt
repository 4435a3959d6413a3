package font.data

import kz.a_2
import kz.g_2

/**
 * Lists font ids and looks up a single font by one of them.
 */
interface FontRepository {
    fun getFonts(): g_2<List<FontId>>

    fun getFont(fontId: FontId): a_2
}
