package app.share.strategy

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.content.FileProvider
import app.share.ShareAuthority
import app.share.ShareResult
import com.elvalia.imagesharelib.MimeType
import com.elvalia.imagesharelib.share.ShareItem
import com.elvalia.imagesharelib.share.ShareStatus
import java.io.File

/**
 * Sends the file to any app through the system chooser, with read access to its FileProvider uri.
 */
internal class GeneralShareStrategy : ShareAuthority {

    fun share(activity: Activity, filePath: String, mimeType: MimeType): ShareResult {
        return try {
            val uri = FileProvider.getUriForFile(activity, getProviderAuthority(activity), File(filePath))
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType.intentType
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(intent, null))
            ShareResult.success(ShareItem.GENERAL)
        } catch (e: ActivityNotFoundException) {
            ShareResult(ShareStatus.NO_APP_FOUND, ShareItem.GENERAL, e.message ?: "")
        } catch (e: IllegalArgumentException) {
            // The file lies outside the provider's paths.
            ShareResult.error(ShareItem.GENERAL, e.message ?: "")
        }
    }
}
