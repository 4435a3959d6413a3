/*
 * Binds a gradient row. Its selection marker's visibility, title text, title alpha and gradient
 * background all come from a GradientListItemViewState. There is no ID table, so the four views
 * are found by binding tags. setItem sets dirty bit 1 and invalidateAll sets bit 2.
 * executeBindings snapshots and clears the bits, reads the four values once and applies them.
 */
package app.imagefit.databinding;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import com.elvalia.imagefitlib.BR;
import app.gradient.GradientListItemViewState;

public class ItemGradientSelectionBindingImpl extends ItemGradientSelectionBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view used here is located by its binding tag.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final View selectionView;
    @NonNull
    public final AppCompatTextView titleText;
    // variables
    public long dirtyFlags = -1L;

    public ItemGradientSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, gradient 1, selection marker 2, title 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ItemGradientSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (View) bindings[1]
        );
        // The binding tag on each tagged view is cleared after it has been stored.
        this.rootLayout.setTag(null);
        this.selectionView = (View) bindings[2];
        this.selectionView.setTag(null);
        this.titleText = (AppCompatTextView) bindings[3];
        this.titleText.setTag(null);
        this.gradientView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the full-invalidation bit, separate from setItem's bit 1.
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
    public void setItem(@Nullable GradientListItemViewState Item) {
        this.item = Item;
        synchronized (this) {
            // The OR keeps any pending full invalidation. For example, a pending 2 becomes 3.
            dirtyFlags |= 1;
        }
        // Notifies item observers, then queues the pass.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Taking and zeroing the flags under the lock ensures that updates arriving during the
        // pass schedule another one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GradientListItemViewState viewStateItem = this.item;

        String viewStateItemGradientName = null;
        int viewStateItemVisibility = 0;
        float viewStateItemAlpha = 0;
        GradientDrawable viewStateItemGradientDrawable = null;
        // Mask 0x3 fires for item changes (1), invalidation (2) or both (3).
        if ((dirtyFlags & 0x3) != 0) {

            // For a null item the title text and background are cleared, the selection marker is
            // VISIBLE (0), and the alpha stays 0, so the title becomes fully transparent.
            if (viewStateItem != null) {
                viewStateItemGradientName = viewStateItem.getGradientName();
                viewStateItemVisibility = viewStateItem.getItemVisibility();
                viewStateItemAlpha = viewStateItem.getItemAlpha();
                // A drawable is requested from the item on each pass where either bit is set.
                viewStateItemGradientDrawable = viewStateItem.createDrawable();
            }
        }
        if ((dirtyFlags & 0x3) != 0) {

            this.selectionView.setVisibility(viewStateItemVisibility);
            TextViewBindingAdapter.setText(this.titleText, viewStateItemGradientName);
            ViewBindingAdapter.setBackground(this.gradientView, viewStateItemGradientDrawable);
            // View.setAlpha exists only from API 11, so older builds skip the alpha update.
            if (getBuildSdkInt() >= 11) {
                this.titleText.setAlpha(viewStateItemAlpha);
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the item variable is handled, and it is routed through setItem.
        if (BR.item == variableId) {
            setItem((GradientListItemViewState) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
