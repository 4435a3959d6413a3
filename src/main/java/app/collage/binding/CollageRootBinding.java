/*
 * Binds a layout with a root FrameLayout and two FrameLayout children; it has no binding
 * expressions, so its update cycle only clears a flag. mapBindings fills a 3-slot array: slot 0 is
 * the root, and the ids in the static table place the two children in slots 1 and 2, which go to
 * the base class.
 */
package app.collage.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.collagelib.R;

public class CollageRootBinding extends CollageTwoFrameBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray viewIndices;
    public long dirtyFlags;
    public final FrameLayout rootFrame;

    // Maps view ids to their index in the bound views array.
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndices = sparseIntArray;
        sparseIntArray.put(R.id.collageRootContainer, 1);
        viewIndices.put(R.id.pattern_fragment_container, 2);
    }

    public CollageRootBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includedLayouts, viewIndices));
    }

    public CollageRootBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Slot 1 (collageRootContainer) becomes leftFrame and slot 2 (pattern_fragment_container)
        // becomes rightFrame in CollageTwoFrameBinding.
        super(bindingComponent, view, 0, (FrameLayout) objArr[1], (FrameLayout) objArr[2]);
        // All bits are set until invalidateAll() below replaces them with 1.
        this.dirtyFlags = -1;
        this.rootFrame = (FrameLayout) objArr[0];
        this.rootFrame.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // No views depend on data, so executing only drops the pending flag that invalidateAll()
        // set.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports that no variable id is recognised.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount 0), so no field change ever asks
        // for a rebind.
        return false;
    }
}
