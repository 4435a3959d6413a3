/*
 * Main screen built on PhotoActivity that decides where a picked image goes: the background
 * changer or a crop step, chosen by the request code the base class currently holds. On a fresh
 * start it can jump straight into the eraser flow when asked through an intent extra, and it may
 * push a forced-update screen whose back result closes this activity. A mixer deep link asks for
 * media permission and opens GaldaTiaActivity either at once or when the permission result returns
 * under the same request code. The state shared with the base class, currentRequestCode and
 * imageHolder, decides which branch openEditor takes.
 */
package com.elvalia.background_eraser

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.core.PremiumHelperFacade
import com.elvalia.background_eraser.ui.background.BgChangerBackgroundActivity
import com.elvalia.background_eraser.ui.galdatia.GaldaTiaActivity
import com.elvalia.cropimages.CropActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.forceupdate.DialogslibForceUpdateActivity
import com.elvalia.photoactivity.PhotoActivity
import java.io.File
import remoteconfig.version.ForceUpdateChecker

class BgEraserActivity : PhotoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PremiumHelperFacade.logEvent("main_screen")

        // Only on first creation, so recreation after a configuration change does not relaunch the
        // eraser flow or the update screen.
        if (savedInstanceState == null) {
            val isOpenBgEraser = intent.getBooleanExtra(
                "com.elvalia.collagelib.EXTRA_OPEN_BG_ERASER",
                false
            )
            if (isOpenBgEraser) {
                openEraserFromIntent()
            }
            // Below the remote minimum version the app is updated first; back on the update
            // screen (its result 110012) leaves the app.
            if (ForceUpdateChecker.isUpdateRequired()) {
                startActivityForResult(Intent(this, DialogslibForceUpdateActivity::class.java), FORCE_UPDATE_REQUEST_CODE)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FORCE_UPDATE_REQUEST_CODE && resultCode == FORCE_UPDATE_BACK_RESULT) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            BG_MIXER_REQUEST_CODE -> {
                // An empty grantResults array, as from an interrupted request, opens nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotoMixer()
                }
            }

            else -> {
                super.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }

    override fun openEditor() {
        when (currentRequestCode) {
            bgBlurRequestCode, bgBlurResultCode -> {
                // Relies on imageHolder already holding the picked image when the editor opens.
                startActivity(BgChangerBackgroundActivity.createIntent(this, imageHolder!!.imagePath))
            }
            bgEraserRequestCode, bgEraserResultCode -> {
                // The crop screen gets the source image path and a cache file path to write its
                // result to.
                val intent = Intent(this, CropActivity::class.java).apply {
                    putExtra("imagepath", imageHolder!!.imagePath)
                    putExtra("resultpath", cropResultPath())
                    putExtra("MAX_SIZE", 2000)
                    putExtra("mode", 0)
                }
                startActivity(intent)
            }
            else -> {
                super.openEditor()
            }
        }
    }

    /**
     * The file name comes from a fixed string resource, so each crop replaces the previous result
     * at the same path.
     */
    fun cropResultPath(): String =
        cacheDir.absolutePath + File.separator + getString(R.string.crop_file_name)

    fun openEraserFromIntent() {
        // An image shared into the app arrives as the intent data or as EXTRA_STREAM and is
        // handled directly under the result code; otherwise the gallery picker is opened.
        if (intent.data != null || intent.hasExtra(Intent.EXTRA_STREAM)) {
            currentRequestCode = bgEraserResultCode
            intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
            imageHolder?.handleIntent(intent)
        } else {
            openGalleryForEdit(bgEraserRequestCode, bgEraserResultCode)
        }
    }

    fun openPhotoMixer() {
        startActivity(Intent(this, GaldaTiaActivity::class.java))
    }

    override fun handleDeepLink(deepLinkResult: DeepLinkResult) {
        if (deepLinkResult is DeepLinkResult.BgMixerDeepLinkData) {
            this.deepLinkResult = deepLinkResult

            // A true return opens the mixer now; otherwise the grant arrives later in
            // onRequestPermissionsResult under BG_MIXER_REQUEST_CODE.
            if (requestMediaPermission(BG_MIXER_REQUEST_CODE)) {
                openPhotoMixer()
            }
        } else {
            super.handleDeepLink(deepLinkResult)
        }
    }

    private companion object {
        /**
         * Distinct codes keep the permission and update results apart from each other and from the
         * base class codes.
         */
        private const val BG_MIXER_REQUEST_CODE = 1769812
        private const val FORCE_UPDATE_REQUEST_CODE = 1769813
        private const val FORCE_UPDATE_BACK_RESULT = 110012
    }
}
