/*
 * Abstract data-binding base for a row bound to one SelectedVisibilityItemState. It holds the
 * row's icon image view as a final field set by the subclass constructor, and leaves setFx to the
 * subclass to store the state and redraw.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.overlay.SelectedVisibilityItemState;

public abstract class ItemOverlayListNoneBinding extends ViewDataBinding {

  public SelectedVisibilityItemState fx;
  public final AppCompatImageView imageViewIcon;

  public ItemOverlayListNoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageViewIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
  }

  public SelectedVisibilityItemState getFx() {
    return fx;
  }

  public abstract void setFx(SelectedVisibilityItemState fx);
}
