package com.elvalia.photoactivity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.gallery.isGalleryShowing
import app.gallery.observeSelectedResult
import app.gallery.showGallery
import app.core.PremiumHelperFacade
import app.deeplink2.DeepLinkManager
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.doubleexposurelib.DoubleExposureActivity
import com.elvalia.duotonelib.ui.DuoToneActivity
import com.elvalia.gallerylib.ui.GalleryFragmentResult
import com.elvalia.gallerylib.ui.common.data.GallerySelectionType
import com.elvalia.homepagelib.container.HomePageContainerFragmentResult
import com.elvalia.homepagelib.container.addContainerFragment
import com.elvalia.homepagelib.container.observeExistingContainerResult
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.initializer.HomePageInitializer
import com.elvalia.homepagelib.initializer.HomePageInitializerConfig
import com.elvalia.homepagelib.settings.SettingsFragmentResult
import com.elvalia.homepagelib.settings.observeExistingSettingsResult
import com.elvalia.homepagelib.settings.showSettingsFragment
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragmentBundle
import com.elvalia.photoeditorlib.main.PhotoEditorTabConfig
import com.elvalia.magiclib.ui.MagicActivity
import com.elvalia.imageposterlib.ImagePosterActivity
import com.elvalia.collagelib.CollageActivity
import com.elvalia.collagelib.data.CollageMediaUriData
import com.elvalia.collagelib.data.CollageMultipleImageData
import layouts.CollageLayouts
import com.elvalia.popartlib.ui.CysaTixActivity
import imaging.copyToCache

/**
 * Base of the launcher: shows the home page and turns its results into deep links to handle or a
 * picked photo for the editor. Subclasses route their own tools in openEditor and handleDeepLink.
 */
open class PhotoActivity : AppCompatActivity() {

    val bgBlurRequestCode = 1201
    val bgBlurResultCode = 1202
    val bgEraserRequestCode = 1203
    val bgEraserResultCode = 1204
    val duotoneRequestCode = 1205
    val duotoneResultCode = 1206
    val popArtRequestCode = 1207
    val popArtResultCode = 1208
    val photoEditorRequestCode = 1209
    val photoEditorResultCode = 1210
    val magicRequestCode = 1211
    val magicResultCode = 1212
    val posterRequestCode = 1213
    val posterResultCode = 1214
    val collageRequestCode = 1215

    // The collage's mode, kept while the gallery picks its photos.
    private var isScrapBook = false
    private var isBlur = false
    val doubleExposureRequestCode = 1221
    val doubleExposureResultCode = 1222

    /**
     * The code of the flow the current image belongs to; openEditor routes on it.
     */
    var currentRequestCode = 0

    /**
     * The deep link being handled, kept while a permission request is pending.
     */
    var deepLinkResult: DeepLinkResult? = null

    var imageHolder: ImageHolder? = null

    // The code currentRequestCode takes once the gallery opened by openGalleryForEdit returns a photo.
    private var pendingResultCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)
        imageHolder = ImageHolder()

        // The old page by default; the settings may switch to the template page.
        HomePageInitializer.initialize(this, HomePageInitializerConfig(HomePageType.OLD, isHomePageSwitchable = true))
        // On recreation the fragment manager restores the container itself; only the result
        // listener is attached again.
        if (savedInstanceState == null) {
            supportFragmentManager.addContainerFragment(this, R.id.photoActivityContainer, ::onHomePageResult)
        } else {
            currentRequestCode = savedInstanceState.getInt(KEY_CURRENT_REQUEST_CODE, 0)
            pendingResultCode = savedInstanceState.getInt(KEY_PENDING_RESULT_CODE, 0)
            isScrapBook = savedInstanceState.getBoolean(KEY_IS_SCRAP_BOOK, false)
            isBlur = savedInstanceState.getBoolean(KEY_IS_BLUR, false)
            supportFragmentManager.observeExistingContainerResult(this, ::onHomePageResult)
            supportFragmentManager.observeExistingSettingsResult(this, ::onSettingsResult)
            supportFragmentManager.observeSelectedResult(this, ::onGalleryResult)
        }
        // A deep link the launcher was started with (a dynamic link or a notification's) is routed
        // like one from the home page.
        DeepLinkManager.getInstance().listenForDeepLink(intent) { result ->
            result?.let { handleDeepLink(it) }
        }
        // A photo shared into the app opens the eraser, as the collage's hand-off to the launcher
        // does.
        if (intent.action == Intent.ACTION_SEND) {
            intent.putExtra("com.elvalia.collagelib.EXTRA_OPEN_BG_ERASER", true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_REQUEST_CODE, currentRequestCode)
        outState.putInt(KEY_PENDING_RESULT_CODE, pendingResultCode)
        outState.putBoolean(KEY_IS_SCRAP_BOOK, isScrapBook)
        outState.putBoolean(KEY_IS_BLUR, isBlur)
    }

    private fun onSettingsResult(result: SettingsFragmentResult) {
        when (result) {
            is SettingsFragmentResult.Deeplink -> handleDeepLink(result.deepLinkResult)
        }
    }

    private fun onHomePageResult(result: HomePageContainerFragmentResult) {
        when (result) {
            is HomePageContainerFragmentResult.DeepLink -> {
                result.deepLinkResult?.let { handleDeepLink(it) }
            }

            is HomePageContainerFragmentResult.Media -> {
                // A photo picked on the home page opens the photo editor.
                currentRequestCode = photoEditorRequestCode
                deepLinkResult = null
                result.uri?.let { imageHolder?.handleUri(it) }
            }
        }
    }

    /**
     * Opens the editor for imageHolder's image. The tools of the app route here in the subclass;
     * the photo editor's tools open in PhotoEditorActivity.
     */
    open fun openEditor() {
        when (currentRequestCode) {
            duotoneRequestCode, duotoneResultCode -> {
                startActivity(
                    DuoToneActivity.createIntent(
                        this, imageHolder!!.imagePath, 2000, deepLinkResult as? DeepLinkResult.DuotoneDeepLinkData
                    )
                )
            }
            popArtRequestCode, popArtResultCode -> {
                startActivity(
                    CysaTixActivity.createIntent(
                        this, imageHolder!!.imagePath, 2000, deepLinkResult as? DeepLinkResult.PopArtDeepLinkData
                    )
                )
            }
            photoEditorRequestCode, photoEditorResultCode -> {
                // The editor opens the tool the deep link names over the photo, if it names one.
                startActivity(
                    PhotoEditorActivity.createIntent(
                        this,
                        PhotoEditorFragmentBundle(
                            imageHolder!!.imagePath, 2000, deepLinkResult, PhotoEditorTabConfig.createDefault()
                        )
                    )
                )
            }
            magicRequestCode, magicResultCode -> {
                startActivity(
                    MagicActivity.createIntent(
                        this, imageHolder!!.imagePath, 2000, deepLinkResult as? DeepLinkResult.MagicDeepLinkData
                    )
                )
            }
            posterRequestCode, posterResultCode -> {
                startActivity(
                    ImagePosterActivity.createIntent(
                        this, imageHolder!!.imagePath, 1500, deepLinkResult as? DeepLinkResult.PosterDeepLinkData
                    )
                )
            }
            doubleExposureRequestCode, doubleExposureResultCode -> {
                startActivity(
                    DoubleExposureActivity.createIntent(
                        this, imageHolder!!.imagePath, 2000, deepLinkResult as? DeepLinkResult.DoubleExposureDeepLinkData
                    )
                )
            }
            else -> {
                Log.i(TAG, "No editor for request code $currentRequestCode yet: ${imageHolder?.imagePath}")
            }
        }
    }

    open fun handleDeepLink(deepLinkResult: DeepLinkResult) {
        this.deepLinkResult = deepLinkResult
        when (deepLinkResult) {
            is DeepLinkResult.BgBlurDeepLinkData -> {
                openGalleryForEdit(bgBlurRequestCode, bgBlurResultCode)
            }

            is DeepLinkResult.BgEraserDeepLinkData -> {
                openGalleryForEdit(bgEraserRequestCode, bgEraserResultCode)
            }

            is DeepLinkResult.DuotoneDeepLinkData -> {
                openGalleryForEdit(duotoneRequestCode, duotoneResultCode)
            }

            is DeepLinkResult.PopArtDeepLinkData -> {
                openGalleryForEdit(popArtRequestCode, popArtResultCode)
            }

            is DeepLinkResult.EditDeepLinkData,
            is DeepLinkResult.CropDeepLinkData,
            is DeepLinkResult.TransformDeepLinkData,
            is DeepLinkResult.FitDeepLinkData,
            is DeepLinkResult.FilterDeepLinkData,
            is DeepLinkResult.MirrorDeepLinkData,
            is DeepLinkResult.StickerDeepLinkData,
            is DeepLinkResult.TextDeepLinkData,
            is DeepLinkResult.LightFxDeepLinkData,
            is DeepLinkResult.SegmentationDeepLinkData,
            is DeepLinkResult.DripDeepLinkData,
            is DeepLinkResult.PortraitDeepLinkData,
            is DeepLinkResult.SketchDeepLinkData -> {
                openGalleryForEdit(photoEditorRequestCode, photoEditorResultCode)
            }

            is DeepLinkResult.MagicDeepLinkData -> {
                openGalleryForEdit(magicRequestCode, magicResultCode)
            }

            is DeepLinkResult.PosterDeepLinkData -> {
                openGalleryForEdit(posterRequestCode, posterResultCode)
            }

            is DeepLinkResult.CollageDeepLinkData -> openGalleryForCollage(isScrapBook = false, isBlur = false)

            is DeepLinkResult.ScrapBookDeepLinkData -> openGalleryForCollage(isScrapBook = true, isBlur = false)

            is DeepLinkResult.CollageBlurDeepLinkData -> openGalleryForCollage(isScrapBook = false, isBlur = true)

            is DeepLinkResult.DoubleExposureDeepLinkData -> {
                openGalleryForEdit(doubleExposureRequestCode, doubleExposureResultCode)
            }

            is DeepLinkResult.SubscriptionDeepLinkData -> {
                PremiumHelperFacade.showPaywall(this, deepLinkResult.source)
            }

            is DeepLinkResult.AppSettingsDeepLinkData -> {
                supportFragmentManager.showSettingsFragment(this, R.id.photoActivityContainer, ::onSettingsResult)
            }

            else -> {
                // The other tools are routed when their screens build.
                Log.i(TAG, "No screen for deep link $deepLinkResult yet")
            }
        }
    }

    /**
     * Lets the user pick a photo in the gallery; the pick goes to imageHolder under resultCode, then
     * to openEditor. Without media access the gallery opens once the answer comes.
     */
    fun openGalleryForEdit(requestCode: Int, resultCode: Int) {
        currentRequestCode = requestCode
        pendingResultCode = resultCode
        if (requestMediaPermission(requestCode)) {
            showGalleryForEdit()
        }
    }

    /**
     * Lets the user pick the collage's photos (1 to CollageLayouts.MAX_IMAGE_COUNT) in the gallery;
     * they go to CollageActivity in that mode.
     */
    fun openGalleryForCollage(isScrapBook: Boolean, isBlur: Boolean) {
        this.isScrapBook = isScrapBook
        this.isBlur = isBlur
        openGalleryForEdit(collageRequestCode, collageRequestCode)
    }

    private fun showGalleryForEdit() {
        supportFragmentManager.showGallery(
            lifecycleOwner = this,
            containerViewId = R.id.photoActivityContainer,
            selectionType = if (currentRequestCode == collageRequestCode) {
                GallerySelectionType.Multiple(1, CollageLayouts.MAX_IMAGE_COUNT)
            } else {
                GallerySelectionType.Single()
            },
            excludedFolders = emptyList(),
            showCamera = true,
            galleryResult = ::onGalleryResult
        )
    }

    /**
     * The gallery has closed; a cancel leaves the home page showing.
     */
    private fun onGalleryResult(result: GalleryFragmentResult) {
        if (result is GalleryFragmentResult.Selected.SingleSelection) {
            currentRequestCode = pendingResultCode
            imageHolder?.handleUri(result.uri)
        } else if (result is GalleryFragmentResult.Selected.MultipleSelection && currentRequestCode == collageRequestCode) {
            val images = CollageMultipleImageData(result.selectedItems.map { CollageMediaUriData(it.uri, contentResolver.getType(it.uri)) })
            startActivity(CollageActivity.createIntent(this, images, isScrapBook, isBlur))
        }
    }

    /**
     * The gallery opens whatever the answer: without access it shows its own permission prompt.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == currentRequestCode && !supportFragmentManager.isGalleryShowing()) {
            showGalleryForEdit()
        }
    }

    /**
     * True when the photos can be read now. Otherwise the permission is requested under code and
     * the answer arrives in onRequestPermissionsResult.
     */
    fun requestMediaPermission(code: Int): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(permission), code)
        return false
    }

    /**
     * Holds the image being edited: a shared or picked image is copied into the cache, so the
     * editors read a plain file.
     */
    inner class ImageHolder {

        var imagePath: String = ""

        /**
         * Takes the image from the intent's data or its EXTRA_STREAM.
         */
        fun handleIntent(intent: Intent) {
            @Suppress("DEPRECATION")
            val uri = intent.data ?: intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (uri != null) {
                handleUri(uri)
            }
        }

        fun handleUri(uri: Uri) {
            val copied = runCatching { copyToCache(uri, IMAGE_FILE_NAME) }
            copied.onFailure { Log.w(TAG, "Could not read image $uri", it) }
            copied.onSuccess { file ->
                imagePath = file.absolutePath
                openEditor()
            }
        }
    }

    private companion object {
        private const val TAG = "PhotoActivity"
        private const val IMAGE_FILE_NAME = "photo_activity_image"
        private const val KEY_CURRENT_REQUEST_CODE = "photo_activity_current_request_code"
        private const val KEY_PENDING_RESULT_CODE = "photo_activity_pending_result_code"
        private const val KEY_IS_SCRAP_BOOK = "photo_activity_is_scrap_book"
        private const val KEY_IS_BLUR = "photo_activity_is_blur"
    }
}
