package app.share.strategy

import android.app.Activity
import android.media.MediaScannerConnection
import app.share.ShareResult
import com.elvalia.imagesharelib.MimeType
import com.elvalia.imagesharelib.share.ShareItem
import java.io.File

/**
 * The file is already saved; this has the media store index it so the gallery shows it.
 */
internal class SaveShareStrategy {

    fun share(activity: Activity, filePath: String, mimeType: MimeType): ShareResult {
        if (!File(filePath).exists()) {
            return ShareResult.error(ShareItem.SAVE, "file not found: $filePath")
        }
        MediaScannerConnection.scanFile(activity.applicationContext, arrayOf(filePath), null, null)
        return ShareResult.success(ShareItem.SAVE)
    }
}
