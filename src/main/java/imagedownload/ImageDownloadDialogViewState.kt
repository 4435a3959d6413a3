/*
 * Turns a magic item and an ImageDownloadProgressState into what the download sheet shows:
 * visibility flags for the error, close and progress views, plus a title and a status line chosen
 * per state. Text comes from string resources in the given context, with the item's label picked
 * for the device language.
 */
package imagedownload

import android.content.Context
import android.view.View
import com.elvalia.magiclib.R
import com.elvalia.magiclib.downloader.client.WrongDateError
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import java.net.UnknownHostException
import java.util.Locale

data class ImageDownloadDialogViewState(val magicItem: MagicItem?, val imageDownloadProgressState: ImageDownloadProgressState) {

    /**
     * INVISIBLE keeps the error view's space while it is hidden, whereas the close view below
     * collapses with GONE.
     */
    val errorVisibility: Int
        get() = if (imageDownloadProgressState is ImageDownloadProgressState.ProgressFailed) View.VISIBLE else View.INVISIBLE
    val closeVisibility: Int
        get() = if (imageDownloadProgressState is ImageDownloadProgressState.ProgressFailed) View.VISIBLE else View.GONE
    val progressVisibility: Int
        get() = if (imageDownloadProgressState is ImageDownloadProgressState.ProgressInProgress) View.VISIBLE else View.INVISIBLE;


    fun getTitle(context: Context): String {

        val defaultLang = Locale.getDefault().language;
        // Looks up the label for the default locale's language code, then falls back to label, and
        // then to an empty title when there is no item.
        val itemTitle = magicItem?.labelMap?.get(defaultLang) ?: magicItem?.label ?: "";

        // In progress at 42 percent, the title reads the applying text, then the item title, then
        // (%42).
        return when (imageDownloadProgressState) {
            is ImageDownloadProgressState.ProgressInProgress -> {
                "${context.getString(R.string.magic_lib_applying)} $itemTitle (%${imageDownloadProgressState.percent})"
            }
            ImageDownloadProgressState.ProgressCompleted -> {
                "${context.getString(R.string.magic_lib_applying)} $itemTitle"
            }
            is ImageDownloadProgressState.ProgressFailed -> {
                "${context.getString(R.string.error)} $itemTitle"
            }
        }
    }

   fun getStatusText(context: Context): String {
        return when (imageDownloadProgressState) {
            is ImageDownloadProgressState.ProgressInProgress -> {
                val percent = imageDownloadProgressState.percent;

                // Branches are tried in order, so a shared bound goes to the lower range: 15 shows
                // the downloading text and 30 the applying-into text. Values below 0 or above 100
                // fall to else.
                when {
                    percent in 0..15 -> {
                        context.getString(R.string.magic_lib_downloading_magic)
                    }
                    percent in 15..30 -> {
                        context.getString(R.string.magic_lib_applying_into)
                    }
                    percent in 30..45 -> {
                        context.getString(R.string.magic_lib_preparing)
                    }
                    percent in 45..60 -> {
                        context.getString(R.string.magic_lib_almost_ready)
                    }
                    percent in 60..100 -> {
                        context.getString(R.string.magic_lib_completing)
                    }
                    else -> {
                        context.getString(R.string.magic_lib_completing)
                    }
                }
            }
            ImageDownloadProgressState.ProgressCompleted -> {
                context.getString(R.string.magic_lib_completed)
            }
            is ImageDownloadProgressState.ProgressFailed -> {
                // WrongDateError and UnknownHostException get their own hints; any other error
                // shows the generic error text.
                when (imageDownloadProgressState.error) {
                    is WrongDateError -> context.getString(R.string.sketch_datetime_adjust)
                    is UnknownHostException -> context.getString(R.string.pip_lib_no_network)
                    else -> context.getString(R.string.error)
                }
            }
        }
    }
}
