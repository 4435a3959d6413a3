/*
 * Builds the editor screen that matches a parsed deep link, gives it the source image, and shows
 * it inside the photo editor activity. createFragment picks one create method by the
 * DeepLinkResult subtype. Each create method builds its fragment from the link data or from fixed
 * config, attaches the bitmap or file path, and then passes the fragment to openInEditor.
 * openInEditor may first start a rewarded ad load, and it shows the fragment only when the host is
 * a PhotoEditorActivity. Every create method returns its fragment even if it was not shown.
 */
package app.editor

import android.graphics.Bitmap

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.elvalia.croppylib.data.CropRequest
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagedriplib.DripEditHostFragment
import com.elvalia.imagedriplib.DripSegmentationTabConfig
import com.elvalia.imagefilterlib.FilterTab
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagefitlib.ImageFitFragment
import com.elvalia.imagefxlib.ImageFxFragment
import com.elvalia.imagemirrorlib.ui.ImageMirrorFragment
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.imagesketchlib.SketchEditFragment
import com.elvalia.imagestickerlib.ImageStickerFragment
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.portraitlib.PortraitFragment
import com.elvalia.portraitlib.PortraitSegmentationTabConfig
import com.elvalia.portraitlib.PortraitSegmentationType
import com.elvalia.segmentationuilib.SegmentationMainFragment
import com.elvalia.texteditorlib.ui.fragment.TextEditorContainerFragment

import app.core.PremiumHelperFacade

import app.shared.util.toDeepLinkFilterType

import aspectratio.viewmodel.CropFragment

import app.transform2.TransformFragment

/**
 * Stateless singleton: every method works only on its arguments, so the calls need no particular
 * order.
 */
object DeepLinkFragmentFactory {

    /**
     * Turns on fixed aspect ratio, flip, transformation and ratio display. It keeps the default
     * adsEnabled of true, so a rewarded ad load starts when an activity is present.
     */
    fun createCropFragment(fragment: Fragment, bitmap: Bitmap): CropFragment {
        val cropRequest = CropRequest(
            isFixedAspectRatioEnabled = true,
            isFlipEnabled = true,
            isTransformationEnabled = true,
            showRatio = true
        )

        val cropFragment = CropFragment.newInstance(cropRequest = cropRequest)
        // The bitmap is attached before openInEditor, so the fragment already holds its image when
        // it is handed to the activity.
        cropFragment.setBitmap(bitmap)

        openInEditor(fragment.activity, cropFragment)

        return cropFragment
    }

    /**
     * Passes the link data together with the drip tab list from DripSegmentationTabConfig, and
     * turns ads off for this screen.
     */
    fun createDripFragment(fragment: Fragment, bitmap: Bitmap, data: DeepLinkResult.DripDeepLinkData): DripEditHostFragment {
        val dripFragment = DripEditHostFragment.newInstance(
            data,
            DripSegmentationTabConfig.getTabList()
        )
        dripFragment.setSourceBitmap(bitmap)

        openInEditor(fragment.activity, dripFragment, adsEnabled = false)

        return dripFragment
    }

    /**
     * data may be null. In that case a FilterDeepLinkData is built from selectedFilterTab through
     * toDeepLinkFilterType, so a caller without a link still opens on a chosen tab. When data is
     * present the tab argument is ignored. That is the case for every call from createFragment.
     */
    fun createFilterFragment(
        fragment: Fragment,
        bitmap: Bitmap,
        data: DeepLinkResult.FilterDeepLinkData?,
        selectedFilterTab: FilterTab
    ): ImageFilterFragment {
        val filterFragment = if (data == null) {
            ImageFilterFragment.newInstanceFromDeepLink(
                FilterTabConfig(),
                DeepLinkResult.FilterDeepLinkData(selectedFilterTab.toDeepLinkFilterType())
            )
        } else {
            ImageFilterFragment.newInstanceFromDeepLink(
                FilterTabConfig(),
                data
            )
        }

        filterFragment.setBitmap(bitmap)
        openInEditor(fragment.activity, filterFragment, adsEnabled = false)

        return filterFragment
    }

    /**
     * Needs no link data. The fit screen gets only the bitmap, which is assigned through a
     * property rather than a setter.
     */
    fun createFitFragment(fragment: Fragment, bitmap: Bitmap): ImageFitFragment {
        val fitFragment = ImageFitFragment.newInstance()
        fitFragment.bitmap = bitmap

        openInEditor(fragment.activity, fitFragment, adsEnabled = false)

        return fitFragment
    }

    /**
     * Forwards the light FX link data to the fragment unchanged and turns ads off.
     */
    fun createLightFxFragment(
        fragment: Fragment,
        bitmap: Bitmap,
        data: DeepLinkResult.LightFxDeepLinkData
    ): ImageFxFragment {
        val fxFragment = ImageFxFragment.newInstance(data)
        fxFragment.setBitmap(bitmap)

        openInEditor(fragment.activity, fxFragment, adsEnabled = false)

        return fxFragment
    }

    /**
     * Built through the FACTORY object. Like crop, text and transform, it keeps ads enabled.
     */
    fun createMirrorFragment(
        fragment: Fragment,
        bitmap: Bitmap,
        data: DeepLinkResult.MirrorDeepLinkData
    ): ImageMirrorFragment {
        val mirrorFragment = ImageMirrorFragment.FACTORY.newInstance(data)
        mirrorFragment.bitmap = bitmap

        openInEditor(fragment.activity, mirrorFragment)

        return mirrorFragment
    }

    /**
     * Takes no link payload and always opens in PORTRAIT_OVERLAY mode with the default tab config.
     */
    fun createPortraitFragment(fragment: Fragment, bitmap: Bitmap): PortraitFragment {
        val fragmentPortrait = PortraitFragment.newInstance(
            PortraitSegmentationType.PORTRAIT_OVERLAY,
            PortraitSegmentationTabConfig.createDefault()
        )
        fragmentPortrait.setBitmap(bitmap)

        openInEditor(fragment.activity, fragmentPortrait, adsEnabled = false)

        return fragmentPortrait
    }

    /**
     * Unlike the other builders, this one takes a file path instead of a bitmap, and
     * createFragment never routes to it.
     */
    fun createShareFragment(fragment: Fragment, filePath: String): ImageShareFragment {
        val imageShareFragment = ImageShareFragment.createFragment(filePath)
        openInEditor(fragment.activity, imageShareFragment, adsEnabled = false)
        return imageShareFragment
    }

    fun createSketchFragment(fragment: Fragment, bitmap: Bitmap): SketchEditFragment {
        val sketchFragment = SketchEditFragment.create()
        sketchFragment.setBitmap(bitmap)

        openInEditor(fragment.activity, sketchFragment, adsEnabled = false)

        return sketchFragment
    }

    fun createSegmentationFragment(
        fragment: Fragment,
        bitmap: Bitmap,
        data: DeepLinkResult.SegmentationDeepLinkData
    ): SegmentationMainFragment {
        val segmentationFragment = SegmentationMainFragment.newInstance(data)
        segmentationFragment.setBitmap(bitmap)

        openInEditor(fragment.activity, segmentationFragment, adsEnabled = false)

        return segmentationFragment
    }

    fun createStickerFragment(fragment: Fragment, bitmap: Bitmap): ImageStickerFragment {
        val stickerFragment = ImageStickerFragment.newInstance()
        stickerFragment.setSourceBitmap(bitmap)

        openInEditor(fragment.activity, stickerFragment, adsEnabled = false)

        return stickerFragment
    }

    /**
     * Internal, so it can be called only from this module. The link data is passed as a named
     * argument.
     */
    internal fun createTextFragment(
        fragment: Fragment,
        bitmap: Bitmap,
        data: DeepLinkResult.TextDeepLinkData
    ): TextEditorContainerFragment {
        val textEditorFragment = TextEditorContainerFragment.Factory.newInstance(
            textDeepLinkData = data
        )
        textEditorFragment.setImageBitmap(bitmap)

        openInEditor(fragment.activity, textEditorFragment)

        return textEditorFragment
    }

    fun createTransformFragment(
        fragment: Fragment,
        bitmap: Bitmap
    ): TransformFragment {
        val transformFragment = TransformFragment.newInstance()
        transformFragment.setBitmap(bitmap)
        openInEditor(fragment.activity, transformFragment)
        return transformFragment
    }

    /**
     * Dispatches on the runtime type of deepLinkResult. A null result, or a subtype without a
     * branch, falls to else and returns null, so nothing is opened. The Crop, Transform, Fit,
     * Sticker, Portrait and Sketch branches drop the payload and use only the bitmap.
     */
    fun createFragment(
        fragment: Fragment,
        bitmap: Bitmap,
        deepLinkResult: DeepLinkResult?
    ): Fragment? {
        return when (deepLinkResult) {
            is DeepLinkResult.CropDeepLinkData -> {
                createCropFragment(fragment, bitmap)
            }
            is DeepLinkResult.TransformDeepLinkData -> {
                createTransformFragment(fragment, bitmap)
            }
            is DeepLinkResult.FitDeepLinkData -> {
                createFitFragment(fragment, bitmap)
            }
            is DeepLinkResult.FilterDeepLinkData ->
                createFilterFragment(fragment, bitmap, deepLinkResult, FilterTab.FILTER)
            is DeepLinkResult.MirrorDeepLinkData -> {
                createMirrorFragment(fragment, bitmap, deepLinkResult)
            }
            is DeepLinkResult.StickerDeepLinkData -> {
                createStickerFragment(fragment, bitmap)
            }
            is DeepLinkResult.TextDeepLinkData -> {
                createTextFragment(fragment, bitmap, deepLinkResult)
            }
            is DeepLinkResult.LightFxDeepLinkData -> {
                createLightFxFragment(fragment, bitmap, deepLinkResult)
            }
            is DeepLinkResult.SegmentationDeepLinkData -> {
                createSegmentationFragment(fragment, bitmap, deepLinkResult)
            }
            is DeepLinkResult.DripDeepLinkData -> {
                createDripFragment(fragment, bitmap, deepLinkResult)
            }
            is DeepLinkResult.PortraitDeepLinkData -> {
                createPortraitFragment(fragment, bitmap)
            }
            is DeepLinkResult.SketchDeepLinkData -> {
                createSketchFragment(fragment, bitmap)
            }
            else -> null
        }
    }

    /**
     * Shows the fragment only when activity is a PhotoEditorActivity. With a null activity or one
     * of another type, the fragment is not shown. An ad load can still start for a non-null
     * activity of another type.
     */
    fun openInEditor(
        activity: FragmentActivity?,
        fragment: Fragment,
        adsEnabled: Boolean = true
    ) {
        // The ad load is skipped when ads are off or there is no activity. When it does run, it
        // starts before the fragment is shown.
        if (adsEnabled && activity != null)
            PremiumHelperFacade.loadRewardedAdWithCallback(activity)

        (activity as? PhotoEditorActivity)?.showFragment(fragment)
    }
}
