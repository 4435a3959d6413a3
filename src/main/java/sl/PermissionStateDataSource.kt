package sl

import com.elvalia.gallerylib.ui.GalleryPermissionState
import com.elvalia.gallerylib.ui.common.data.StoragePermissionState

/**
 * The storage permission as the home page's gallery strip sees it.
 */
interface PermissionStateDataSource {

    fun isPermissionGranted(): Boolean

    fun getPermissionState(): GalleryPermissionState

    /**
     * Records the answer to a permission request; a denial without rationale is permanent.
     */
    fun updatePermissionResult(state: StoragePermissionState, shouldShowRationale: Boolean)
}
