/*
 * Declares the 81 typed view references of the collage editing screen as public final fields, all
 * set once by a single constructor. The constructor also passes its first three arguments to
 * ViewDataBinding. The class holds no update logic: CollageEditBinding builds the argument list
 * from its mapped view array and supplies the update methods. Because every field is final and
 * assigned from its matching parameter, a view reference is fixed for the life of the binding.
 */
package app.collage.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioRecyclerView;
import com.elvalia.collagelib.MyViewFlipper;
import com.elvalia.linecolorpicker.LineColorPicker;
import com.elvalia.sticker.StickerFrameLayout;
import com.telriro.ads.banner.PhShimmerBannerAdView;

/**
 * Abstract so that a subclass supplies the ViewDataBinding update methods; its fields cover every
 * view CollageEditBinding maps except the progress bar, which that subclass keeps itself.
 */
public abstract class CollageEditBindingBase extends ViewDataBinding {
    /**
     * Filled by CollageEditBinding from slot 50, the view with id button_collage_adj.
     */
    public final Button adjustButton;
    public final RelativeLayout appBarLayout;
    public final Button backgroundButton;
    public final AppCompatImageView backButton;
    public final Button bgEraserButton;
    public final Button blurButton;
    public final LinearLayout blurContainer;
    public final Button borderButton;
    /**
     * A CheckBox, not a SeekBar, although CollageEditBinding takes it from the id
     * seekbar_collage_border_shadow, slot 33; reading it needs CheckBox calls such as isChecked()
     * rather than progress calls.
     */
    public final CheckBox borderShadowCheckBox;
    public final LinearLayout borderShadowContainer;
    public final LinearLayout borderContainer;
    public final Button cascadeButton;
    public final LinearLayout cascadeBlurContainer;
    public final LinearLayout cascadeContainer;
    /**
     * Typed as AspectRatioRecyclerView rather than RecyclerView, so the view with id
     * recyclerViewAspectRatio, slot 24, must be that library class or the cast in
     * CollageEditBinding fails.
     */
    public final AspectRatioRecyclerView aspectRatioRecycler;
    /**
     * The inflated root from slot 0; CollageEditBinding clears its tag after mapping.
     */
    public final RelativeLayout rootLayout;
    public final RecyclerView colorRecycler;
    public final LinearLayout colorContainer;
    public final RecyclerView gridRecycler;
    /**
     * Comes from seekbar_corner_container, slot 22, while roundSeekBar comes from seekbar_round,
     * slot 23.
     */
    public final LinearLayout cornerContainer;
    public final Button contextCenterButton;
    public final Button contextCropButton;
    public final Button contextDeleteButton;
    public final Button contextFilterButton;
    public final Button contextFitButton;
    public final Button contextFlipHorizontalButton;
    public final Button contextFlipVerticalButton;
    public final Button contextMoveDownButton;
    public final Button contextMoveLeftButton;
    public final Button contextMoveRightButton;
    public final Button contextMoveUpButton;
    public final Button contextRotateLeftButton;
    public final Button contextRotateNegativeButton;
    public final Button contextRotatePositiveButton;
    public final Button contextRotateRightButton;
    public final Button contextSwapButton;
    public final Button contextZoomInButton;
    public final Button contextZoomOutButton;
    /**
     * Gets collage_context_container, slot 53, while contextMenuScroll gets collage_context_menu,
     * slot 52; the menu id goes to the scroll view field.
     */
    public final LinearLayout contextMenuContainer;
    public final HorizontalScrollView contextMenuScroll;
    /**
     * Comes from collage_edit_ad_id, slot 8, typed as the ad library's PhShimmerBannerAdView.
     */
    public final PhShimmerBannerAdView editAdBanner;
    /**
     * Comes from seekbar_cascade_number, slot 30; the id seekbar_cascade_container, slot 29, fills
     * cascadeContainer.
     */
    public final SeekBar cascadeNumberSeekBar;
    public final LinearLayout footerContainer;
    public final LinearLayout footerInnerContainer;
    public final HorizontalScrollView footerScrollView;
    public final Button gridLockButton;
    public final Button layoutButton;
    /**
     * ImageViews, not Buttons, despite the button-style ids button_collage_pattern_download and
     * button_collage_pattern_image at slots 13 and 14.
     */
    public final ImageView patternDownloadButton;
    public final ImageView patternImageButton;
    public final Button ratioButton;
    public final RecyclerView patternRecycler;
    public final Button screenModeButton;
    public final Button spaceButton;
    public final Button stickerButton;
    public final Button mirrorTextButton;
    public final FrameLayout stickerMarketContainer;
    /**
     * An ImageView filled from the id hide_color_container, slot 17.
     */
    public final ImageView hideColorButton;
    /**
     * Filled from hide_select_image_warning, slot 73; the filter variant below comes from
     * hide_select_image_warning_filter, slot 76.
     */
    public final ImageView hideSelectImageWarning;
    public final ImageView hideSelectImageWarningFilter;
    /**
     * Filled from layoutSave, slot 5; savingLoadingLayout comes from layoutSavingLoading, slot 6.
     */
    public final LinearLayout saveLayout;
    public final LinearLayout savingLoadingLayout;
    public final LineColorPicker lineColorPicker;
    public final FrameLayout patternColorContainer;
    public final LinearLayout patternContainer;
    public final FrameLayout stickerKeyboardContainer;
    public final LinearLayout selectImageFilterLayout;
    public final TextView selectImageFilterText;
    public final LinearLayout selectImageSwapLayout;
    public final TextView selectImageSwapText;
    public final SeekBar blurSeekBar;
    public final SeekBar cascadeBlurSeekBar;
    public final SeekBar borderSeekBar;
    public final StickerFrameLayout stickerViewContainer;
    /**
     * A plain View from slot 7; no narrower cast is applied to it.
     */
    public final View spaceSensitiveArea;
    /**
     * Filled from seekbar_space_container, slot 20.
     */
    public final LinearLayout spaceContainer;
    /**
     * The library's MyViewFlipper from collage_view_flipper, slot 9.
     */
    public final MyViewFlipper viewFlipper;
    /**
     * Filled from seekbar_padding, slot 21; sizeSeekBar below comes from seekbar_size, slot 19.
     */
    public final SeekBar paddingSeekBar;
    /**
     * A RelativeLayout from collage_text_view_fragment_container, slot 79.
     */
    public final RelativeLayout textViewFragmentContainer;
    public final AppCompatTextView toolbarTitle;
    public final SeekBar roundSeekBar;
    public final SeekBar sizeSeekBar;

    /**
     * Parameter order is the contract with CollageEditBinding, which passes 81 views positionally.
     * Many neighbours share a type, so swapping two Button, LinearLayout or SeekBar arguments
     * still compiles and binds the wrong view without any error. The obj, view and localFieldCount
     * arguments go straight to ViewDataBinding.
     */
    public CollageEditBindingBase(Object obj, View view, int localFieldCount,
            RelativeLayout appBarLayout, Button adjustButton, Button backgroundButton, Button bgEraserButton,
            Button blurButton, Button borderButton, Button cascadeButton, Button contextCenterButton,
            Button contextCropButton, Button contextDeleteButton, Button contextFilterButton, Button contextFitButton,
            Button contextFlipHorizontalButton, Button contextFlipVerticalButton, Button contextMoveDownButton,
            Button contextMoveLeftButton, Button contextMoveRightButton, Button contextMoveUpButton,
            Button contextRotateLeftButton, Button contextRotateNegativeButton, Button contextRotatePositiveButton,
            Button contextRotateRightButton, Button contextSwapButton, Button contextZoomInButton,
            Button contextZoomOutButton, Button gridLockButton, Button layoutButton,
            ImageView patternDownloadButton, ImageView patternImageButton, Button ratioButton,
            Button screenModeButton, Button spaceButton, Button stickerButton, Button mirrorTextButton,
            FrameLayout stickerMarketContainer, LinearLayout contextMenuContainer,
            HorizontalScrollView contextMenuScroll, PhShimmerBannerAdView editAdBanner,
            LinearLayout footerContainer, LinearLayout footerInnerContainer,
            HorizontalScrollView footerScrollView, RelativeLayout rootLayout,
            RelativeLayout textViewFragmentContainer, MyViewFlipper viewFlipper,
            LinearLayout colorContainer, ImageView hideColorButton, ImageView hideSelectImageWarning,
            ImageView hideSelectImageWarningFilter, AppCompatImageView backButton,
            LinearLayout saveLayout, LinearLayout savingLoadingLayout,
            LineColorPicker lineColorPicker, FrameLayout patternColorContainer,
            LinearLayout patternContainer, AspectRatioRecyclerView aspectRatioRecycler,
            RecyclerView colorRecycler, RecyclerView gridRecycler, RecyclerView patternRecycler,
            LinearLayout blurContainer, LinearLayout borderContainer,
            LinearLayout cascadeBlurContainer, LinearLayout cascadeContainer,
            SeekBar cascadeNumberSeekBar, SeekBar blurSeekBar, SeekBar cascadeBlurSeekBar,
            SeekBar borderSeekBar, CheckBox borderShadowCheckBox, LinearLayout borderShadowContainer,
            LinearLayout cornerContainer, SeekBar paddingSeekBar, SeekBar roundSeekBar,
            SeekBar sizeSeekBar, LinearLayout spaceContainer, LinearLayout selectImageFilterLayout,
            TextView selectImageFilterText, LinearLayout selectImageSwapLayout,
            TextView selectImageSwapText, View spaceSensitiveArea,
            FrameLayout stickerKeyboardContainer, StickerFrameLayout stickerViewContainer,
            AppCompatTextView toolbarTitle) {
        // view is the root that ViewDataBinding keeps; CollageEditBinding passes 0 for
        // localFieldCount.
        super(obj, view, localFieldCount);
        // Each final field is assigned exactly once from its same-named parameter; leaving one out
        // would not compile, which keeps this list and the field list in step.
        this.appBarLayout = appBarLayout;
        this.adjustButton = adjustButton;
        this.backgroundButton = backgroundButton;
        this.bgEraserButton = bgEraserButton;
        this.blurButton = blurButton;
        this.borderButton = borderButton;
        this.cascadeButton = cascadeButton;
        this.contextCenterButton = contextCenterButton;
        this.contextCropButton = contextCropButton;
        this.contextDeleteButton = contextDeleteButton;
        this.contextFilterButton = contextFilterButton;
        this.contextFitButton = contextFitButton;
        this.contextFlipHorizontalButton = contextFlipHorizontalButton;
        this.contextFlipVerticalButton = contextFlipVerticalButton;
        this.contextMoveDownButton = contextMoveDownButton;
        this.contextMoveLeftButton = contextMoveLeftButton;
        this.contextMoveRightButton = contextMoveRightButton;
        this.contextMoveUpButton = contextMoveUpButton;
        this.contextRotateLeftButton = contextRotateLeftButton;
        this.contextRotateNegativeButton = contextRotateNegativeButton;
        this.contextRotatePositiveButton = contextRotatePositiveButton;
        this.contextRotateRightButton = contextRotateRightButton;
        this.contextSwapButton = contextSwapButton;
        this.contextZoomInButton = contextZoomInButton;
        this.contextZoomOutButton = contextZoomOutButton;
        this.gridLockButton = gridLockButton;
        this.layoutButton = layoutButton;
        this.patternDownloadButton = patternDownloadButton;
        this.patternImageButton = patternImageButton;
        this.ratioButton = ratioButton;
        this.screenModeButton = screenModeButton;
        this.spaceButton = spaceButton;
        this.stickerButton = stickerButton;
        this.mirrorTextButton = mirrorTextButton;
        this.stickerMarketContainer = stickerMarketContainer;
        this.contextMenuContainer = contextMenuContainer;
        this.contextMenuScroll = contextMenuScroll;
        this.editAdBanner = editAdBanner;
        this.footerContainer = footerContainer;
        this.footerInnerContainer = footerInnerContainer;
        this.footerScrollView = footerScrollView;
        this.rootLayout = rootLayout;
        this.textViewFragmentContainer = textViewFragmentContainer;
        this.viewFlipper = viewFlipper;
        this.colorContainer = colorContainer;
        this.hideColorButton = hideColorButton;
        this.hideSelectImageWarning = hideSelectImageWarning;
        this.hideSelectImageWarningFilter = hideSelectImageWarningFilter;
        this.backButton = backButton;
        this.saveLayout = saveLayout;
        this.savingLoadingLayout = savingLoadingLayout;
        this.lineColorPicker = lineColorPicker;
        this.patternColorContainer = patternColorContainer;
        this.patternContainer = patternContainer;
        this.aspectRatioRecycler = aspectRatioRecycler;
        this.colorRecycler = colorRecycler;
        this.gridRecycler = gridRecycler;
        this.patternRecycler = patternRecycler;
        this.blurContainer = blurContainer;
        this.borderContainer = borderContainer;
        this.cascadeBlurContainer = cascadeBlurContainer;
        this.cascadeContainer = cascadeContainer;
        this.cascadeNumberSeekBar = cascadeNumberSeekBar;
        this.blurSeekBar = blurSeekBar;
        this.cascadeBlurSeekBar = cascadeBlurSeekBar;
        this.borderSeekBar = borderSeekBar;
        this.borderShadowCheckBox = borderShadowCheckBox;
        this.borderShadowContainer = borderShadowContainer;
        this.cornerContainer = cornerContainer;
        this.paddingSeekBar = paddingSeekBar;
        this.roundSeekBar = roundSeekBar;
        this.sizeSeekBar = sizeSeekBar;
        this.spaceContainer = spaceContainer;
        this.selectImageFilterLayout = selectImageFilterLayout;
        this.selectImageFilterText = selectImageFilterText;
        this.selectImageSwapLayout = selectImageSwapLayout;
        this.selectImageSwapText = selectImageSwapText;
        this.spaceSensitiveArea = spaceSensitiveArea;
        this.stickerKeyboardContainer = stickerKeyboardContainer;
        this.stickerViewContainer = stickerViewContainer;
        this.toolbarTitle = toolbarTitle;
    }
}
