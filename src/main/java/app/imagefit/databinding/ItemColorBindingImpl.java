/*
 * Binds one row of the color list to a ColorItem. The row's background is set from a drawable the
 * item creates, and a check view's visibility follows the item. The layout has no ID table, so
 * mapBindings finds the root and both child views by their binding tags. Dirty bit 1 means the
 * item changed and 2 means invalidate all. executeBindings snapshots and clears these bits, then
 * applies the item's values.
 */
package app.imagefit.databinding;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import colorlist.ColorItem;
import com.elvalia.imagefitlib.BR;

public class ItemColorBindingImpl extends ItemColorBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view this binding needs carries a binding tag, so none has to be looked
     * up by ID.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final LinearLayout rootLayout;
    // variables
    public long dirtyFlags = -1L;

    public ItemColorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two tagged child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ItemColorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 and 1 go to the parent in the order its constructor declares. Both are plain
        // Views, so a swap would go unnoticed at compile time.
        super(bindingComponent, root, 0
                , (View) bindings[2]
                , (View) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the binding tags after mapping so they do not remain on the views.
        this.colorView.setTag(null);
        this.checkView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 requests a full pass. setItem adds bit 1 on top of it.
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
    public void setItem(@Nullable ColorItem Item) {
        this.item = Item;
        synchronized (this) {
            // The OR keeps any pending invalidation. For example, 2 becomes 3.
            dirtyFlags |= 1;
        }
        // Observers of the item property are notified before the rebind is scheduled.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed under the lock. A setItem arriving mid-pass therefore
        // triggers a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ColorItem viewStateItem = this.item;

        int viewStateItemChecked = 0;
        ColorDrawable viewStateItemDrawable = null;
        if ((dirtyFlags & 0x3) != 0) {

            // The item is asked for its visibility and a drawable on each pass where either bit is
            // set. With a null item the background is cleared and the check view is left VISIBLE
            // (0).
            if (viewStateItem != null) {
                viewStateItemChecked = viewStateItem.getVisibility();
                viewStateItemDrawable = viewStateItem.createDrawable();
            }
        }
        if ((dirtyFlags & 0x3) != 0) {

            // The adapter chooses the background setter that suits the running SDK.
            ViewBindingAdapter.setBackground(this.colorView, viewStateItemDrawable);
            this.checkView.setVisibility(viewStateItemChecked);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the item variable is accepted, and it is routed through setItem.
        if (BR.item == variableId) {
            setItem((ColorItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
