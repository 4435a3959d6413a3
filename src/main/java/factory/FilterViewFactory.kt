package factory

import android.content.Context
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.Origin
import com.elvalia.filterdatalib.japper.model.ToneCurveFilterModel
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import java.io.File
import java.io.FileInputStream

/**
 * Builds the GPUImage filter of a loaded model: tone curves from their .acv file, every other model
 * by its name. An unknown name or an unreadable file gives a plain pass-through filter.
 */
class FilterViewFactory(private val appContext: Context) {

    fun create(filterModel: BaseFilterModel): GPUImageFilter {
        if (filterModel is ToneCurveFilterModel) {
            return createToneCurve(filterModel)
        }
        return when (filterModel.filterName) {
            "Brightness" -> GPUImageBrightnessFilter()
            "Contrast" -> GPUImageContrastFilter()
            "Warmth", "WhiteBalance" -> GPUImageWhiteBalanceFilter()
            "Exposure" -> GPUImageExposureFilter()
            "Saturation" -> GPUImageSaturationFilter()
            "Highlight", "Shadow" -> GPUImageHighlightShadowFilter()
            "Hue" -> GPUImageHueFilter()
            "Vignette" -> GPUImageVignetteFilter()
            "Sharpen" -> GPUImageSharpenFilter()
            "Pixelation" -> GPUImagePixelationFilter()
            "Posterize" -> GPUImagePosterizeFilter()
            "Halftone" -> GPUImageHalftoneFilter()
            "Crosshatch" -> GPUImageCrosshatchFilter()
            "Emboss" -> GPUImageEmbossFilter()
            "Sketch" -> GPUImageSketchFilter()
            "Toon" -> GPUImageToonFilter()
            "Swirl" -> GPUImageSwirlFilter()
            "CGA" -> GPUImageCGAColorspaceFilter()
            "Grayscale" -> GPUImageGrayscaleFilter()
            "Sepia" -> GPUImageSepiaToneFilter()
            else -> GPUImageFilter()
        }
    }

    private fun createToneCurve(filterModel: ToneCurveFilterModel): GPUImageFilter {
        val filter = GPUImageToneCurveFilter()
        try {
            val input = if (filterModel.origin == Origin.ASSET) {
                appContext.assets.open(filterModel.filterCurvePath)
            } else {
                FileInputStream(File(filterModel.filterCurveFilePath ?: return GPUImageFilter()))
            }
            input.use { filter.setFromCurveFileInputStream(it) }
        } catch (e: Exception) {
            return GPUImageFilter()
        }
        return filter
    }
}
