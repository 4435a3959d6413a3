/*
 * Base for a binding that pairs a progress bar and a recycler view with an AdjustListViewState. It
 * keeps both views as final fields, and the subclass reads the view model field during its
 * rebinding pass.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import adjustlist.AdjustListViewState;

public abstract class AdjustRecyclerBase extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public AdjustListViewState viewModel;

    public AdjustRecyclerBase(Object _bindingComponent, View _root, int _localFieldCount
            , ProgressBar progressBar
            , RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    /**
     * Implementations store the state, mark it dirty and schedule a rebind; null is accepted and
     * leaves the progress bar visible.
     */
    public abstract void setViewModel(@Nullable AdjustListViewState viewModel);
}
