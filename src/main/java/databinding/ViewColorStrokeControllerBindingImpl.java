/*
 * Binds a LinearLayout-rooted layout to the nine view fields of ViewColorStrokeControllerBinding,
 * with no variables or observed fields. mapBindings fills a ten-slot array from the view tree, and
 * the private constructor casts slots 1 to 9 into the parent's fields. invalidateAll sets one
 * dirty bit and asks for a rebind. executeBindings only clears that bit, so hasPendingBindings
 * turns false after the first pass.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.texteditorlib.R;

public class ViewColorStrokeControllerBindingImpl extends ViewColorStrokeControllerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // The index given to each id is the slot the private constructor reads back. For example,
        // seekBar goes to slot 8 and is cast to SeekBar there.
        sViewsWithIds.put(R.id.colorTab, 1);
        sViewsWithIds.put(R.id.patternTab, 2);
        sViewsWithIds.put(R.id.colorTabText, 3);
        sViewsWithIds.put(R.id.patternTabText, 4);
        sViewsWithIds.put(R.id.colorIndicator, 5);
        sViewsWithIds.put(R.id.patternIndicator, 6);
        sViewsWithIds.put(R.id.recyclerView, 7);
        sViewsWithIds.put(R.id.seekBar, 8);
        sViewsWithIds.put(R.id.valueText, 9);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Set to all bits at first; the constructor's invalidateAll replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public ViewColorStrokeControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 10 counts the root in slot 0 plus the nine mapped ids. An id missing from
        // the layout leaves a null slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ViewColorStrokeControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[1],
                (LinearLayout) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (View) bindings[5],
                (View) bindings[6],
                (RecyclerView) bindings[7],
                (SeekBar) bindings[8],
                (TextView) bindings[9]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the plain tag mapBindings used to find the root. setRootTag then keeps this
        // binding on root, so the binding can be reached from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs last, after every field is assigned, so a rebind requested here never sees an
        // unset view.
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
        // There are no observed fields, so no change is ever reported and no rebind is triggered
        // from here.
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
