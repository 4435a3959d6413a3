/*
 * Binds the sketch editor screen's layout to three state objects: the loading, save and banner
 * states each set the visibility of one or two progress or container views. Each typed setter
 * stores its state, sets one dirty bit and asks for a rebind. executeBindings later takes and
 * clears all the bits under the object's lock, and applies only the states whose own bit, or the
 * invalidate-all bit, is set. The constructor finds the views by slot through sViewsWithIds and
 * schedules a full first pass.
 */
package com.elvalia.imagesketchlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagesketchlib.BannerVisibilityState;
import com.elvalia.imagesketchlib.R;
import com.elvalia.imagesketchlib.SketchLoadingViewState;
import com.elvalia.imagesketchlib.SketchSaveViewState;
import com.elvalia.imagesketchlib.editview.SketchEditView;
import com.elvalia.imagesketchlib.sketchmodelayout.SketchModeLayout;
import com.elvalia.imagesketchlib.sketchview.SketchView;

public class FragmentSketchEditBindingImpl extends FragmentSketchEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; the constructor's casts
     * depend on these slot numbers, so changing one means changing both.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the views follow in their order in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sketchView, 1);
        sViewsWithIds.put(R.id.sketchModeLayout, 2);
        sViewsWithIds.put(R.id.sketchEditView, 3);
        sViewsWithIds.put(R.id.cancelButton, 4);
        sViewsWithIds.put(R.id.saveButton, 5);
        sViewsWithIds.put(R.id.bannerContainer, 6);
        sViewsWithIds.put(R.id.sketchLoadingView, 7);
        sViewsWithIds.put(R.id.editLoadingView, 8);
        sViewsWithIds.put(R.id.saveLoadingView, 9);
    }

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * Bits: 0x1 layout state, 0x2 save state, 0x4 banner state, 0x8 everything. It starts with all
     * bits set, and the constructor narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentSketchEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root plus the nine views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentSketchEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so no state object is watched for its own changes and only the
        // setters trigger a rebind. Slot 8 is cast only to View, unlike the progress bars beside
        // it.
        super(bindingComponent, root, 0,
                (SketchView) bindings[1],
                (SketchModeLayout) bindings[2],
                (SketchEditView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (FrameLayout) bindings[6],
                (ProgressBar) bindings[7],
                (View) bindings[8],
                (ProgressBar) bindings[9]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tag the root carried for binding lookup, then stores this binding on the root
        // so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so state reaches this binding only through the typed
        // setters.
        return false;
    }

    @Override
    public void setLayoutState(@Nullable SketchLoadingViewState layoutState) {
        this.mLayoutState = layoutState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setSaveState(@Nullable SketchSaveViewState saveState) {
        this.mSaveState = saveState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setBannerState(@Nullable BannerVisibilityState bannerState) {
        this.mBannerState = bannerState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags in one locked step means a setter that runs during this
        // pass sets its bit again for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null layoutState leaves the views as they are.
        SketchLoadingViewState layoutStateValue = this.mLayoutState;
        // Mask 0x9 is the layout bit or the invalidate-all bit. Example: after only setSaveState
        // the flags are 0x2; 0x2 & 0x9 is 0, 0x2 & 0xa is 2 and 0x2 & 0xc is 0, so only
        // saveLoadingView changes.
        if ((dirtyFlags & 0x9L) != 0 && layoutStateValue != null) {
            this.sketchLoadingView.setVisibility(layoutStateValue.getImageVisibility());
            this.editLoadingView.setVisibility(layoutStateValue.getEditVisibility());
        }
        // A null saveState leaves the views as they are.
        SketchSaveViewState saveStateValue = this.mSaveState;
        if ((dirtyFlags & 0xaL) != 0 && saveStateValue != null) {
            this.saveLoadingView.setVisibility(saveStateValue.getVisibility());
        }
        // A null bannerState leaves the views as they are.
        BannerVisibilityState bannerStateValue = this.mBannerState;
        if ((dirtyFlags & 0xcL) != 0 && bannerStateValue != null) {
            this.bannerContainer.setVisibility(bannerStateValue.getVisibility());
        }
    }
}
