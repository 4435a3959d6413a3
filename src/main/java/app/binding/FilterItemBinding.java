/*
 * Abstract Android data-binding base for a list row that holds one AdjustItemViewState. Subclasses
 * implement setItem to store the state and redraw the row.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import adjust.AdjustItemViewState;

public abstract class FilterItemBinding extends ViewDataBinding {

  public AdjustItemViewState item;

  public FilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public AdjustItemViewState getItem() {
    return item;
  }

  public abstract void setItem(AdjustItemViewState item);
}
