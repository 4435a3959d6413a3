package aspectratio.viewmodel

import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import cropstate.AspectRatioState

class AspectRatioViewModel : ViewModel() {

    private val cropState = MutableLiveData<AspectRatioState>()

    /**
     * Seeds a free-ratio state so the accessors below start from a non-null value.
     */
    init {
        cropState.setValue(AspectRatioState(
            aspectRatio = AspectRatio.ASPECT_FREE
        ))
    }

    fun getState(): LiveData<AspectRatioState> {
        return cropState
    }

    fun getAspectRatio(): AspectRatio {
        // Falls back to the free ratio when cropState.value is null.
        return cropState.value?.aspectRatio ?: AspectRatio.ASPECT_FREE
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        // When cropState.value is null, setValue receives null, not a state carrying this ratio.
        cropState.setValue(cropState.value?.withAspectRatio(aspectRatio))
    }

    fun setCropRect(cropRect: RectF) {
        cropState.setValue(cropState.value?.withCropRect(cropRect))
    }
}
