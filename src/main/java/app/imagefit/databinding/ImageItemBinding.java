/*
 * Binds the "none" texture tile in a list. It keeps a bindable NoneTextureItemViewState and the
 * tile's card, two frame layouts and a preview image. A concrete subclass implements setItem so
 * that a new item updates the tile, while getItem simply returns the stored field.
 */
package app.imagefit.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import texture.NoneTextureItemViewState;

public abstract class ImageItemBinding extends ViewDataBinding {

    /**
     * The current item state. It is null until setItem is called, and the subclass reads it during
     * each binding pass.
     */
    @Bindable
    public NoneTextureItemViewState item;
    /* views */
    @NonNull
    public final CardView cardView;
    @NonNull
    public final FrameLayout containerLayout;
    @NonNull
    public final FrameLayout overlayLayout;
    @NonNull
    public final AppCompatImageView previewImage;

    /**
     * Implementations store the item and schedule a rebind. A null item is allowed.
     */
    public abstract void setItem(@Nullable NoneTextureItemViewState item);

    /**
     * Returns the last value given to setItem, with no copy.
     */
    @Nullable
    public NoneTextureItemViewState getItem() {
        return item;
    }

    /**
     * Takes the card, container, overlay and preview views in that order.
     */
    public ImageItemBinding(Object bindingComponent, View view, int localFieldCount
            , CardView cardView, FrameLayout containerLayout, FrameLayout overlayLayout
            , AppCompatImageView previewImage
    ) {
        super(bindingComponent, view, localFieldCount);
        this.cardView = (CardView) cardView;
        this.containerLayout = (FrameLayout) containerLayout;
        this.overlayLayout = (FrameLayout) overlayLayout;
        this.previewImage = (AppCompatImageView) previewImage;
    }

}
