/*
 * Abstract data-binding base for a row bound to one FilterItemState. It holds the row's icon image
 * view, passed in by the subclass constructor, and leaves setPreview to the subclass to store the
 * state and redraw.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import filter.list.FilterItemState;

public abstract class PreviewItemBinding extends ViewDataBinding {

  public FilterItemState preview;
  public final AppCompatImageView imageViewIcon;

  public PreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageViewIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
  }

  public FilterItemState getPreview() {
    return preview;
  }

  public abstract void setPreview(FilterItemState preview);
}
