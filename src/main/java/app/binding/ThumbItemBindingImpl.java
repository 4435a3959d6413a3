/*
 * Binds one SelectionIndicatorState to a row whose only bound value is its content layout's
 * visibility. setThumb sets dirty bit 0x1 and invalidateAll sets 0x2, and either one makes the
 * next executeBindings read getSelectedVisibility and apply it. The view with id imageViewFilter
 * is found by id and handed to the base class as imageViewIcon.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefilterlib.BR;
import com.elvalia.imagefilterlib.R;

import filter.list.SelectionIndicatorState;

public class ThumbItemBindingImpl extends ThumbItemBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Maps id imageViewFilter to slot 2 of a three-slot array, which the constructor passes up as
    // imageViewIcon.
    sViewsWithIds.put(R.id.imageViewFilter, 2);
  }
  public long dirtyFlags = -1L;
  // views
  public final LinearLayout rootLayout;
  public final RelativeLayout layoutContent;

  public ThumbItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  public ThumbItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.layoutContent = (RelativeLayout) bindings[1];
    this.layoutContent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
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

  @Override
  public void setThumb(SelectionIndicatorState Thumb) {
    // The state is stored before the lock is taken, so the dirty bit and rebind request that
    // follow lead the next pass to read this value.
    this.thumb = Thumb;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemViewState);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Copy and clear under the lock, so a setThumb after this point sets a new bit and requests
      // another pass.
      this.dirtyFlags = 0;
    }
    SelectionIndicatorState thumb = this.thumb;
    int thumbSelectedVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        if (thumb != null) {
            // A null state leaves visibility at 0, which is View.VISIBLE, so the content layout is
            // shown.
            thumbSelectedVisibility = thumb.getSelectedVisibility();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.layoutContent.setVisibility(thumbSelectedVisibility);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (com.elvalia.imagefilterlib.BR.itemViewState == variableId) {
      setThumb((SelectionIndicatorState) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
