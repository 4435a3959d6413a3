/*
 * Base for a binding that pairs a progress bar and a recycler view with an OverlayListViewState.
 * It keeps both views as final fields, and the subclass reads the view model during each rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.overlay.OverlayListViewState;

public abstract class OverlayRecyclerBase extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public OverlayListViewState viewModel;

    public OverlayRecyclerBase(Object bindingComponent, View view, int localFieldCount
            , ProgressBar progressBar
            , RecyclerView recyclerView
    ) {
        super(bindingComponent, view, localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    /**
     * Implementations keep the given state, mark it dirty and schedule a rebind; null is
     * permitted.
     */
    public abstract void setViewModel(@Nullable OverlayListViewState viewModel);
}
