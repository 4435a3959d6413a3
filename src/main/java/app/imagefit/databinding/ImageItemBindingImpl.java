/*
 * Binds one "none" texture tile. The only data-driven view is the overlay, whose visibility
 * follows the item's getVisibility. dirtyFlags uses bit value 1 for "item changed" and 2 for
 * "invalidate all". Both setItem and invalidateAll set a bit and request a rebind, and
 * executeBindings takes and clears the flags under the lock before updating the overlay.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefitlib.BR;
import com.elvalia.imagefitlib.R;
import texture.NoneTextureItemViewState;
import texture.TextureItemViewState;

public class ImageItemBindingImpl extends ImageItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Only the container (slot 2) and preview (slot 3) are found by ID. The card root is slot
        // 0, and the overlay in slot 1 is found by its binding tag, which the constructor then
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.containerItem, 2);
        sViewsWithIds.put(R.id.imageViewPreview, 3);
    }
    // variables
    public long dirtyFlags = -1L;

    public ImageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ImageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The card root is slot 0, the overlay is slot 1 and the container is slot 2. The overlay
        // and container share a type, so their order must match the parent's parameters.
        super(bindingComponent, root, 0
                , (CardView) bindings[0]
                , (FrameLayout) bindings[2]
                , (FrameLayout) bindings[1]
                , (AppCompatImageView) bindings[3]
        );
        this.cardView.setTag(null);
        this.overlayLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the "everything" bit, kept apart from bit 1 that setItem sets.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable NoneTextureItemViewState Item) {
        this.item = Item;
        synchronized (this) {
            // ORs in bit 1 so that an invalidateAll bit already pending is kept. For example, a
            // pending 2 becomes 3.
            dirtyFlags |= 1;
        }
        // Tells property observers that item changed, then schedules a pass.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Copies and zeroes the flags under the lock, so a setItem arriving during the pass sets a
        // fresh bit and gets its own rebind.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so the whole pass works from a single item reference.
        TextureItemViewState viewStateItem = this.item;

        int viewStateItemVisibility = 0;
        // Mask 0x3 covers both bits. For example, flags 1 (item only), 2 (invalidate) and 3 (both)
        // all recompute.
        if ((dirtyFlags & 0x3) != 0) {

            // With a null item the visibility stays 0, which is View.VISIBLE, so the overlay is
            // shown.
            if (viewStateItem != null) {
                viewStateItemVisibility = viewStateItem.getVisibility();
            }
        }
        if ((dirtyFlags & 0x3) != 0) {

            this.overlayLayout.setVisibility(viewStateItemVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts only the item variable. Any other ID returns false so the caller knows it was
        // not handled.
        if (BR.item == variableId) {
            setItem((NoneTextureItemViewState) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
