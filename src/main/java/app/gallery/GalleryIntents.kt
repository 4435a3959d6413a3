/*
 * Wraps the Activity Result API for picking media and taking photos from a fragment. The register
 * functions build launchers whose callbacks turn raw results into a URI list, a success flag or a
 * permission map. The launch extensions fire camera or gallery intents through such launchers,
 * reporting any failure and showing a toast that is skipped when the context is null.
 */
package app.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.core.PremiumHelperFacade
import app.errorreporting.ErrorReporter
import app.gallery2.CameraIntentFactory
import app.gallery2.createIntent
import gallerylib.R
import com.elvalia.gallerylib.data.common.model.GalleryMediaType
import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import com.elvalia.gallerylib.ui.common.data.GallerySelectionType

fun ActivityResultLauncher<Intent>.launchCamera(
    context: Context?,
    imageUri: Uri,
) {
    try {
        // Runs before launch, so the refresh happens even when the camera intent then fails to
        // start.
        PremiumHelperFacade.refreshPremiumStatus()
        launch(
            CameraIntentFactory.createIntent(imageUri)
        )
    } catch (ex: Exception) {
        // Catches any launch error, such as ActivityNotFoundException when no app handles the
        // intent, instead of crashing.
        ErrorReporter.instance.reportError(ex)
        context.showToast(R.string.photo_activity_no_camera)
    }
}

fun ActivityResultLauncher<Intent>.launchGalleryApp(
    context: Context?,
    mediaType: GalleryMediaType,
    selectionType: GallerySelectionType,
    selectionApp: GallerySelectionApp
) {
    try {
        launch(
            createIntent(
                mediaType,
                selectionType,
                selectionApp,
            )
        )
        // Reached only if launch returns; a throwing launch skips this refresh, unlike the camera
        // path.
        PremiumHelperFacade.refreshPremiumStatus()
    } catch (ex: Exception) {
        ErrorReporter.instance.reportError(ex)
        context.showToast(R.string.save_image_lib_no_gallery)
    }
}

/**
 * Must be called while the fragment initializes, as registerForActivityResult requires; the map
 * gives each requested permission and whether it was granted.
 */
fun Fragment.registerPermissionLauncher(permissionResult: (Map<String, Boolean>) -> Unit): ActivityResultLauncher<Array<String>> {
    return registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        permissionResult(result)
    }
}

fun Fragment.registerSelectMediaLauncher(selectMediaResult: (List<Uri>) -> Unit): ActivityResultLauncher<Intent> {
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // Reached only for RESULT_OK, since other codes return early without a callback; null
        // result data becomes an empty list.
        selectMediaResult(result.data?.extractUris().orEmpty())
    }
}

fun Fragment.registerTakePictureLauncher(takePictureResult: (Boolean) -> Unit): ActivityResultLauncher<Intent> {
    // Unlike the media launcher, this callback runs for every result, with false for any code
    // other than RESULT_OK.
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        takePictureResult(result.resultCode == Activity.RESULT_OK)
    }
}
