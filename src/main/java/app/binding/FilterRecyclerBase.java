/*
 * Base for a binding that pairs a progress bar and a recycler view with a FilterListViewState. It
 * keeps both views as final fields, and the subclass reads the view model during each rebinding
 * pass.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import filter.list.FilterListViewState;

public abstract class FilterRecyclerBase extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public FilterListViewState viewModel;

    public FilterRecyclerBase(Object _bindingComponent, View _root, int _localFieldCount
            , ProgressBar progressBar
            , RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    /**
     * Implementations store the state, flag it dirty and schedule a rebind; a null state is
     * allowed.
     */
    public abstract void setViewModel(@Nullable FilterListViewState viewModel);
}
