/*
 * Abstract data-binding base for a row bound to one PlaceholderItemViewState, exposing the row's
 * icon image view, which the subclass constructor passes in. setGlitch is left to the subclass,
 * which stores the state and requests a redraw.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.glitch.PlaceholderItemViewState;

public abstract class GlitchItemBinding extends ViewDataBinding {

  public PlaceholderItemViewState glitch;
  public final AppCompatImageView imageViewIcon;

  public GlitchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageViewIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
  }

  public PlaceholderItemViewState getGlitch() {
    return glitch;
  }

  public abstract void setGlitch(PlaceholderItemViewState glitch);
}
