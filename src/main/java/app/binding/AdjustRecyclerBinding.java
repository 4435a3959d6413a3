/*
 * Binds the adjust-list layout: the constructor resolves three views from the inflated tree, then
 * marks the whole binding dirty. setViewModel and setVariable record a new AdjustListViewState and
 * set bit 0x1 of dirtyFlags, while invalidateAll sets bit 0x2. executeBindings takes and clears
 * those bits under the object's lock before applying them. The progress bar's visibility follows
 * the state on every pass, but its white tint is applied only on a full invalidate.
 */
package app.binding;

import com.elvalia.imagefilterlib.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;


import progress.ProgressBindingAdapters;
import adjustlist.AdjustListViewState;

public class AdjustRecyclerBinding extends AdjustRecyclerBase {

    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final RelativeLayout rootLayout;
    /**
     * Bit 0x1 marks a new view model and bit 0x2 a full refresh; starting at -1 keeps every bit
     * set until the constructor's invalidateAll replaces the value.
     */
    public long dirtyFlags = -1;

    static {
        // Puts the recycler view in slot 2 of the mapped array, which the constructor's cast
        // depends on.
        sViewsWithIds.put(R.id.recyclerViewAdjust, 2);
    }

    public AdjustRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public AdjustRecyclerBinding(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, but 0x2 alone still falls inside the 0x3 mask, so
            // visibility is reapplied along with the colour.
            dirtyFlags = 0x2L;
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
    public void setViewModel(@Nullable AdjustListViewState ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalia.imagefilterlib.BR.viewState);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshotting and clearing under the lock means a setViewModel call during the pass
            // sets a fresh bit for the next rebind instead of being wiped out.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AdjustListViewState viewModel = this.viewModel;

        // With no view model this stays 0, which is View.VISIBLE, so the spinner shows until a
        // state is bound.
        int viewModelVisible = 0;
        if ((dirtyFlags & 0x3L) != 0
                && viewModel != null) {
            viewModelVisible = viewModel.getProgressVisibility();
        }

        // Example: after only setViewModel, dirtyFlags is 0x1; 0x1 & 0x2 is 0, so the colour is
        // skipped while 0x1 & 0x3 still applies visibility.
        if ((dirtyFlags & 0x2L) != 0) {
            final int sProgressBarColor = getColorFromResource(progressBar, R.color.white);

            ProgressBindingAdapters.setColor(
                    progressBar,
                    sProgressBarColor
            );
        }
        if ((dirtyFlags & 0x3L) != 0) {
            progressBar.setVisibility(viewModelVisible);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagefilterlib.BR.viewState == variableId) {
            setViewModel((AdjustListViewState) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * No observable fields are registered, because the local field count is 0, so changes inside
     * the state object never trigger a rebind on their own.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
