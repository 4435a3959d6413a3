/*
 * Declares the colour swatch item's two views and its view state. The subclass writes mViewState
 * in setViewState and turns it into the swatch drawable and the selection visibility. getViewState
 * returns the last state set, or null before any is set.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.textstyle.ColorFontItemViewState;

/**
 * Binding of item_color_font_selection: the swatch and its selection marker follow viewState.
 */
public abstract class ItemColorFontSelectionBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageViewColor;

    @NonNull
    public final View viewSelected;

    @Nullable
    protected ColorFontItemViewState mViewState;

    /**
     * The views are supplied by the subclass, which looks them up in the inflated layout.
     */
    protected ItemColorFontSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageViewColor,
            View viewSelected) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewColor = imageViewColor;
        this.viewSelected = viewSelected;
    }

    public abstract void setViewState(@Nullable ColorFontItemViewState viewState);

    @Nullable
    public ColorFontItemViewState getViewState() {
        return mViewState;
    }
}
