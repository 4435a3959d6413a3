/*
 * Shows one color choice: the item's alpha goes onto the root layout, and a drawable the item
 * creates becomes the icon view's background. setColorItem and invalidateAll set dirtyFlags and
 * schedule a rebind. executeBindings then takes and clears the flags under the lock before
 * applying both values.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import zenlania.colorpicker.DripColorItemViewState;

public class ColorItemBinding extends ColorItemBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null because no view needs capture by id; both bound views, the root at slot 0 and the icon
     * at slot 1, are found by their binding tags.
     */
    public static final SparseIntArray viewsWithIds = null;

    public final LinearLayout root;
    public final AppCompatImageView iconView;

    // 0x1: colorItem changed, 0x2: full rebind requested
    public long dirtyFlags = -1L;

    public ColorItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    public ColorItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.iconView = (AppCompatImageView) bindings[1];
        this.iconView.setTag(null);

        setRootTag(root);
        // Sets flag 0x2 so the first pass applies alpha and background even before a color item is
        // set.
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
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DripColorItemViewState colorItem = this.mColorItem;
        android.graphics.drawable.Drawable colorItemIconDrawable = null;
        float colorItemBackgroundAlpha = 0;

        // Each pass that sees either bit calls createDrawable again and replaces the icon
        // background with its result.
        if ((dirtyFlags & 0x3L) != 0) {
            if (colorItem != null) {
                // With a null item, alpha stays 0 and the drawable stays null, so the root becomes
                // fully transparent and the icon background is removed.
                colorItemBackgroundAlpha = colorItem.getAlpha();
                colorItemIconDrawable = colorItem.createDrawable();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // View.setAlpha exists only from API 11, hence the check on the build SDK level.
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
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
