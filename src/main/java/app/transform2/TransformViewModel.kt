/*
 * Keeps the selected transformation as LiveData that the fragment observes. It starts horizontal,
 * and each select call or restore replaces the whole state object.
 */
package app.transform2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvalia.imagetransformlib.ui.ImageFragmentSavedState

class TransformViewModel : ViewModel() {

    private val viewState = MutableLiveData<ImageTransformViewState>()

    init {
        viewState.value = ImageTransformViewState.horizontal()
    }

    fun getViewState(): LiveData<ImageTransformViewState> = viewState

    /**
     * Called by the fragment after creation, replacing the horizontal default with the type held
     * in the saved state.
     */
    fun restoreState(fragmentSavedState: ImageFragmentSavedState) {
        viewState.value = ImageTransformViewState(fragmentSavedState.transformationType)
    }

    fun selectHorizontal() {
        viewState.value = ImageTransformViewState.horizontal()
    }

    fun selectRotate() {
        viewState.value = ImageTransformViewState.rotate()
    }

    fun selectVertical() {
        viewState.value = ImageTransformViewState.vertical()
    }
}
