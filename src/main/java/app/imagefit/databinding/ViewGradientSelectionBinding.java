/*
 * Finds and holds the cancel and apply buttons and the gradient list of a selection layout.
 * Nothing is bound from data, so the class only tracks whether a refresh is pending: invalidateAll
 * sets the flag and executeBindings clears it.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.imagefitlib.R;

/**
 * Binding of view_gradient_selection: four slots, 0 is the root from its tag, and 1–3 are found by
 * id. The layout has no variables.
 */
public class ViewGradientSelectionBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Id names and field names differ: imageViewCancel fills cancelButton through slot 1, and
        // imageViewApply fills applyButton through slot 2. The constructor joins them by slot
        // number, not by name.
        sViewsWithIds.put(R.id.imageViewCancel, 1);
        sViewsWithIds.put(R.id.imageViewApply, 2);
        sViewsWithIds.put(R.id.recyclerViewGradients, 3);
    }
    // views
    @NonNull
    public final AppCompatImageView applyButton;
    @NonNull
    public final AppCompatImageView cancelButton;
    @NonNull
    public final RecyclerView gradientsList;
    @NonNull
    private final RelativeLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;

    public ViewGradientSelectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root and the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewGradientSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cancelButton = (AppCompatImageView) bindings[1];
        this.applyButton = (AppCompatImageView) bindings[2];
        this.gradientsList = (RecyclerView) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough; its only effect is to keep hasPendingBindings true until
            // executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false, because the layout declares no variables.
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
