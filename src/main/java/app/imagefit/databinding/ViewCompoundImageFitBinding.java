/*
 * Finds and holds the views of a panel layout: a background selection view, an aspect-ratio list,
 * a border container and three tab labels, with nothing bound from data. mDirtyFlags only records
 * whether a refresh is pending. invalidateAll sets 0x1, and executeBindings clears it without
 * touching any view, so hasPendingBindings is true only between those two calls.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioRecyclerView;
import com.elvalia.imagefitlib.R;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselection.BackgroundTextureSelectionView;

/**
 * Binding of view_compound_image_fit: seven slots, 0 is the root from its tag, and 1–6 are found
 * by id. The layout has no variables.
 */
public class ViewCompoundImageFitBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the constructor; changing one without the
        // other puts the wrong view in a field or throws ClassCastException.
        sViewsWithIds.put(R.id.backgroundSelectionView, 1);
        sViewsWithIds.put(R.id.aspectRatioRecyclerView, 2);
        sViewsWithIds.put(R.id.borderScaleContainer, 3);
        sViewsWithIds.put(R.id.tabBackground, 4);
        sViewsWithIds.put(R.id.tabAspectRatio, 5);
        sViewsWithIds.put(R.id.tabBorder, 6);
    }
    // views
    @NonNull
    public final BackgroundTextureSelectionView backgroundSelectionView;
    @NonNull
    public final AspectRatioRecyclerView aspectRatioRecyclerView;
    @NonNull
    public final FrameLayout borderScaleContainer;
    @NonNull
    public final TextView tabBackground;
    @NonNull
    public final TextView tabAspectRatio;
    @NonNull
    public final TextView tabBorder;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;

    public ViewCompoundImageFitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root at 0 plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ViewCompoundImageFitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.backgroundSelectionView = (BackgroundTextureSelectionView) bindings[1];
        this.aspectRatioRecyclerView = (AspectRatioRecyclerView) bindings[2];
        this.borderScaleContainer = (FrameLayout) bindings[3];
        this.tabBackground = (TextView) bindings[4];
        this.tabAspectRatio = (TextView) bindings[5];
        this.tabBorder = (TextView) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the pending flag, so the first executeBindings still runs, although it only clears
        // that flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this class uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind; zeroing the flag is what makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
}
