/*
 * Abstract binding for a mask-selection layout that exposes its category tab bar and its mask
 * list. The constructor forwards the root and local field count to ViewDataBinding and keeps both
 * views. LayoutMaskSelectionBindingImpl supplies them from its mapped slots.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

/**
 * Binding of layout_mask_selection: the category tabs over the mask list.
 */
public abstract class LayoutMaskSelectionBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout maskCategoriesTabLayout;

    @NonNull
    public final RecyclerView maskRecyclerView;

    protected LayoutMaskSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TabLayout maskCategoriesTabLayout, RecyclerView maskRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.maskCategoriesTabLayout = maskCategoriesTabLayout;
        this.maskRecyclerView = maskRecyclerView;
    }
}
