/*
 * Exposes a color picker layout's done button and color RecyclerView as final fields, assigned
 * once after the base binding is built from the root view and its count of observed local fields.
 */
package app.drip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ColorPickerBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView doneButton;

  @NonNull
  public final RecyclerView colorRecyclerView;

  public ColorPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView doneButton, RecyclerView colorRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doneButton = doneButton;
    this.colorRecyclerView = colorRecyclerView;
  }
}
