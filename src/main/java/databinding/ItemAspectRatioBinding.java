/*
 * Concrete data binding for the aspect-ratio item, whose root is the TextView itself. With
 * sViewsWithIds null and a count of 1, mapBindings fills nothing beyond slot 0. The constructor
 * clears that slot's tag, stores this binding on the root and starts the dirty-flag cycle, which
 * executeBindings ends without touching the view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_aspect_ratio: one slot, the root TextView, found by its tag. There are no
 * variables.
 */
public class ItemAspectRatioBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final TextView textViewAspectRatio;
    // variables
    private long mDirtyFlags = -1L;

    public ItemAspectRatioBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ItemAspectRatioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.textViewAspectRatio = (TextView) bindings[0];
        // setTag(null) erases the layout tag that mapBindings matched; setRootTag then puts this
        // binding into the same view's tag, since the root and the TextView are one object.
        this.textViewAspectRatio.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings pass, because invalidateAll
            // sets bit 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
