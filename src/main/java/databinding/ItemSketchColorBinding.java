/*
 * Abstract binding for an item-selection layout that keeps its list view and the last selection
 * event set on it. The constructor passes the root and local field count to ViewDataBinding and
 * stores the list. A subclass implements setEvent by writing mEvent, which getEvent then returns.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import event.SelectedItemChangedEvent;

/**
 * Binding of the duotone layout_item_selection: the item list and the last selection event.
 */
public abstract class ItemSketchColorBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView selectbar;

    @Nullable
    protected SelectedItemChangedEvent mEvent;

    protected ItemSketchColorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView selectbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selectbar = selectbar;
    }

    public abstract void setEvent(@Nullable SelectedItemChangedEvent event);

    @Nullable
    public SelectedItemChangedEvent getEvent() {
        return mEvent;
    }
}
