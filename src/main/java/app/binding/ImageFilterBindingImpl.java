/*
 * Wires the image filter screen's views into the base class and keeps layoutBottom and the seek
 * bar in step with state. Of the three setters, only setSaveProgressViewState marks the binding
 * dirty, by setting bit 0x1. invalidateAll sets bit 0x8. executeBindings then copies the stored
 * state's progress visibility to layoutBottom, and it writes the seek bar maximum only when bit
 * 0x8 is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefilterlib.BR;
import com.elvalia.imagefilterlib.SaveProgressViewState;
import com.elvalia.imagefilterlib.ImageFilterFragmentViewState;
import com.elvalia.imagefilterlib.FilterTabViewState;
import com.elvalia.imagefilterlib.R;
import com.elvalia.imagefilterlib.ui.ImageFilterControllerView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFilterBindingImpl extends ImageFilterBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These views are found by id rather than by binding tag, and each id's number is the slot
    // that mapBindings fills in the 13-entry array.
    sViewsWithIds.put(R.id.rewardedAndPlusView, 3);
    sViewsWithIds.put(R.id.layoutImages, 4);
    sViewsWithIds.put(R.id.imageViewFilter, 5);
    sViewsWithIds.put(R.id.imageViewOriginal, 6);
    sViewsWithIds.put(R.id.layoutSeekBar, 7);
    sViewsWithIds.put(R.id.imageViewDiff, 8);
    sViewsWithIds.put(R.id.cancelApplyHolder, 9);
    sViewsWithIds.put(R.id.imageViewCancel, 10);
    sViewsWithIds.put(R.id.imageViewApply, 11);
    sViewsWithIds.put(R.id.imageFilterControllerView, 12);
  }
  public long dirtyFlags = -1L;
  // views
  public final LinearLayout rootLayout;

  public ImageFilterBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  public ImageFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in the base constructor's parameter order, not slot order; for example,
    // slot 9 becomes cancelApplyHolder2 and slot 1 becomes seekBar.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[9]
        , (ImageFilterControllerView) bindings[12]
        , (AppCompatImageView) bindings[11]
        , (AppCompatImageView) bindings[10]
        , (AppCompatImageView) bindings[8]
        , (GPUImageView) bindings[5]
        , (AppCompatImageView) bindings[6]
        , (RelativeLayout) bindings[4]
        , (LinearLayout) bindings[2]
        , (RelativeLayout) bindings[7]
        , (RewardedAndPlusView) bindings[3]
        , (SeekBar) bindings[1]
        );
    // Only slots 0 to 2 are cleared here; the id-mapped views in slots 3 to 12 are left as they
    // are.
    this.layoutBottom.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.seekBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The full-refresh bit here is 0x8, and the mask 0x9 in executeBindings covers both it and
      // the setter's 0x1.
      dirtyFlags = 0x8L;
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
  public void setSaveProgressViewState(SaveProgressViewState Filter) {
    this.cancelApplyHolder = Filter;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Notifies BR.viewState, the same id that setVariable routes to this setter.
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Override
  public void setFilterTabViewState(FilterTabViewState filterTabViewState) {
    this.filterTabViewState = filterTabViewState;
  }

  @Override
  public void setViewState(ImageFilterFragmentViewState viewState) {
    this.viewState = viewState;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SaveProgressViewState filter = cancelApplyHolder;
    int cancelApplyHolderVisibility = 0;

    // Example: after only a setter call the flags are 0x1, and 0x1 & 0x9 = 0x1, so this branch
    // runs; after invalidateAll the flags are 0x8, and 0x8 & 0x9 = 0x8, so it runs too.
    if ((dirtyFlags & 0x9L) != 0) {
        // A null state leaves visibility at 0 (View.VISIBLE), so layoutBottom is shown.
        if (filter != null) {
            cancelApplyHolderVisibility = filter.getProgressVisibility();
        }
    }
    if ((dirtyFlags & 0x9L) != 0) {
      this.layoutBottom.setVisibility(cancelApplyHolderVisibility);
    }
    // Runs only on a full refresh; setSaveProgressViewState alone never reapplies the maximum of 100.
    if ((dirtyFlags & 0x8L) != 0) {
      this.seekBar.setMax(100);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only viewState is accepted, and it goes to the save-progress setter, so the value must be a
    // SaveProgressViewState or the cast throws; other ids return false.
    if (com.elvalia.imagefilterlib.BR.viewState == variableId) {
      setSaveProgressViewState((SaveProgressViewState) variable);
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
