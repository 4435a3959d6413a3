/*
 * Abstract data-binding base for a row bound to one GlitchFilterItemViewState; subclasses
 * implement setProgress to store it and redraw the row's views.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.glitch.GlitchFilterItemViewState;

public abstract class ProgressItemBinding extends ViewDataBinding {

  public GlitchFilterItemViewState progress;

  public ProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public GlitchFilterItemViewState getProgress() {
    return progress;
  }

  public abstract void setProgress(GlitchFilterItemViewState progress);
}
