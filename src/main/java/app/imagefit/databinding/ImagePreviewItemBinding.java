/*
 * Binds a texture preview tile backed by an ImageTextureItemViewState. It exposes the tile's card,
 * container, overlay and preview image. A concrete subclass implements setItem to store a new
 * state and refresh the tile, and getItem returns what was stored.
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

import texture.ImageTextureItemViewState;

public abstract class ImagePreviewItemBinding extends ViewDataBinding {

    /**
     * The current texture state. It stays null until setItem is called, and the subclass reads it
     * on each binding pass.
     */
    @Bindable
    public ImageTextureItemViewState item;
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
     * Implementations record the state and schedule a rebind. Null is accepted.
     */
    public abstract void setItem(@Nullable ImageTextureItemViewState item);

    /**
     * Returns the stored state as is.
     */
    @Nullable
    public ImageTextureItemViewState getItem() {
        return item;
    }

    /**
     * Takes the card, container, overlay and preview views in that order. The two FrameLayouts
     * must not be swapped.
     */
    public ImagePreviewItemBinding(Object bindingComponent, View view,
            int localFieldCount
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
