/*
 * Holds a layout whose LinearLayout root wraps a recycler view found by id, and accepts a
 * DripViewItemState through setItems without binding it to any view. Because executeBindings only
 * clears dirtyFlags, a rebind pass does nothing except mark the binding as up to date.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.imagedriplib.R;

import app.drip.DripViewItemState;

public class DripRecyclerBinding extends BackgroundListBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // mapBindings puts the recycler view with this id in slot 1; the root LinearLayout sits at
        // slot 0.
        viewsWithIds.put(R.id.dripdRecyclerView, 1);
    }

    public final LinearLayout container;

    // 0x2: full rebind requested
    public long dirtyFlags = -1L;

    public DripRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    public DripRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void setItems(DripViewItemState items) {
        // Only the field is stored. No dirty bit is set and no rebind is requested, so nothing on
        // screen changes from this call.
        this.mItems = items;
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagedriplib.BR.items == variableId) {
            // Taken when the variable id matches items; any other id returns false, so the caller
            // learns the variable was not handled.
            setItems((DripViewItemState) variable);
        }
        else {
            variableSet = false;
        }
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
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }


    @Override
    public boolean hasPendingBindings(){
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
