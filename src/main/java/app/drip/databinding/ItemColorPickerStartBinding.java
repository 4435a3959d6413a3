/*
 * Stores a colour item and applies it to the row when a binding pass runs. setColorItem, or
 * setVariable with the colorItem id, records the item, sets bit 0x1 in dirtyFlags and asks for a
 * rebind. executeBindings then swaps the flags out and updates root alpha and icon background.
 * dirtyFlags is read and written under the object's lock in every method. The constructor calls
 * invalidateAll last, so the views are bound once even without an item.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import com.elvalia.imagedriplib.ViewIds;
import zenlania.colorpicker.DripColorItemViewState;

/**
 * Applies a colour item's alpha to the root and its drawable as the icon's background, as
 * ColorItemBinding does; the spacer only takes room at the start of the row.
 */
public class ItemColorPickerStartBinding extends StartColorPickerItemBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The spacer is found by id into slot 2 of the three-slot array; root and icon fill slots
        // 0 and 1 and have their tags cleared below.
        viewsWithIds.put(ViewIds.spacer, 2);
    }

    public final LinearLayout root;
    public final AppCompatImageView iconView;

    // 0x1: colorItem changed, 0x2: full rebind requested
    public long dirtyFlags = -1L;

    public ItemColorPickerStartBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    public ItemColorPickerStartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered (count 0), so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (Space) bindings[2]
        );
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.iconView = (AppCompatImageView) bindings[1];
        this.iconView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setColorItem(DripColorItemViewState colorItem) {
        this.mColorItem = colorItem;
        synchronized(this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalia.imagedriplib.BR.colorItem);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagedriplib.BR.colorItem == variableId) {
            setColorItem((DripColorItemViewState) variable);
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
        // Read and reset in one locked step, so a change made during this pass leaves its own bit
        // and triggers a further pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DripColorItemViewState colorItem = this.mColorItem;
        android.graphics.drawable.Drawable colorItemIconDrawable = null;
        float colorItemBackgroundAlpha = 0;

        // Either bit triggers the update: 0x1 after a new item, 0x2 after invalidateAll, 0x3 when
        // both are pending.
        if ((dirtyFlags & 0x3L) != 0) {
            if (colorItem != null) {
                colorItemBackgroundAlpha = colorItem.getAlpha();
                colorItemIconDrawable = colorItem.createDrawable();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // View.setAlpha exists from API 11, hence the guard; a null item leaves alpha 0 and
            // clears the icon background.
            if (getBuildSdkInt() >= 11) {
                this.root.setAlpha(colorItemBackgroundAlpha);
            }

            ViewBindingAdapter.setBackground(this.iconView, colorItemIconDrawable);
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
            // Replaces the flags outright, since 0x2 by itself passes the 0x3 mask and covers any
            // pending item change.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
