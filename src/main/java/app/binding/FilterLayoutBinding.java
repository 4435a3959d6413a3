/*
 * Binds the filter screen's layout without any data. The constructor resolves seven views from the
 * inflated tree, hands six to the base class, keeps the root LinearLayout and marks itself dirty.
 * A rebind only clears dirtyFlags, because no expression is bound, and setVariable refuses every
 * variable, so the binding serves as a typed holder for the views.
 */
package app.binding;

import com.elvalia.imagefilterlib.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.elvalia.imagefilterlib.ui.adjust.AdjustListView;
import com.elvalia.imagefilterlib.ui.filter.FilterListView;
import com.elvalia.imagefilterlib.ui.glitch.GlitchListView;
import com.elvalia.imagefilterlib.ui.overlay.OverlayListView;
import com.elvalia.imagefilterlib.util.view.NonSwipeViewPager;

public class FilterLayoutBinding extends FilterLayoutBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final LinearLayout rootLayout;
    public long dirtyFlags = -1;

    static {
        // Each id is tied to a fixed slot of the bindings array, with slot 0 left for the root;
        // the constructor's casts depend on these numbers.
        sViewsWithIds.put(R.id.tabFilterController, 1);
        sViewsWithIds.put(R.id.viewPagerFilter, 2);
        sViewsWithIds.put(R.id.overlayListView, 3);
        sViewsWithIds.put(R.id.filterListView, 4);
        sViewsWithIds.put(R.id.glitchListView, 5);
        sViewsWithIds.put(R.id.adjustListView, 6);
    }

    public FilterLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the root plus the six ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public FilterLayoutBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // The arguments follow the base constructor's order, not the slot numbers, so the adjust
        // list comes from slot 6 and the tab layout from slot 1.
        super(bindingComponent, root, 0
                , (AdjustListView) bindings[6]
                , (FilterListView) bindings[4]
                , (GlitchListView) bindings[5]
                , (OverlayListView) bindings[3]
                , (TabLayout) bindings[1]
                , (NonSwipeViewPager) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Clearing the flags is the whole pass, which is what turns hasPendingBindings false
        // afterwards.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Always false: no variable id is recognised, so callers learn that this layout takes no
        // data.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
