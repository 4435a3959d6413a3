/*
 * Binds one AdjustItemViewState to a row made of a root layout, a divider, an icon and a text
 * label. setItem and invalidateAll each set a dirty bit and ask for a rebind. The framework later
 * runs executeBindings, which reads the state once and pushes the icon, both tints, the text and
 * the divider visibility to the views. Bit 0x1 marks a new item and 0x2 marks a full refresh, and
 * both take the same path.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefilterlib.BR;

import adjust.AdjustItemViewState;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.imagebinding.ImageViewBindingsKt;

public class FilterItemBindingImpl extends FilterItemBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds = null;
  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2 before any
   * binding pass.
   */
  public long dirtyFlags = -1L;
  // views
  public final LinearLayout rootLayout;
  public final View divider;
  public final AppCompatImageView imageViewIcon;
  public final AppCompatTextView textViewLabel;

  public FilterItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a four-slot array from the inflated tree, and the second constructor casts
    // slots 0 to 3 to the root layout, divider, icon and label.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public FilterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.divider = (View) bindings[1];
    this.divider.setTag(null);
    this.imageViewIcon = (AppCompatImageView) bindings[2];
    this.imageViewIcon.setTag(null);
    this.textViewLabel = (AppCompatTextView) bindings[3];
    this.textViewLabel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so a pending 0x1 is replaced; executeBindings tests both bits
      // with the one mask 0x3, so the result is the same.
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
  public void setItem(AdjustItemViewState Item) {
    this.item = Item;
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
      // Snapshot and clear under the lock, so a setItem that runs after this point sets a fresh
      // bit and schedules another pass instead of being lost.
      this.dirtyFlags = 0;
    }
    AdjustItemViewState item = this.item;
    int itemIconDrawableRes = 0;
    int itemTextColor = 0;
    String itemText = null;
    int itemVisibility = 0;
    int itemSelectedTextColor = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null item the defaults are still written, because the first pass has flags 0x2
        // and 0x2 & 0x3 is nonzero: visibility 0 (View.VISIBLE), resource 0, colors 0 (transparent
        // ARGB) and null text.
        if (item != null) {
            itemIconDrawableRes = item.getAdjustIconDrawableRes();
            // getTint colors the icon, while getSelectedTint below colors the label text.
            itemTextColor = item.getTint(getRoot().getContext());
            itemSelectedTextColor = item.getSelectedTint(getRoot().getContext());
            itemText = item.getText(getRoot().getContext());
            itemVisibility = item.getVisibility();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.divider.setVisibility(itemVisibility);
      ImageViewBindingsKt.setImageRes(this.imageViewIcon, itemIconDrawableRes);
      ImageViewBindingsKt.setTint(this.imageViewIcon, itemTextColor);
      TextViewBindingAdapter.setText(this.textViewLabel, itemText);
      this.textViewLabel.setTextColor(itemSelectedTextColor);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Unknown ids return false so the caller knows this layout has no such variable; a matching id
    // with a value of another type throws ClassCastException.
    if (com.elvalia.imagefilterlib.BR.itemViewState == variableId) {
      setItem((AdjustItemViewState) variable);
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
