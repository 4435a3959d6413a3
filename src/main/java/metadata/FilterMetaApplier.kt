/*
 * Turns a filter item's value into a parameter for a GPUImage filter and writes it through the
 * setter matching the filter's class. FilterValueCalculator maps the value onto the model's range
 * before the match, so every branch gets the same number. A null filter, or one of a type not
 * listed, is left as it was.
 */
package metadata

import calculator.FilterValueCalculator
import com.elvalia.filterdatalib.japper.model.FilterMetaDataModel
import com.elvalia.imagefilterlib.ui.FilterValue
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

/**
 * Sets a filter's parameter to the value of a filter item, mapped onto the model's range.
 */
object FilterMetaApplier {

    fun applyMetaData(
        filter: GPUImageFilter?,
        filterValue: FilterValue,
        filterMetaData: FilterMetaDataModel
    ) {
        // The value is computed even when the filter turns out to be null or unmatched.
        val value = FilterValueCalculator.toValue(filterMetaData, filterValue)
        // Kotlin's when takes the first branch whose type check passes. Several filters get only
        // one of their parameters: highlight-shadow gets shadows, vignette gets its start.
        // Posterize needs a whole colour-level count, so 7.9 becomes 7.
        when (filter) {
            is GPUImageBrightnessFilter -> filter.setBrightness(value)
            is GPUImageContrastFilter -> filter.setContrast(value)
            is GPUImageWhiteBalanceFilter -> filter.setTemperature(value)
            is GPUImageExposureFilter -> filter.setExposure(value)
            is GPUImageSaturationFilter -> filter.setSaturation(value)
            is GPUImageHighlightShadowFilter -> filter.setShadows(value)
            is GPUImageHueFilter -> filter.setHue(value)
            is GPUImageVignetteFilter -> filter.setVignetteStart(value)
            is GPUImageSharpenFilter -> filter.setSharpness(value)
            is GPUImagePixelationFilter -> filter.setPixel(value)
            is GPUImagePosterizeFilter -> filter.setColorLevels(value.toInt())
            is GPUImageHalftoneFilter -> filter.setFractionalWidthOfAPixel(value)
            is GPUImageCrosshatchFilter -> filter.setCrossHatchSpacing(value)
            is GPUImageEmbossFilter -> filter.setIntensity(value)
            is GPUImageSwirlFilter -> filter.setAngle(value)
            is GPUImageSepiaToneFilter -> filter.setIntensity(value)
            else -> {}
        }
    }
}
