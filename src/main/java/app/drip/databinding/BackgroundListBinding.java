/*
 * Holds a layout's RecyclerView together with the DripViewItemState it shows. Subclasses implement
 * setItems to store the state in mItems; getItems only reads that field, so it returns null until
 * a state is set.
 */
package app.drip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.drip.DripViewItemState;

public abstract class BackgroundListBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView itemsRecycler;

  public DripViewItemState mItems;

  public BackgroundListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView itemsRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemsRecycler = itemsRecycler;
  }

  /**
   * Implementations are expected to keep the value in mItems so getItems can return it.
   */
  public abstract void setItems(@Nullable DripViewItemState items);

  @Nullable
  public DripViewItemState getItems() {
    return mItems;
  }
}
