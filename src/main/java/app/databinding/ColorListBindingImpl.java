/*
 * Binds the colour list layout: a FrameLayout root, with the portrait selection RecyclerView in
 * binding slot 1. It stores the colour model and tracks dirty flags, but its executeBindings
 * writes to no view, so a rebind only clears the flags.
 */
package app.databinding;

import com.elvalia.portraitlib.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import belvitor.PortraitItemState;

public class ColorListBindingImpl extends ColorListBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // mapBindings is asked for 2 slots: slot 0 is the root and slot 1 is the view with this id.
    sViewsWithIds.put(R.id.recyclerViewPortraitSelection, 1);
  }
  @NonNull
  public final FrameLayout mboundView0;

  public long mDirtyFlags = -1L;

  public ColorListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  public ColorListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // invalidateAll sets 0x2 and setColorModel adds 0x1. hasPendingBindings stays true until
        // executeBindings resets both to 0.
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setColorModel(@Nullable PortraitItemState ColorModel) {
    // The selection is only kept for the view's reads; no view shows it.
    this.mColorModel = ColorModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of the binding are told that colorModel changed before the rebind is requested.
    notifyPropertyChanged(com.elvalia.portraitlib.BR.colorModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, so the colour model is set only through setColorModel.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
