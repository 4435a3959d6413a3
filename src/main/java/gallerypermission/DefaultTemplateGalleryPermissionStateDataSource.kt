package gallerypermission

import android.content.Context
import app.gallery.storagePermissionState
import com.elvalia.gallerylib.ui.GalleryPermissionState
import com.elvalia.gallerylib.ui.common.data.StoragePermissionState
import sl.PermissionStateDataSource

/**
 * Reads the storage permission from the system; remembers a permanent denial reported by the
 * last permission answer.
 */
class DefaultTemplateGalleryPermissionStateDataSource(context: Context) : PermissionStateDataSource {

    private val appContext = context.applicationContext

    private var permanentlyDenied = false

    override fun isPermissionGranted(): Boolean =
        appContext.storagePermissionState != StoragePermissionState.DENIED

    override fun getPermissionState(): GalleryPermissionState =
        when (appContext.storagePermissionState) {
            StoragePermissionState.FULL_ACCESS -> GalleryPermissionState.GRANTED
            StoragePermissionState.PARTIALLY_GRANTED -> GalleryPermissionState.PARTIAL_GRANTED
            StoragePermissionState.DENIED ->
                if (permanentlyDenied) GalleryPermissionState.PERMANENTLY_DENIED else GalleryPermissionState.DENIED
        }

    override fun updatePermissionResult(state: StoragePermissionState, shouldShowRationale: Boolean) {
        permanentlyDenied = state == StoragePermissionState.DENIED && !shouldShowRationale
    }
}
