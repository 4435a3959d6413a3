/*
 * Hosts a collage editor fragment and lays a crop or filter fragment over it, hiding the collage
 * while the child is shown and showing it again when the child reports a result, cancel or error.
 * The collage fragment raises callbacks carrying a bitmap, and the activity builds the child,
 * wires its listeners and passes results back through applyCrop or onFilterApplied. Listeners live
 * only on fragment objects, so fragment references are saved with putFragment and rewired after
 * recreation. Images can also be sent to a separate background eraser app, with read grants on
 * their URIs.
 */
package com.elvalia.collagelib

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import app.collage.binding.CollageTwoFrameBinding
import common.runIfFirstCreate
import app.core.PremiumHelperFacade
import core.InsetsHelper
import aspectratio.viewmodel.CropFragment
import com.elvalia.collagelib.data.CollageMultipleImageData
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.croppylib.data.ModifyState
import com.elvalia.deeplinklib.model.filter.DeepLinkFilterType
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagefilterlib.PresetFilterConfig
import java.io.File
import net.elvalia.analyticslib.eventbox.EventBox

class CollageActivity : AppCompatActivity() {
    lateinit var binding: CollageTwoFrameBinding
    /**
     * A non-null crop or filter reference means that child was created; the remove methods reset
     * it to null only when their transaction succeeds.
     */
    var collageFragment: CollageFragment? = null
    var cropFragment: CropFragment? = null
    var filterFragment: ImageFilterFragment? = null

    companion object {
        fun createIntent(
            context: Context,
            collageMultipleImageData: CollageMultipleImageData,
            isScrapBook: Boolean,
            isBlur: Boolean
        ): Intent {
            // The whole extras bundle, holding these three keys, is handed to
            // CollageFragment.newInstance in showCollageFragment.
            val intent = Intent(context, CollageActivity::class.java)
            intent.putExtra(
                "multiple_selection_result",
                collageMultipleImageData
            )
            intent.putExtra("is_scrap_book", isScrapBook)
            intent.putExtra("is_blur", isBlur)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        /* 1. Layout */
        binding = DataBindingUtil.setContentView(this, R.layout.activity_collage)

        /* 2. Edge-to-edge insets */
        InsetsHelper.applyInsets(findViewById(android.R.id.content))

        /* 3. Create fragments */
        runIfFirstCreate(savedInstanceState) {
            // On recreation the FragmentManager restores the fragments itself, so the branch below
            // only reattaches references and callbacks instead of adding new fragments.
            showCollageFragment()
        }
        if (savedInstanceState != null) {
            // Returns the fragment stored under this key by onSaveInstanceState; the type check
            // skips anything else.
            supportFragmentManager.getFragment(
                savedInstanceState,
                "KEY_COLLAGE_FRAGMENT"
            )?.let {
                if (it is CollageFragment) {
                    this.collageFragment = it
                    // Callbacks are lambdas held by the fragment object rather than saved state,
                    // so they must be set again on every recreation.
                    setCollageCallbacks(collageFragment)
                }
            }
            supportFragmentManager.getFragment(
                savedInstanceState,
                "KEY_COLLAGE_CROP_FRAGMENT"
            )?.let {
                if (it is CropFragment) {
                    this.cropFragment = it
                    setupCropCallbacks(cropFragment)
                }
            }
            supportFragmentManager.getFragment(
                savedInstanceState,
                "KEY_COLLAGE_FILTER_FRAGMENT"
            )?.let {
                if (it is ImageFilterFragment) {
                    this.filterFragment = it
                    setupFilterCallbacks(filterFragment)
                }
            }
        }

        /* 4. Set listener */
        showDiscardDialog()
    }

    /**
     * Only added fragments are stored, because putFragment throws IllegalStateException for a
     * fragment the manager does not hold.
     */
    override fun onSaveInstanceState(outState: Bundle) = with(supportFragmentManager) {
        collageFragment?.let {
            if (it.isAdded) {
                putFragment(outState, "KEY_COLLAGE_FRAGMENT", it)
            }
        }
        cropFragment?.let {
            if (it.isAdded) {
                putFragment(outState, "KEY_COLLAGE_CROP_FRAGMENT", it)
            }
        }
        filterFragment?.let {
            if (it.isAdded) {
                putFragment(outState, "KEY_COLLAGE_FILTER_FRAGMENT", it)
            }
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Shows the collage and removes the filter in one transaction, then popBackStackImmediate also
     * drops the back-stack entry recorded in showFilterFragment. Any exception, including a
     * NullPointerException from !! when no fragment is held, is caught, leaving filterFragment
     * unchanged.
     */
    fun removeFilterFragment() = try {
        PremiumHelperFacade.showInterstitialAd(this)

        with(supportFragmentManager) {
            beginTransaction()
                .show(collageFragment!!)
                .remove(filterFragment!!)
                .commit()
            popBackStackImmediate()
        }

        filterFragment = null
    } catch (e: Exception) {
    }

    /**
     * Same sequence as removeFilterFragment, for the crop child and the back-stack entry from
     * showCropFragment.
     */
    fun removeCropFragment() = try {
        PremiumHelperFacade.showInterstitialAd(this)

        with(supportFragmentManager) {
            beginTransaction()
                .show(collageFragment!!)
                .remove(cropFragment!!)
                .commit()
            popBackStackImmediate()
        }

        cropFragment = null
    } catch (e: Exception) {
    }

    /**
     * Addresses an explicit activity in another package. Only the first URI is attached as data
     * and EXTRA_STREAM; an empty list yields an intent with neither.
     */
    fun createBgEraserIntent(uris: List<Uri>): Intent {
        val packageName = "com.elvalia.background_eraser"
        val className = "$packageName.BgEraserActivity"
        val intent = Intent(Intent.ACTION_SEND).apply {
            setClassName(packageName, className)
            type = "image/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra("com.elvalia.collagelib.EXTRA_OPEN_BG_ERASER", true)
            uris.firstOrNull()?.let { uri ->
                data = uri
                putExtra(Intent.EXTRA_STREAM, uri)
            }
        }
        return intent
    }

    /**
     * Returns null for a missing file. The authority is this app's package name plus ".provider",
     * which must match a declared FileProvider or getUriForFile throws.
     */
    fun getFileUri(path: String): Uri? {
        val file = File(path)
        if (!file.exists()) return null
        return FileProvider.getUriForFile(
            this,
            "${this.packageName}.provider",
            file
        )
    }

    /**
     * Grants read access on every URI in the list, although the intent carries only the first.
     */
    fun grantBgEraserPermissions(uris: List<Uri>) {
        val packageName = "com.elvalia.background_eraser"
        uris.forEach { uri ->
            grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }

    /**
     * Registered in onCreate so results reach the activity after recreation. The primary button
     * closes the filter without applying it; the secondary leaves it open.
     */
    fun showDiscardDialog() {
        ActionBottomSheetDialog.setResultListener(
            "CollageLibDiscardDialog",
            supportFragmentManager,
            this,
        ) {
            when (it) {
                ActionBottomSheetResult.PrimaryBtnClick -> {
                    removeFilterFragment()
                    collageFragment?.onBackHideBar()
                }

                ActionBottomSheetResult.SecondaryBtnClick -> Unit
            }
        }
    }

    /**
     * Falls back to the file path when no URIs are given: an existing file gives one content URI,
     * while a null or missing path gives an empty list and the intent is still started. Any
     * exception, such as the eraser app not being installed, returns false.
     */
    fun sendToBgEraser(uris: List<Uri>, path: String?): Boolean = runCatching {
        val fallbackUris = uris.ifEmpty {
            path?.let(::getFileUri)?.let { listOf(it) } ?: emptyList()
        }
        val intent = createBgEraserIntent(fallbackUris)
        grantBgEraserPermissions(fallbackUris)
        startActivity(intent)
        true
    }.getOrDefault(false)

    fun setCollageCallbacks(collageFragment: CollageFragment?) {
        collageFragment ?: return

        // The crop and filter callbacks receive this same fragment, so the child can hide it when
        // added.
        collageFragment.setOnCropCallback {
            showCropFragment(collageFragment = collageFragment, bitmap = it)
        }

        collageFragment.setOnFilterCallback { bitmap, filterConfig ->
            showFilterFragment(collageFragment, bitmap, filterConfig)
        }

        collageFragment.setOnEraserCallback { uris, path ->
            sendToBgEraser(uris, path)
        }
    }

    private fun showCollageFragment() {
        EventBox.sendAppEditEvent()

        // Called only on first creation, so exactly one collage fragment is added to the
        // container.
        collageFragment = CollageFragment.newInstance(intent.extras)
        setCollageCallbacks(collageFragment)

        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.collageRootContainer,
                collageFragment!!
            )
            .commit()
    }

    private fun showCropFragment(
        collageFragment: CollageFragment,
        bitmap: Bitmap
    ) {
        cropFragment = CropFragment.newInstance(
            CropRequest(showSaveButton = true)
        )
        // The bitmap is set on the fragment object before it is added, so it is not part of the
        // fragment's arguments.
        cropFragment?.setBitmap(bitmap)
        setupCropCallbacks(cropFragment)
        try {
            PremiumHelperFacade.showInterstitialAd(this)

            // Adding the crop fragment and hiding the collage share one back-stack entry, which
            // removeCropFragment later pops. If this throws, the exception is ignored and
            // cropFragment stays set but not added.
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.collageRootContainer,
                    cropFragment!!
                )
                .addToBackStack(null)
                .hide(collageFragment)
                .commit()
        } catch (e: Exception) {
        }
    }

    private fun showFilterFragment(
        collageFragment: CollageFragment,
        bitmap: Bitmap,
        filterConfig: PresetFilterConfig
    ) {
        // Same flow as showCropFragment, using default filter tabs and the preset passed by the
        // collage fragment.
        filterFragment = ImageFilterFragment.newInstance(
            FilterTabConfig.createDefault(),
            DeepLinkFilterType.FILTER,
            filterConfig
        )
        filterFragment?.setBitmap(bitmap)
        setupFilterCallbacks(filterFragment)
        try {
            PremiumHelperFacade.showInterstitialAd(this)

            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.collageRootContainer,
                    filterFragment!!
                )
                .addToBackStack(null)
                .hide(collageFragment)
                .commit()
        } catch (e: Exception) {
        }
    }

    private fun setupCropCallbacks(cropFragment: CropFragment?) {
        cropFragment ?: return

        // The crop child is removed before the result is used. The crop is applied only when
        // modified and at least 1 wide and 1 high; for example a 0.5-wide rect is dropped.
        cropFragment.setOnCropResultListener { croppedBitmapData ->
            removeCropFragment()
            val croppedRect = croppedBitmapData.cropRect
            if (croppedBitmapData.modifyState != ModifyState.UNMODIFIED && croppedRect.width() >= 1F && croppedRect.height() >= 1F) {
                collageFragment?.applyCrop(croppedRect)
            }
        }

        cropFragment.setOnCropCancelListener {
            removeCropFragment()
        }

        cropFragment.setOnFailure {
            removeCropFragment()
        }
    }

    private fun setupFilterCallbacks(fragment: ImageFilterFragment?) {
        fragment ?: return

        fragment.setFilterOnConfigListener {
            removeFilterFragment()
            collageFragment?.onFilterApplied(it)
        }

        fragment.setOnBackPressedListener {
            // When the listener reports true, confirmation is asked through the discard sheet,
            // whose primary button runs the same close path as the false branch.
            if (it) {
                showDiscardBottomSheet()
            } else {
                removeFilterFragment()
                collageFragment?.onBackHideBar()
            }
        }
        fragment.setOnErrorListener {
            removeFilterFragment()
        }
        fragment.setOnFileNameListener {
            logEvent("collage", it)
        }
    }

    fun showDiscardBottomSheet() {
        // The last argument repeats the request key that showDiscardDialog listens on, tying the
        // sheet's buttons to that listener.
        val discardDialog = ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                R.string.commonlib_discard_dialog_title,
                R.string.commonlib_discard_dialog_subtitle,
                R.string.commonlib_discard_dialog_primary_btn,
                R.string.commonlib_discard_dialog_secondary_btn,
                true,
                "CollageLibDiscardDialog"
            )
        )
        discardDialog.show(supportFragmentManager, "CollageLibDiscardDialog")
    }

    fun logEvent(eventType: String, editorType: String) {
        // Both arguments are ignored; the call only opens the paywall with the source "collage".
        PremiumHelperFacade.showPaywallForSource(this, "collage")
    }
}
