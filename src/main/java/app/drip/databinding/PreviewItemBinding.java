/*
 * Declares a preview item's card, container, preview frame and preview image, plus the
 * NoneDripStyleViewState held in mItem. The constructor fixes all four views once. setItem is left
 * to subclasses, which store the item and schedule a rebind. getItem returns mItem, which is null
 * until an item is set.
 */
package app.drip.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.bralania.NoneDripStyleViewState;

public abstract class PreviewItemBinding extends ViewDataBinding {

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout containerItem;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final AppCompatImageView imageViewPreview;

  public NoneDripStyleViewState mItem;

  public PreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, FrameLayout containerItem,
      FrameLayout previewFrame, AppCompatImageView imageViewPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.containerItem = containerItem;
    this.previewFrame = previewFrame;
    this.imageViewPreview = imageViewPreview;
  }

  public abstract void setItem(@Nullable NoneDripStyleViewState item);

  @Nullable
  public NoneDripStyleViewState getItem() {
    return mItem;
  }
}
