/*
 * Holds the views of the sketch edit panel and the brush event that was last bound. The list, the
 * slider controller and the apply button are exposed for the caller to wire up. The paint and
 * clear buttons' selected state follows the event, which the subclass applies after setEvent.
 */
package com.elvalia.imagesketchlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.imagesketchlib.editview.BrushTypeEvent;
import com.elvalia.imagesketchlib.progresscontroller.ProgressControllerLayout;

/**
 * Binding of layout_sketch_edit: the colour/background list, the sliders, the paint and clear
 * brushes (selected by the bound event) and the apply button.
 */
public abstract class SketchEditBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ProgressControllerLayout progressController;

    @NonNull
    public final TextView paintButton;

    @NonNull
    public final TextView clearButton;

    @NonNull
    public final ImageView applyButton;

    /**
     * The last event handed to setEvent, null until then; getEvent returns it as it is.
     */
    @Nullable
    protected BrushTypeEvent mEvent;

    protected SketchEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView,
            ProgressControllerLayout progressController,
            TextView paintButton,
            TextView clearButton,
            ImageView applyButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.progressController = progressController;
        this.paintButton = paintButton;
        this.clearButton = clearButton;
        this.applyButton = applyButton;
    }

    /**
     * The subclass stores the event and schedules a rebind; the buttons change on the next binding
     * pass, not during this call.
     */
    public abstract void setEvent(@Nullable BrushTypeEvent event);

    @Nullable
    public BrushTypeEvent getEvent() {
        return mEvent;
    }
}
