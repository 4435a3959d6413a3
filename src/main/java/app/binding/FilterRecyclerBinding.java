/*
 * Binds the filter-list layout and drives its progress bar from a FilterListViewState. The
 * constructor maps three views, clears their tags and calls invalidateAll to schedule the first
 * pass. setViewModel or setVariable then ORs bit 0x1 into dirtyFlags, and invalidateAll sets 0x2.
 * executeBindings consumes the bits atomically, applies the white tint only for 0x2, and applies
 * visibility for either bit.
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
import filter.list.FilterListViewState;

public class FilterRecyclerBinding extends FilterRecyclerBase {

    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final RelativeLayout rootLayout;
    /**
     * Two bits are used: 0x1 for a changed view model and 0x2 for a full refresh; the initial -1
     * is replaced in the constructor.
     */
    public long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.recyclerViewFilters, 2);
    }

    public FilterRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for three slots: the root at 0, the progress bar at 1 and the recycler view at 2,
        // as mapped in sViewsWithIds.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public FilterRecyclerBinding(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root and the progress bar have their tags cleared once they have been mapped.
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
    public void setViewModel(@Nullable FilterListViewState ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Setting the bit under the lock pairs with executeBindings' read-and-clear, so the
            // change is never lost between passes.
            dirtyFlags |= 0x1L;
        }
        // Tells property listeners on this binding that viewState changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(com.elvalia.imagefilterlib.BR.viewState);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FilterListViewState viewModel = this.viewModel;

        // Defaults to 0 (View.VISIBLE), so a null view model leaves the spinner shown rather than
        // hidden.
        int viewModelVisible = 0;
        if ((dirtyFlags & 0x3L) != 0
                && viewModel != null) {
            viewModelVisible = viewModel.getProgressVisibility();
        }

        // Example: invalidateAll sets 0x2, so both this block and the visibility block run; a
        // later setViewModel sets only 0x1 and skips the colour.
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
            setViewModel((FilterListViewState) variable);
        } else {
            variableSet = false;
        }
        // Unknown ids return false without touching state; a matching id with a value of the wrong
        // type fails at the cast.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
