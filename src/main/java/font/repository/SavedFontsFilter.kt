/*
 * Narrows a remote font response to the main-list fonts plus any saved ones, keeping markets and
 * status unchanged; createFontList uses it as its combineLatest combiner.
 */
package font.repository

import app.resource2.Resource
import com.elvalia.fontslib.model.DisplayListType
import com.elvalia.fontslib.model.FontResponse
import com.elvalia.japperlib.data.Status
import io.reactivex.functions.BiFunction

class SavedFontsFilter : BiFunction<Resource<FontResponse>, List<String>, Resource<FontResponse>> {
    override fun apply(
        fontResponseResource: Resource<FontResponse>,
        savedFonts: List<String>
    ): Resource<FontResponse> {
        // The saved ids go into a set so each font check is a hash lookup; duplicate ids collapse.
        val savedFontsSet = HashSet<String>()
        savedFonts.forEach {
            savedFontsSet.add(it)
        }

        // Keeps the fonts of the main list plus every font the user has saved.
        val mainFonts = fontResponseResource.data?.let { response ->
            response.fonts.filter {
                // A font whose type is not MAIN is still kept when its id is among the saved ids.
                it.displayListType == DisplayListType.MAIN || savedFontsSet.contains(it.fontId)
            }
        } ?: ArrayList()

        // Markets pass through unfiltered, so they may name fonts the filtered list dropped.
        val markets = fontResponseResource.data?.markets ?: ArrayList()

        // A new FontResponse is built for each status, leaving the incoming one unchanged.
        return when (fontResponseResource.status) {
            Status.SUCCESS -> Resource.createSuccess(FontResponse(mainFonts, markets))
            Status.ERROR -> Resource.createError(
                FontResponse(mainFonts, markets),
                fontResponseResource.error!!
            )
            Status.LOADING -> Resource.createLoading(FontResponse(mainFonts, markets))
        }
    }

}
