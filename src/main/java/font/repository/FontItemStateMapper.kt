/*
 * Reduces the latest response from each font download to one overall state, which lets it serve as
 * the combiner for combineLatest.
 */
package font.repository

import app.font.download.FontDownloadState
import com.elvalia.fontslib.downloader.FontDownloadResponse
import io.reactivex.functions.Function

class FontItemStateMapper : Function<Array<Any>, FontDownloadState> {

    override fun apply(t: Array<Any>): FontDownloadState {
        val responses = t.filterIsInstance<FontDownloadResponse>()

        // Loading is checked before Error, so a mix of Loading and Error responses gives Loaded.
        val isLoading = responses.any { it is FontDownloadResponse.Loading }
        val isError = responses.any { it is FontDownloadResponse.Error }

        return when {
            isLoading -> FontDownloadState.Loaded(responses)
            // Uses the first error's throwable, or a generic Throwable if that is null. Input with
            // no Loading or Error responses, including an empty array, gives Completed.
            isError -> FontDownloadState.Failed(responses, responses.filterIsInstance<FontDownloadResponse.Error>().firstOrNull()?.throwable ?: Throwable("Error in font downloading"))
            else -> FontDownloadState.Completed(responses)
        }
    }
}
