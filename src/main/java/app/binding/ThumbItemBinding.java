/*
 * Abstract data-binding base for a row bound to one SelectionIndicatorState. It holds the row's
 * icon image view as a final field filled by the subclass constructor, and leaves setThumb to the
 * subclass to store the state and redraw.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import filter.list.SelectionIndicatorState;

public abstract class ThumbItemBinding extends ViewDataBinding {

  public SelectionIndicatorState thumb;
  public final AppCompatImageView imageViewIcon;

  public ThumbItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageViewIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
  }

  public SelectionIndicatorState getThumb() {
    return thumb;
  }

  public abstract void setThumb(SelectionIndicatorState thumb);
}
