package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of view_preset_selection_view. The layout has no variables; the fields are its views.
 */
public abstract class PresetSelectionBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView presetList;

    protected PresetSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView presetList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.presetList = presetList;
    }
}
