/*
 * Binding for a list layout that has no variables. mapBindings fills two slots, the constructor
 * stores the root and the RecyclerView, and the dirty flags only record whether a rebind is
 * pending.
 */
package imageposter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import imageposter.IdRes;

public class PosterListBindingImpl extends PosterListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 1 is found by this ID. Slot 0, the root layout, comes from its binding tag, which
        // the constructor clears.
        viewIdMap.put(IdRes.posterItemRecyclerView, 1);
    }

    public final LinearLayout rootLayout;

    public long dirtyFlags = -1L;

    public PosterListBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2    , sIncludes
                , viewIdMap));
    }

    public PosterListBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 0     , (RecyclerView) objects[1]);
        this.rootLayout = (LinearLayout) objects[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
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
        // nothing is bound in this layout; only the pending flags are cleared
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        }


    @Override
    public void invalidateAll() {
        // Setting 0x1 makes hasPendingBindings report true until the next executeBindings clears
        // the flags.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
