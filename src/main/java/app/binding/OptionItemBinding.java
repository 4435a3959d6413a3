/*
 * Abstract data-binding base for a row bound to one OverlayItemViewState; subclasses implement
 * setOption to store the state and schedule a redraw.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.overlay.OverlayItemViewState;

public abstract class OptionItemBinding extends ViewDataBinding {

  public OverlayItemViewState option;

  public OptionItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public OverlayItemViewState getOption() {
    return option;
  }

  public abstract void setOption(OverlayItemViewState option);
}
