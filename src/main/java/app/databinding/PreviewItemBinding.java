/*
 * Holds a preview card's CardView, two FrameLayouts and image view, plus an optional
 * PortraitItemViewState. PreviewItemBindingImpl implements setPreviewModel to store the model and
 * refresh the card, and getPreviewModel returns what was last stored.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import ui.portrait.list.PortraitItemViewState;

public abstract class PreviewItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;
  @NonNull
  public final FrameLayout contentFrame;
  @NonNull
  public final FrameLayout overlayFrame;
  @NonNull
  public final AppCompatImageView imageView;
  @Nullable
  public PortraitItemViewState mPreviewModel;

  /**
   * Views are positional; PreviewItemBindingImpl passes slots 0, 2, 1 and 3 in this order, so
   * overlayFrame comes from slot 1.
   */
  public PreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, FrameLayout contentFrame, FrameLayout overlayFrame,
      AppCompatImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.contentFrame = contentFrame;
    this.overlayFrame = overlayFrame;
    this.imageView = imageView;
  }
  public abstract void setPreviewModel(@Nullable PortraitItemViewState previewModel);
  @Nullable
  public PortraitItemViewState getPreviewModel() {
    return mPreviewModel;
  }
}
