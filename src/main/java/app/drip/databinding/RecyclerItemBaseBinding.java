/*
 * Subclasses pass the views in through the constructor and implement setItem, which stores into
 * mItem. getItem just reads that field back, so it returns null until setItem runs.
 */
package app.drip.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import km.BackgroundSelectionState;

/**
 * Base for a binding holding a RecyclerView, an image view and a BackgroundSelectionState item.
 */
public abstract class RecyclerItemBaseBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final AppCompatImageView imageView;
    /**
     * Written by BackgroundRecyclerBinding.setItem before it schedules a rebind, and read again in
     * executeBindings.
     */
    public BackgroundSelectionState mItem;

    public RecyclerItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
        , AppCompatImageView imageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.imageView = imageView;
    }

    public abstract void setItem(BackgroundSelectionState item);

    public BackgroundSelectionState getItem() {
        return mItem;
    }
}
