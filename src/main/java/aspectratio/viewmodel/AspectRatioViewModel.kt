package aspectratio.viewmodel

import android.graphics.RectF
import androidx.lifecycle.d0_2
import androidx.lifecycle.y0_2
import androidx.lifecycle.z_2
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import cropstate.AspectRatioState

class AspectRatioViewModel : y0_2() {

    private val cropState = d0_2<AspectRatioState>()

    /**
     * Seeds a free-ratio state so the accessors below start from a non-null value.
     */
    init {
        cropState.p(AspectRatioState(
            aspectRatio = AspectRatio.ASPECT_FREE
        ))
    }

    fun getState(): z_2<AspectRatioState> {
        return cropState
    }

    fun getAspectRatio(): AspectRatio {
        // Falls back to the free ratio when cropState.f() is null.
        return cropState.f()?.aspectRatio ?: AspectRatio.ASPECT_FREE
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        // When cropState.f() is null, p receives null, not a state carrying this ratio.
        cropState.p(cropState.f()?.withAspectRatio(aspectRatio))
    }

    fun setCropRect(cropRect: RectF) {
        cropState.p(cropState.f()?.withCropRect(cropRect))
    }
}
