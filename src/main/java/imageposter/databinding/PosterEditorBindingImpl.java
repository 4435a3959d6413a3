/*
 * Binds the two view-state objects to the editor layout through dirty bits. Each setter ORs in its
 * own bit and requests a rebind, invalidateAll sets the full-rebind bit, and executeBindings takes
 * the bits and recomputes two visibilities. Any of the three low bits makes it read whether the
 * save state has a successful result and, only if not, whether loading is in progress. If either
 * is true the mask view is hidden and the apply holder shown, otherwise the reverse. The progress
 * bar colour is set only on a full rebind.
 */
package imageposter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imageposterlib.onboarding.OnboardingGestureView;
import com.elvalia.imageposterlib.ui.ImagePosterSaveViewState;
import com.elvalia.imageposterlib.ui.ImagePosterView;
import com.elvalia.imageposterlib.ui.SegmentationLoadingViewState;
import com.elvalia.imageposterlib.ui.selection.ItemSelectionView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;
import com.telriro.ads.banner.PhShimmerBannerAdView;

import progress.ProgressBindingAdapters;
import imageposter.BindingBR;
import imageposter.ColorRes;
import imageposter.IdRes;

public class PosterEditorBindingImpl extends PosterEditorBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Thirteen mapped slots: slots 4 to 12 are located by these view IDs, while slots 0 to 3
     * (root, mask view, apply holder, progress bar) come from the layout's binding tags.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(IdRes.imagePosterView, 4);
        viewIdMap.put(IdRes.onBoardingGestureView, 5);
        viewIdMap.put(IdRes.cardBannerAd, 6);
        viewIdMap.put(IdRes.bannerAd, 7);
        viewIdMap.put(IdRes.rewardedAndPlusView, 8);
        viewIdMap.put(IdRes.cancelApplyHolder, 9);
        viewIdMap.put(IdRes.imageViewCancel, 10);
        viewIdMap.put(IdRes.imageViewApply, 11);
        viewIdMap.put(IdRes.maskSelectionView, 12);
    }

    public final RelativeLayout rootLayout;
    public final ProgressBar progressBar;

    // 0x1: image view model changed, 0x2: editor view model changed, 0x4: full rebind
    public long dirtyFlags = -1L;

    public PosterEditorBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13
                , sIncludes, viewIdMap));
    }

    /**
     * Forwards the ID-mapped views and slots 1 and 2 to the base constructor in its parameter
     * order, then clears the binding tags on the tagged views. It ends with invalidateAll, which
     * replaces the all-ones starting flags with 0x4.
     */
    public PosterEditorBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 0     , (PhShimmerBannerAdView) objects[7], (RelativeLayout) objects[9], (CardView) objects[6]
                , (ImagePosterView) objects[4], (AppCompatImageView) objects[11], (AppCompatImageView) objects[10], (AppCompatImageView) objects[1]
                , (LinearLayout) objects[2], (ItemSelectionView) objects[12], (OnboardingGestureView) objects[5], (RewardedAndPlusView) objects[8]);
        this.maskView.setTag(null);
        this.applyHolder.setTag(null);
        rootLayout = (RelativeLayout) objects[0];
        this.rootLayout.setTag(null);
        progressBar = (ProgressBar) objects[3];
        this.progressBar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingBR.imageViewModel == variableId) {
            setImageViewModel((SegmentationLoadingViewState) variable);
        }
        else if (BindingBR.editorViewModel == variableId) {
            setEditorViewModel((ImagePosterSaveViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so setter calls made during binding schedule
        // a fresh pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SegmentationLoadingViewState imageViewModel = this.imageViewModel;
        boolean valueLoadingResultSuccess = false;
        ImagePosterSaveViewState editorViewModel = this.editorViewModel;
        boolean valueLoadingIsLoading = false;
        int maskViewVisibility = 0;
        int applyHolderVisibility = 0;

        // A change to either view state, or a full rebind, recomputes both visibilities, because
        // the result depends on both objects.
        if ((dirtyFlags & 0x7L) != 0) {

                if (editorViewModel != null) {
                    // read editorViewModel.hasSuccessfulResult()
                    valueLoadingResultSuccess = editorViewModel.getHasSuccessfulResult();
                }
            // The 0x40 and 0x20 bits are set only in this local copy, to choose which inputs are
            // read next; 0x20 marks the case with no successful result.
            if((dirtyFlags & 0x7L) != 0) {
                if(valueLoadingResultSuccess) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {

                if (imageViewModel != null) {
                    // read imageViewModel.isLoading()
                    valueLoadingIsLoading = imageViewModel.isLoading();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // the image view model is only read when the editor view model has no result
                boolean valueLoadingShowProgress = valueLoadingResultSuccess || valueLoadingIsLoading;
            if((dirtyFlags & 0x7L) != 0) {
                // The 0x110 and 0x88 bits also stay local; the view updates below test only 0x7
                // and 0x4.
                if(valueLoadingShowProgress) {
                    dirtyFlags |= 0x110L;
                }
                else {
                    dirtyFlags |= 0x88L;
                }
            }
                // For example, a save state with a successful result gives true whatever the
                // loading state, so the mask is GONE and the apply holder VISIBLE. With both
                // objects null, both inputs stay false, so the mask is VISIBLE and the apply
                // holder GONE.
                maskViewVisibility = valueLoadingShowProgress ? View.GONE : View.VISIBLE;
                applyHolderVisibility = valueLoadingShowProgress ? View.VISIBLE : View.GONE;
        }

            if ((dirtyFlags & 0x7L) != 0) {
                this.maskView.setVisibility(maskViewVisibility);
                this.applyHolder.setVisibility(applyHolderVisibility);
            }
            if ((dirtyFlags & 0x4L) != 0) {
                // Only the full-rebind bit 0x4 reapplies the white progress colour, so setter
                // calls alone leave the colour unchanged.
                ProgressBindingAdapters.setColor(this.progressBar, ViewDataBinding.getColorFromResource(progressBar, ColorRes.colorWhite));
            }
        }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flags rather than ORing them, which discards any earlier setter bits. The
            // 0x7 mask still includes 0x4, so the visibilities are recomputed too.
            dirtyFlags = 4;
        }
        requestRebind();
    }


    @Override
    public void setEditorViewModel(ImagePosterSaveViewState EditorViewModel) {
        this.editorViewModel = EditorViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingBR.editorViewModel);
        super.requestRebind();
    }
    @Override
    public void setImageViewModel(SegmentationLoadingViewState ImageViewModel) {
        this.imageViewModel = ImageViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingBR.imageViewModel);
        super.requestRebind();
    }
}
