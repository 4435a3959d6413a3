/*
 * Gives typed access to the solid-color picker panel: apply and cancel icons and the list of
 * colors. A concrete subclass finds these views and passes them to the constructor.
 */
package app.imagefit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ColorSelectionBinding extends ViewDataBinding {

    /* views */
    @NonNull
    public final AppCompatImageView applyButton;
    @NonNull
    public final AppCompatImageView cancelButton;
    @NonNull
    public final RecyclerView colorsList;

    /**
     * The parameter order is apply, cancel, list. Callers must match it, because apply and cancel
     * have the same type and a swap would not be caught at compile time.
     */
    public ColorSelectionBinding(Object bindingComponent, View view,
            int localFieldCount
            , AppCompatImageView applyButton, AppCompatImageView cancelButton
            , RecyclerView colorsList
    ) {
        super(bindingComponent, view, localFieldCount);
        this.applyButton = (AppCompatImageView) applyButton;
        this.cancelButton = (AppCompatImageView) cancelButton;
        this.colorsList = (RecyclerView) colorsList;
    }

}
