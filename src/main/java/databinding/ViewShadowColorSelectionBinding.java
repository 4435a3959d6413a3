package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of view_shadow_color_selection. The layout has no variables; the fields are its views.
 */
public abstract class ViewShadowColorSelectionBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    protected ViewShadowColorSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
