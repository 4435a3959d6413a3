/*
 * Holds typed references to the card, item container, preview frame and preview image of one
 * drip-list entry, along with the DripStyleViewState it shows; a concrete subclass supplies
 * setItem, and the constructor only stores the views it is handed.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.bralania.DripStyleViewState;

/**
 * Base binding for a drip image at the center of the drip list; laid out as the none item.
 */
public abstract class CenterImageItemBinding extends ViewDataBinding {

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout containerItem;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final AppCompatImageView imageViewPreview;

  /**
   * Public and non-final: getItem returns whatever was last stored here, which is null before any
   * item is set.
   */
  public DripStyleViewState mItem;

  public CenterImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, FrameLayout containerItem,
      FrameLayout previewFrame, AppCompatImageView imageViewPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.containerItem = containerItem;
    this.previewFrame = previewFrame;
    this.imageViewPreview = imageViewPreview;
  }

  /**
   * Each concrete binding decides how the item reaches the views; this base only reads mItem back.
   */
  public abstract void setItem(@Nullable DripStyleViewState item);

  @Nullable
  public DripStyleViewState getItem() {
    return mItem;
  }
}
