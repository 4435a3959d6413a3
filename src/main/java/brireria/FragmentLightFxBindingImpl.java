/*
 * Concrete binding for the light-effects layout. It declares no variables, so it only locates
 * views and tracks rebind state. The static id table tells mapBindings which array slot each view
 * id fills. The constructor casts those slots into the base fields, links the binding to the root
 * and calls invalidateAll. executeBindings then only clears the dirty flag, because there is
 * nothing to bind.
 */
package brireria;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefxlib.ViewIds;
import com.elvalia.imagefxlib.selection.ImageFXSelectionView;
import com.elvalia.imagefxlib.view.OverlayView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;

public class FragmentLightFxBindingImpl extends FragmentLightFxBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the bindings array, filling slots 1 to 9; slot 0 is taken by
   * the root layout, giving ten slots in all.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.overlayView, 1);
    sViewsWithIds.put(ViewIds.rewardedAndPlusView, 2);
    sViewsWithIds.put(ViewIds.layoutSeekBar, 3);
    sViewsWithIds.put(ViewIds.seekBarAlpha, 4);
    sViewsWithIds.put(ViewIds.imageViewDiff, 5);
    sViewsWithIds.put(ViewIds.cancelApplyHolder, 6);
    sViewsWithIds.put(ViewIds.imageViewCancel, 7);
    sViewsWithIds.put(ViewIds.imageViewApply, 8);
    sViewsWithIds.put(ViewIds.fxSelectionView, 9);
  }
  public final LinearLayout rootLayout;
  /**
   * -1 sets every bit, so the binding counts as dirty until invalidateAll() resets it in the constructor.
   */
  public long dirtyFlags = -1L;

  public FragmentLightFxBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 10 is the array size: the root at index 0 plus the nine mapped ids at indices 1 to 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  public FragmentLightFxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed local fields is why onFieldChange has no cases. The array slots are reordered
    // here to match the base constructor's parameter order; for example, slot 6 goes first as
    // cancelApplyHolder and slot 1 becomes overlayView.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[6]
        , (ImageFXSelectionView) bindings[9]
        , (AppCompatImageView) bindings[8]
        , (AppCompatImageView) bindings[7]
        , (AppCompatImageView) bindings[5]
        , (RelativeLayout) bindings[3]
        , (OverlayView) bindings[1]
        , (RewardedAndPlusView) bindings[2]
        , (AppCompatSeekBar) bindings[4]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // With no variables declared, nothing is stored and true is returned for any id.
    boolean variableSet = true;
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
    synchronized(this) {
        // Only clears the flag and updates no view, so hasPendingBindings turns false after the
        // first pass.
        dirtyFlags = 0;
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
   * Sets only the initial bit; hasPendingBindings() then reports pending work until executeBindings() clears it.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
