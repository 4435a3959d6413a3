/*
 * Abstract binding for the categories layout. It holds two tab layouts and the effects recycler
 * view as final fields, plus a mutable categories status that the subclass sets through
 * setCategories. Unlike the item bindings there is no getter, so callers read the public field
 * directly.
 */
package brireria;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.fx.SelectedItemLoadingStatus;
import com.google.android.material.tabs.TabLayout;

public abstract class FxCategoriesBinding extends ViewDataBinding {

  public final TabLayout tabLayout;
  public final TabLayout fxCategoriesTabLayout;
  public final RecyclerView fxRecyclerView;

  public SelectedItemLoadingStatus categories;

  public FxCategoriesBinding(Object bindingComponent, View root, int localFieldCount,
      TabLayout tabLayout, TabLayout fxCategoriesTabLayout, RecyclerView fxRecyclerView) {
    super(bindingComponent, root, localFieldCount);
    this.tabLayout = tabLayout;
    this.fxCategoriesTabLayout = fxCategoriesTabLayout;
    this.fxRecyclerView = fxRecyclerView;
  }

  public abstract void setCategories(@Nullable SelectedItemLoadingStatus categories);
}
