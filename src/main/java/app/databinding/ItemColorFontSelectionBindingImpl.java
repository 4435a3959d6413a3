/*
 * Binds the colour swatch item. setViewState stores the state and marks it dirty; on the next
 * rebind, executeBindings draws the state's drawable into the image and sets the selection
 * marker's visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.textstyle.ColorFontItemViewState;

import com.elvalia.texteditorlib.R;

public class ItemColorFontSelectionBindingImpl extends ItemColorFontSelectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageViewColor, 1);
        sViewsWithIds.put(R.id.viewSelected, 2);
    }

    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ItemColorFontSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemColorFontSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (View) bindings[2]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full rebind. Both it and setViewState's 0x1 fall inside the 0x3 mask
            // that executeBindings checks; for example, setViewState right after construction
            // leaves 0x3, and one pass applies the state.
            mDirtyFlags = 0x2L;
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
        // No BR ids are generated; the layout is bound through setViewState.
        return false;
    }

    @Override
    public void setViewState(@Nullable ColorFontItemViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, while the views are written outside
            // it. A setViewState during the write therefore marks a fresh pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ColorFontItemViewState viewState = mViewState;
        // With a null state nothing is written, so the views keep whatever they last showed.
        if ((dirtyFlags & 0x3L) != 0 && viewState != null) {
            // The drawable is built from the root's context on every pass, and the marker's
            // visibility comes straight from the state.
            this.imageViewColor.setImageDrawable(viewState.createDrawable(getRoot().getContext()));
            this.viewSelected.setVisibility(viewState.getVisibility());
        }
    }
}
