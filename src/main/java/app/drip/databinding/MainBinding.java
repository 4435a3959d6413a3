/*
 * Binds the main editor screen from two variables. The visibilities of the EditorViewModel and the
 * SegmentationLoadingViewState together decide the close icon through OnboardingBindingAdapters.
 * The loading state's visibility alone drives the cancel/apply holder. A full rebind also colors
 * the progress bar from the color_white resource. Each setter ORs its own bit into dirtyFlags and
 * requests a rebind, and executeBindings takes and clears the flags under the lock, then applies
 * only the updates whose bits are set.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import progress.ProgressBindingAdapters;
import com.elvalia.imagedriplib.DripOverlayView;
import com.elvalia.imagedriplib.EditorViewModel;
import com.elvalia.imagedriplib.R;
import com.elvalia.imagedriplib.SegmentationLoadingViewState;
import com.elvalia.portraitlib.util.onboarding.OnboardingGestureView;
import com.elvalia.imagedriplib.view.main.DripControllerView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;
import views.OnboardingBindingAdapters;

public class MainBinding extends MainBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.overlayViewContainer, 4);
        viewsWithIds.put(R.id.overlayView, 5);
        viewsWithIds.put(R.id.onBoardingGestureView, 6);
        viewsWithIds.put(R.id.rewardedAndPlusView, 7);
        viewsWithIds.put(R.id.cancelApplyHolder, 8);
        viewsWithIds.put(R.id.imageViewCancel, 9);
        viewsWithIds.put(R.id.imageViewApply, 10);
        // Eight views are found by id at slots 4 through 11. Slots 0 to 3 are the views whose
        // binding tags the constructor clears.
        viewsWithIds.put(R.id.dripControllerView, 11);
    }

    public final LinearLayout root2;
    public final ProgressBar progressBar;

    // 0x1: dripState changed, 0x2: backgroundState changed, 0x4: full rebind requested
    public long dirtyFlags = -1L;

    public MainBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots, 0 through 11, matching the highest index used in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }

    public MainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[8]
                , (DripControllerView) bindings[11]
                , (AppCompatImageView) bindings[10]
                , (AppCompatImageView) bindings[9]
                , (AppCompatImageView) bindings[1]
                , (LinearLayout) bindings[2]
                , (OnboardingGestureView) bindings[6]
                , (DripOverlayView) bindings[5]
                , (RelativeLayout) bindings[4]
                , (RewardedAndPlusView) bindings[7]
        );
        this.closeIcon.setTag(null);
        this.cancelApplyHolder.setTag(null);
        this.root2 = (LinearLayout) bindings[0];
        this.root2.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.progressBar.setTag(null);

        setRootTag(root);
        // Sets 0x4, the full-rebind bit, so the first pass also applies the progress bar color,
        // which is set on that bit alone.
        invalidateAll();
    }


    @Override
    public void setDripState(EditorViewModel dripState) {
        this.mDripState = dripState;
        synchronized(this) {
            // Bit 0x1 alone leaves the cancel/apply holder untouched, because that update's mask
            // is 0x6.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalia.imagedriplib.BR.dripState);
        super.requestRebind();
    }
    @Override
    public void setBackgroundState(SegmentationLoadingViewState backgroundState) {
        this.mBackgroundState = backgroundState;
        synchronized(this) {
            // Bit 0x2 reaches the close icon (mask 0x7) and the cancel/apply holder (mask 0x6),
            // but not the progress bar (mask 0x4).
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.elvalia.imagedriplib.BR.backgroundState);
        super.requestRebind();
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagedriplib.BR.dripState == variableId) {
            setDripState((EditorViewModel) variable);
        }
        else if (com.elvalia.imagedriplib.BR.backgroundState == variableId) {
            setBackgroundState((SegmentationLoadingViewState) variable);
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
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EditorViewModel dripState = this.mDripState;
        SegmentationLoadingViewState backgroundState = this.mBackgroundState;
        int dripStateVisibility = 0;
        int backgroundStateVisibility = 0;

        // Both visibilities are read whenever any bit is set. A change to one variable therefore
        // still hands the close-icon adapter the current value of the other. A null variable
        // contributes 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {
            if (dripState != null) {
                dripStateVisibility = dripState.getVisibility();
            }
            if (backgroundState != null) {
                backgroundStateVisibility = backgroundState.getVisibility();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            OnboardingBindingAdapters.bindVisibility(this.closeIcon, dripStateVisibility, backgroundStateVisibility);
        }
        // Worked case: after setBackgroundState alone the flags are 0x2. Since 0x2 & 0x6 = 0x2,
        // the holder updates, while 0x2 & 0x4 = 0 skips the progress bar.
        if ((dirtyFlags & 0x6L) != 0) {
            this.cancelApplyHolder.setVisibility(backgroundStateVisibility);
        }
        // Apart from the initial -1, only invalidateAll sets 0x4. The color is therefore applied
        // on the first pass and on full rebinds, never on a plain variable change.
        if ((dirtyFlags & 0x4L) != 0) {
            ProgressBar bar = this.progressBar;
            // getColorFromResource resolves the color id through the bar's own context.
            ProgressBindingAdapters.setColor(bar, getColorFromResource(bar, R.color.color_white));
        }
    }


    @Override
    public boolean hasPendingBindings(){
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
