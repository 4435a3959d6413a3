/*
 * Abstract base for the colour-swatch row: it keeps the swatch view, the check-mark view and the
 * bound ColorItem, and leaves setItem, dirty tracking and binding to the concrete class that
 * inflation returns. The casts in the constructor change nothing, since both views are already
 * typed View.
 */
package app.imagefit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import colorlist.ColorItem;
import com.elvalia.imagefitlib.R;

/**
 * Base binding for one colour swatch: the colour and the check mark under it.
 */
public abstract class ItemColorBinding extends ViewDataBinding {

    @Bindable
    public ColorItem item;
    @NonNull
    public final View colorView;
    @NonNull
    public final View checkView;

    /**
     * Declared only here, so assigning the public item field does not by itself refresh the views.
     */
    public abstract void setItem(@Nullable ColorItem item);

    @Nullable
    public ColorItem getItem() {
        return item;
    }

    public ItemColorBinding(Object bindingComponent, View view,
            int localFieldCount
            , View colorView, View checkView
    ) {
        super(bindingComponent, view, localFieldCount);
        this.colorView = (View) colorView;
        this.checkView = (View) checkView;
    }

    @NonNull
    public static ItemColorBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument inflate with a null parent and attachToRoot false.
        return inflateInternal(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the row is added to root; otherwise root only supplies its layout
        // parameters.
        return (ItemColorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_color_selection, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemColorBinding inflateInternal(@NonNull LayoutInflater inflater
            , Object bindingComponent) {
        return (ItemColorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_color_selection, null, false, bindingComponent);
    }
}
