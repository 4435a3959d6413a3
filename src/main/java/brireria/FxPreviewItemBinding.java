/*
 * Abstract binding for an effect preview item. The card, two frame layouts and the preview image
 * are fixed at construction, and a replaceable ImageFxItemViewState drives what the subclass
 * shows. setItem is left to the subclass, and getItem returns the stored state, which is null
 * until one is set.
 */
package brireria;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import fx.item.ImageFxItemViewState;

public abstract class FxPreviewItemBinding extends ViewDataBinding {

  public final CardView cardViewRoot;

  public final FrameLayout containerItem;

  public final FrameLayout frameContainer;

  public final AppCompatImageView imageViewPreview;

  public ImageFxItemViewState item;

  public FxPreviewItemBinding(Object bindingComponent, View root, int localFieldCount, CardView cardViewRoot,
      FrameLayout containerItem, FrameLayout frameContainer, AppCompatImageView imageViewPreview) {
    super(bindingComponent, root, localFieldCount);
    this.cardViewRoot = cardViewRoot;
    this.containerItem = containerItem;
    this.frameContainer = frameContainer;
    this.imageViewPreview = imageViewPreview;
  }

  public abstract void setItem(@Nullable ImageFxItemViewState item);

  @Nullable
  public ImageFxItemViewState getItem() {
    return item;
  }
}
