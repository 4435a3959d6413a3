/*
 * Drives four views of an effect item from a ColorPickerItemViewState. The constructor looks the
 * views up and schedules a first bind. setEffectModel and invalidateAll set bits in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock, reads
 * the model and applies an alpha and three backgrounds. Bit 0x1 means the model changed and bit
 * 0x2 means a full refresh; either one triggers the same full update.
 */
package app.databinding;

import com.elvalia.portraitlib.R;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.portrait.colorpicker.ColorPickerItemViewState;
import androidx.databinding.adapters.ViewBindingAdapter;
import com.elvalia.portraitlib.BR;

public class EffectBindingImpl extends EffectBinding {

  /**
   * Both are null: there are no included layouts and no views found by id, so mapBindings finds
   * all four views through their binding tags.
   */
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  public final RelativeLayout rootLayout;
  @NonNull
  public final View iconOne;
  @NonNull
  public final AppCompatImageView mboundView2;
  @NonNull
  public final AppCompatImageView mboundView3;
  
  /**
   * Starts with every bit set, so hasPendingBindings is true even before the constructor's
   * invalidateAll narrows the value to 0x2.
   */
  public long mDirtyFlags = -1L;

  public EffectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public EffectBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.iconOne = (View) bindings[1];
    this.iconOne.setTag(null);
    this.mboundView2 = (AppCompatImageView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (AppCompatImageView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the flags rather than ORing into them, which drops a pending 0x1; that is
        // harmless because 0x2 triggers exactly the same work.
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
  public void setEffectModel(@Nullable ColorPickerItemViewState EffectModel) {
    this.effectModel = EffectModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.effectModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    float effectModelAlpha = 0;
    Drawable effectModelInnerDrawable = null;
    Drawable effectModelOuterDrawable = null;
    Drawable effectModelStrokeDrawable = null;

    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Copying and zeroing the flags under the lock lets a setter that runs during the bind set
        // a fresh bit and get its own rebind, instead of having its bit wiped.
        mDirtyFlags = 0;
    }
    ColorPickerItemViewState effectModel = this.effectModel;
    if ((dirtyFlags & 0x3L) != 0) {

        // With no model every value keeps its default: alpha 0 makes the whole item transparent,
        // and all three backgrounds are cleared to null.
        if (effectModel != null) {
            // read effectModel.getSelectedStrokeDrawable(getRoot().getContext())
            effectModelStrokeDrawable = effectModel.getSelectedStrokeDrawable(getRoot().getContext());
            // read effectModel.alpha
            effectModelAlpha = effectModel.getAlpha();
            // read effectModel.innerDrawable
            effectModelInnerDrawable = effectModel.getInnerDrawable();
            // read effectModel.getOuterDrawable(getRoot().getContext())
            effectModelOuterDrawable = effectModel.getOuterDrawable(getRoot().getContext());
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // setAlpha exists only from API 11, so builds for older platforms skip it.
        if (getBuildSdkInt() >= 11) {
            this.rootLayout.setAlpha(effectModelAlpha);
        }
        ViewBindingAdapter.setBackground(this.iconOne, effectModelStrokeDrawable);
        ViewBindingAdapter.setBackground(this.mboundView2, effectModelOuterDrawable);
        ViewBindingAdapter.setBackground(this.mboundView3, effectModelInnerDrawable);
    }
  }

  /**
   * Returns false for every id, so this binding accepts no variable through the generic path; use
   * setEffectModel instead.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * No observable fields are tracked, so changes inside the model reach the views only when the
   * setter or invalidateAll runs again.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
