/*
 * Binds a LinearLayout-rooted layout to the four position views of
 * ViewShadowPositionControllerBinding. mapBindings fills a five-slot array from the view tree, and
 * the private constructor casts slots 1 to 4 into the parent's fields. invalidateAll sets one
 * dirty bit and requests a rebind. executeBindings only clears that bit, since the layout has no
 * variables.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvalia.texteditorlib.R;

public class ViewShadowPositionControllerBindingImpl extends ViewShadowPositionControllerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // The slot indexes line up with the casts in the private constructor. For example,
        // verticalSeekBar in slot 3 is read back as a SeekBar.
        sViewsWithIds.put(R.id.horizontalSeekBar, 1);
        sViewsWithIds.put(R.id.horizontalPositionValue, 2);
        sViewsWithIds.put(R.id.verticalSeekBar, 3);
        sViewsWithIds.put(R.id.verticalPositionValue, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ViewShadowPositionControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 counts the root slot and the four ids. A view added to the map must also raise this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewShadowPositionControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (SeekBar) bindings[1],
                (TextView) bindings[2],
                (SeekBar) bindings[3],
                (TextView) bindings[4]);
        // Slot 0 holds the root because of its layout tag. That tag is cleared next, and
        // setRootTag then stores this binding on root.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            // Stays true from construction until the first executeBindings pass sets the flags to
            // 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables.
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
        // No expressions in this layout: a pass only clears the flags.
    }
}
