/*
 * Abstract binding for a card item layout. The card, two frame layouts and the preview image are
 * fixed at construction, while the cardItem state can be swapped later. setCardItem is left to the
 * subclass, and getCardItem returns whatever is currently stored, which is null until a state is
 * set.
 */
package brireria;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import fx.item.NoneFxItemViewState;

public abstract class FxCardItemBinding extends ViewDataBinding {

  public final CardView cardViewRoot;

  public final FrameLayout containerItem;

  public final FrameLayout frameContainer;

  public final AppCompatImageView imageViewPreview;

  public NoneFxItemViewState cardItem;

  public FxCardItemBinding(Object bindingComponent, View root, int localFieldCount, CardView cardViewRoot,
      FrameLayout containerItem, FrameLayout frameContainer, AppCompatImageView imageViewPreview) {
    super(bindingComponent, root, localFieldCount);
    this.cardViewRoot = cardViewRoot;
    this.containerItem = containerItem;
    this.frameContainer = frameContainer;
    this.imageViewPreview = imageViewPreview;
  }

  public abstract void setCardItem(@Nullable NoneFxItemViewState cardItem);

  @Nullable
  public NoneFxItemViewState getCardItem() {
    return cardItem;
  }
}
