/*
 * Concrete binding for the item-selection layout: it maps the root and the list view from the
 * inflated tree into two slots, then tracks pending work in a dirty-flag word guarded by the
 * instance lock. setEvent stores the event and sets bit 0x1, while invalidateAll sets bit 0x2.
 * executeBindings only clears the word, so hasPendingBindings turns false after each pass.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.duotonelib.R;

import event.SelectedItemChangedEvent;

public class ItemSketchColorBindingImpl extends ItemSketchColorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; slot 1 is the list.
        sViewsWithIds = new SparseIntArray();
        // The list lands in slot 1, which the constructor reads as bindings[1].
        sViewsWithIds.put(R.id.selectbar, 1);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemSketchColorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root at 0 and the list at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemSketchColorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once mapping has used it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // Refuses every variable id, so the event can only be set through setEvent.
        return false;
    }

    @Override
    public void setEvent(@Nullable SelectedItemChangedEvent event) {
        this.mEvent = event;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Schedules a pass that runs executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The event has no expression in this layout: a pass only clears the flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
