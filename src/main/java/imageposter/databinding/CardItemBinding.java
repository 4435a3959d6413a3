/*
 * Base data-binding class for a card layout. It keeps the four view references passed up by its
 * subclass and the current ImageItemViewState, which the subclass's setItem stores and then pushes
 * into the views.
 */
package imageposter.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.poster2.ImageItemViewState;

public abstract class CardItemBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setItem, and getItem only returns it. Assigning this field
     * directly marks nothing for rebinding.
     */
    public ImageItemViewState item;

    public final CardView cardView;
    public final FrameLayout frameContainer;
    public final View overlayView;
    public final AppCompatImageView previewImage;

    public CardItemBinding(Object bindingComponent, View root, int localFieldCount
            , CardView cardView, FrameLayout frameContainer, View overlayView, AppCompatImageView previewImage) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.frameContainer = frameContainer;
        this.overlayView = overlayView;
        this.previewImage = previewImage;
    }


    public abstract void setItem(ImageItemViewState item);

    public ImageItemViewState getItem() {
        return item;
    }
}
