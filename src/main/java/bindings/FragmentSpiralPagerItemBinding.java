/*
 * Base of the spiral category page's binding, exposing only the item list as a typed field. The
 * subclass supplies that view, and the other constructor arguments go to the data-binding base.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of fragment_spiral_pager_item: the shapes of one spiral category.
 */
public abstract class FragmentSpiralPagerItemBinding extends ViewDataBinding {
    public final RecyclerView itemsRecyclerView;

    protected FragmentSpiralPagerItemBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView itemsRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.itemsRecyclerView = itemsRecyclerView;
    }
}
