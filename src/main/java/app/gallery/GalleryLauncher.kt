/*
 * Shows, finds and removes the gallery fragment in a FragmentManager and routes its result back to
 * callers. All lookups share one fragment tag, and results arrive under one fragment-result key
 * whose bundle holds a parcelable GalleryFragmentResult. showGallery adds the fragment and
 * installs a listener; observeSelectedResult installs one again for a gallery that already exists.
 * Each delivered result removes the gallery before any callback runs.
 */
package app.gallery

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.elvalia.gallerylib.ui.GalleryFragment
import com.elvalia.gallerylib.ui.GalleryFragmentResult
import com.elvalia.gallerylib.ui.common.data.GallerySelectionType
import com.elvalia.photoactivity.PhotoActivity

fun FragmentManager.isGalleryShowing(): Boolean {
    val fragment = findFragmentByTag("gallery_lib_fragment_tag") as? GalleryFragment
    fragment ?: return false
    // A gallery that is added but hidden or not yet attached counts as not showing.
    return fragment.isVisible
}

fun FragmentManager.showGallery(
    lifecycleOwner: LifecycleOwner,
    containerViewId: Int,
    selectionType: GallerySelectionType,
    excludedFolders: List<String>,
    showCamera: Boolean,
    maxSelectionCount: Int = 50,
    galleryResult: (GalleryFragmentResult) -> Unit,
) {
    // commit is asynchronous, so a lookup by tag right after this call may not find the fragment
    // yet.
    beginTransaction()
        .add(
            containerViewId,
            GalleryFragment.newInstance(
                selectionType = selectionType,
                excludedFolders = excludedFolders,
                requestCamera = showCamera,
                pageCount = maxSelectionCount
            ),
            "gallery_lib_fragment_tag"
        ).commit()

    observeGalleryResult(
        this,
        lifecycleOwner,
    ) { galleryResultValue ->
        this.dismissGallery()
        // A null result still dismisses the gallery but reaches no callback.
        galleryResultValue?.let {
            galleryResult(it)
        }
    }
}

private fun observeGalleryResult(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    galleryResult: (GalleryFragmentResult?) -> Unit,
) {
    // FragmentManager keeps one listener per key, so a later showGallery or observeSelectedResult
    // replaces this one; it is removed when lifecycleOwner is destroyed.
    fragmentManager
        .setFragmentResultListener(
            "FRAGMENT_RESULT_OBSERVE_KEY",
            lifecycleOwner
        ) { _: String, bundle: Bundle ->
            val result = bundle.getParcelable<GalleryFragmentResult>(
                "FRAGMENT_RESULT_BUNDLE_KEY"
            )
            // Null when the bundle lacks the key or holds another type.
            galleryResult(result)
        }
}

fun FragmentManager.dismissGallery() {
    val fragment = findFragmentByTag("gallery_lib_fragment_tag") as? GalleryFragment
    fragment ?: return
    beginTransaction().remove(fragment).commit()
}

fun FragmentManager.observeSelectedResult(
    lifecycleOwner: LifecycleOwner,
    galleryResult: (GalleryFragmentResult.Selected) -> Unit
) {
    val fragment = findFragmentByTag("gallery_lib_fragment_tag")
    // Returns without listening when no fragment has the gallery tag.
    fragment ?: return

    observeGalleryResult(this, lifecycleOwner) { galleryResultVal ->
        this.dismissGallery()
        // Results that are not Selected, null included, still dismiss the gallery but are dropped.
        when (galleryResultVal) {
            is GalleryFragmentResult.Selected -> {
                galleryResult(galleryResultVal)
            }

            else -> {}
        }
    }
}

/**
 * The home page's way into the gallery: it opens over the hosting PhotoActivity, which takes the
 * picked photo to its editor.
 */
object GalleryLauncher {
    /**
     * Does nothing unless context is a PhotoActivity.
     */
    fun launchGallery(context: Context) {
        (context as? PhotoActivity)?.openGalleryForEdit(0, 0)
    }
}
