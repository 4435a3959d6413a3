/*
 * Connects a BackgroundSelectionState to a layout made of a LinearLayout root, an image view and a
 * recycler view, and tints the image view with a value read from the item. setItem or
 * invalidateAll marks bits in dirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the object lock, then pushes the derived value to the view.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ImageBindingAdapters;
import km.BackgroundSelectionState;
import com.elvalia.imagedriplib.R;

/**
 * Binds a BackgroundSelectionState value to the image view. The recycler view is only captured by id.
 */
public class BackgroundRecyclerBinding extends RecyclerItemBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // mapBindings puts the view with this id at slot 2 of the bindings array, and the
        // constructor passes that slot to the base class as the recycler view.
        viewsWithIds.put(R.id.backgroundRecyclerView, 2);
    }

    public final LinearLayout root;

    // 0x1: item changed, 0x2: full rebind requested
    public long dirtyFlags = -1L;

    public BackgroundRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the root LinearLayout, 1 is the image view found by its binding tag,
        // and 2 is the recycler view found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    public BackgroundRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (AppCompatImageView) bindings[1]
        );
        // Binding tags are only needed while mapBindings walks the view tree, so they are cleared
        // once the views are captured; setRootTag then attaches this binding to the root view.
        this.imageView.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);

        setRootTag(root);
        // Forces the first executeBindings to apply a tint even if setItem is never called; with
        // no item the tint receives 0.
        invalidateAll();
    }


    @Override
    public void setItem(BackgroundSelectionState item) {
        this.mItem = item;
        synchronized(this) {
            // Bit 0x1 is set under the same lock that executeBindings uses to read and reset the
            // flags, so the change is seen on the next pass and not lost between its read and
            // reset.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalia.imagedriplib.BR.item);
        super.requestRebind();
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagedriplib.BR.item == variableId) {
            setItem((BackgroundSelectionState) variable);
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BackgroundSelectionState item = this.mItem;
        int itemDrawableSize = 0;

        // Mask 0x3 covers both the item bit and the full-rebind bit, so either setItem or
        // invalidateAll recomputes the value. With flags 0x1, 0x1 & 0x3 = 0x1 and the branch runs.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // A null item leaves itemDrawableSize at 0, and that 0 is still handed to setTint
                // below.
                itemDrawableSize = item.getItemSize(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageBindingAdapters.setTint(this.imageView, itemDrawableSize);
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
