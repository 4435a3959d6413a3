/*
 * Holds the mode list view of the sketch mode layout, found once when the binding is built. No
 * variables are bound, so the caller fills and updates the list itself.
 */
package com.elvalia.imagesketchlib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout_sketch_mode: the list of sketch modes.
 */
public abstract class SketchModeLayoutBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    protected SketchModeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
