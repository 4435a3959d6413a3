/*
 * Holds the list layout's RecyclerView and an optional PortraitItemState model. Subclasses
 * implement setColorModel to store the model and refresh the views. getColorModel just returns
 * whatever was last stored in the public field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import belvitor.PortraitItemState;

public abstract class ColorListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;
  @Nullable
  public PortraitItemState mColorModel;

  public ColorListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
  public abstract void setColorModel(@Nullable PortraitItemState colorModel);
  @Nullable
  public PortraitItemState getColorModel() {
    return mColorModel;
  }
}
