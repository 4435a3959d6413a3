/*
 * Base shape for a card list item binding: it holds the card, two frame containers and a preview
 * image passed in by a subclass, plus the NoneBackgroundItemViewState that the subclass's setItem
 * stores and getItem returns.
 */
package app.drip.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import lm.NoneBackgroundItemViewState;

public abstract class CardItemBaseBinding extends ViewDataBinding {

    public final CardView card;
    public final FrameLayout container;
    public final FrameLayout previewContainer;
    public final AppCompatImageView previewImage;
    /**
     * Written by the subclass's setItem; it is null until that call is made.
     */
    public NoneBackgroundItemViewState mItem;

    public CardItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CardView card
        , FrameLayout container
        , FrameLayout previewContainer
        , AppCompatImageView previewImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.container = container;
        this.previewContainer = previewContainer;
        this.previewImage = previewImage;
    }

    public abstract void setItem(NoneBackgroundItemViewState item);

    public NoneBackgroundItemViewState getItem() {
        return mItem;
    }
}
