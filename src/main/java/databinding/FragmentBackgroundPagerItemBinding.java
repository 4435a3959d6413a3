/*
 * Base data binding for one pager page of backgrounds, exposing the RecyclerView that lists them;
 * a concrete subclass supplies the binding logic.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of fragment_background_pager_item: the backgrounds of one category.
 */
public abstract class FragmentBackgroundPagerItemBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected FragmentBackgroundPagerItemBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
