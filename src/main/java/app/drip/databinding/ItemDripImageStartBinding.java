/*
 * Binds one drip style item to its card. Setting the item, directly or through setVariable with
 * the item id, stores it, sets bit 0x1 in mDirtyFlags and requests a rebind; executeBindings
 * applies it later. Each method guards mDirtyFlags with the object's lock. The constructor calls
 * invalidateAll last, setting 0x2 so the first pass runs even with no item.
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
import databinding.StartImageItemBinding;

/**
 * Binds a drip image item in the form of PreviewItemBindingImpl: the item's visibility goes to the
 * selection frame.
 */
public class ItemDripImageStartBinding extends StartImageItemBinding  {

    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.containerItem, 2);
        // These ids fill slots 2 and 3 of the four-slot array; slots 0 and 1 are found through
        // their binding tags.
        sViewsWithIds.put(ViewIds.imageViewPreview, 3);
    }

    public ItemDripImageStartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ItemDripImageStartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor's order differs from slot order, hence slot 2 before slot 1.
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[1]
            , (AppCompatImageView) bindings[3]
            );
        this.cardView.setTag(null);
        this.previewFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set, not OR'd: 0x2 alone passes the 0x3 check, so any earlier 0x1 is covered.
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
        if (BR.item == variableId) {
            setItem((DripStyleViewState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable DripStyleViewState Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist (count 0), so this always reports no change.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock keeps an item set mid-pass from being lost; it
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DripStyleViewState item = mItem;
        // 0 equals View.VISIBLE, so without an item the frame stays shown.
        int itemVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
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
