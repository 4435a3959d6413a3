/*
 * Binds a NoneDripStyleViewState to a preview item so that only the preview frame's visibility
 * follows the state; the card, container and image are held but never written. setItem marks bit
 * 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings consumes both bits
 * and applies the visibility.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.elvalia.imagedriplib.BR;
import com.elvalia.imagedriplib.ViewIds;

import app.bralania.DripStyleViewState;
import app.bralania.NoneDripStyleViewState;

public class PreviewItemBindingImpl extends PreviewItemBinding  {

    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The container and preview image have no binding expressions and are located by id into
        // slots 2 and 3. The card is the root at slot 0, and the frame comes from its tag at slot
        // 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.containerItem, 2);
        sViewsWithIds.put(ViewIds.imageViewPreview, 3);
    }

    public PreviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public PreviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 feeds containerItem and slot 1 feeds previewFrame, so the argument order differs
        // from the index order.
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[1]
            , (AppCompatImageView) bindings[3]
            );
        // Only the card and the frame, the views located by tag, have their tags cleared.
        this.cardView.setTag(null);
        this.previewFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewState == variableId) {
            setItem((NoneDripStyleViewState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable NoneDripStyleViewState Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The held NoneDripStyleViewState is read through its DripStyleViewState supertype to get
        // its visibility.
        DripStyleViewState item = mItem;
        int itemVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null item leaves itemVisibility at 0, which is View.VISIBLE, so the frame is
                // shown.
                if (item != null) {
                    itemVisibility = item.getVisibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.previewFrame.setVisibility(itemVisibility);
        }
    }

    // 0x1: item changed, 0x2: full rebind requested
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
