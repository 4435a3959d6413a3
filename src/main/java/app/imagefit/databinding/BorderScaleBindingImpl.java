/*
 * Binds the border-scale layout, which has no variables. Three views found by ID go to the parent
 * and the root is kept here. Binding passes only clear a dirty flag, so after the first pass
 * hasPendingBindings returns false until invalidateAll runs again.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefitlib.R;

public class BorderScaleBindingImpl extends BorderScaleBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 follow the parent constructor's parameter order, so the casts below pass
        // the slots straight through in order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutSeekBarBorder, 1);
        sViewsWithIds.put(R.id.seekBarBorder, 2);
        sViewsWithIds.put(R.id.textViewScaleBorder, 3);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout;
    // variables
    public long dirtyFlags = -1L;

    public BorderScaleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ID-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public BorderScaleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (AppCompatSeekBar) bindings[2]
                , (AppCompatTextView) bindings[3]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the mapping tag left on the root before this binding is stored on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single value stands for everything being dirty, because there are no per-variable
            // bits.
            dirtyFlags = 1;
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
    public void executeBindings() {
        synchronized (this) {
            // No view reflects data here, so the pass only resets the dirty state.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist, so any ID gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
