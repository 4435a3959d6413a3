package resultstate

import com.elvalia.gallerylib.ui.GalleryFragmentResult

/**
 * The gallery's outcome as the fragment observes it: nothing yet, being prepared, or ready.
 */
sealed class GalleryResultState {
    object Idle : GalleryResultState()

    object Loading : GalleryResultState()

    data class Result(val result: GalleryFragmentResult) : GalleryResultState()
}
