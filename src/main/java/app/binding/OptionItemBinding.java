package app.binding;

import android.view.View;

import androidx.databinding.h_2;

import app.overlay.OverlayItemViewState;

/**
 * Base for an overlay item. Every view is a field of the subclass.
 */
public abstract class OptionItemBinding extends h_2 {

  /**
   * Bound through setOption, which marks it dirty.
   */
  public OverlayItemViewState option;

  public OptionItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public OverlayItemViewState getOption() {
    return option;
  }

  public abstract void setOption(OverlayItemViewState option);
}
