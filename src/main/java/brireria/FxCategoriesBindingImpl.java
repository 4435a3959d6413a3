/*
 * Drives the visibility of tabLayout and progressIndicator from a SelectedItemLoadingStatus.
 * setCategories, also reached through setVariable with the categories id, stores the status and
 * sets bit 0x1; invalidateAll sets 0x2. On the next executeBindings the flags are taken and
 * cleared under the lock, and both visibility values are read from the status. tabLayout then
 * receives the loading value and progressIndicator the ready value.
 */
package brireria;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.fx.SelectedItemLoadingStatus;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.elvalia.imagefxlib.ViewIds;

public class FxCategoriesBindingImpl extends FxCategoriesBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Only fxCategoriesTabLayout and fxRecyclerView are found through this table; they land in slots
   * 3 and 4.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.fxCategoriesTabLayout, 3);
    sViewsWithIds.put(ViewIds.fxRecyclerView, 4);
  }
  // views
  public final LinearLayout rootLayout;
  /**
   * Not exposed by the base class; it exists only in this subclass for the visibility binding.
   */
  public final LinearProgressIndicator progressIndicator;
  // variables
  public long dirtyFlags = -1L;

  public FxCategoriesBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 5 slots: the root at 0, then tabLayout at 1 and progressIndicator at 2, which are not in the
    // id table, then the two mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public FxCategoriesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TabLayout) bindings[1]
        , (TabLayout) bindings[3]
        , (RecyclerView) bindings[4]
        );
    this.tabLayout.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.progressIndicator = (LinearProgressIndicator) bindings[2];
    this.progressIndicator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setCategories(@Nullable SelectedItemLoadingStatus categories) {
    this.categories = categories;
    synchronized(this) {
        // 0x1 flags new categories and 0x2 the initial bind from invalidateAll(). Either one reruns the
        // visibility updates in executeBindings().
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(com.elvalia.imagefxlib.BR.categories);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (com.elvalia.imagefxlib.BR.categories == variableId) {
      setCategories((SelectedItemLoadingStatus) variable);
    }
    else {
      // Unknown ids return false and leave categories untouched.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Read once into a local so both getters use the same status, even if setCategories replaces
    // the field meanwhile.
    SelectedItemLoadingStatus categories = this.categories;

    int categoriesLoadingVisibility = 0;
    int categoriesReadyVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {



      // With a null status both values stay 0, so both views are set VISIBLE. For example, the
      // first pass after construction, with flags 0x2, shows the tabs and the indicator together.
      if (categories != null) {
        // read categories.loadingVisibility
        categoriesLoadingVisibility = categories.getLoadingVisibility();
        // read categories.readyVisibility
        categoriesReadyVisibility = categories.getReadyVisibility();
      }
      if ((dirtyFlags & 0x3L) != 0) {

        this.tabLayout.setVisibility(categoriesLoadingVisibility);
        this.progressIndicator.setVisibility(categoriesReadyVisibility);
      }
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Sets only the initial bit, so the first executeBindings() after construction binds both views.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

}
