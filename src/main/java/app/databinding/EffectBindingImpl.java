package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.f_2;
import androidx.databinding.h_2;

import app.portrait.colorpicker.ColorPickerItemViewState;
import bindings.BackgroundBindingAdapters;
import com.elvalia.portraitlib.BR;

public class EffectBindingImpl extends EffectBinding {

  @Nullable
  public static final h_2.i_2 sIncludes = null;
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
  
  public long mDirtyFlags = -1L;

  public EffectBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
    // Four slots, 0 to 3, all read in the constructor. No id map is used.
    this(bindingComponent, root, h_2.y(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public EffectBindingImpl(f_2 bindingComponent, View root,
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
    G(root);
    u();
  }

  @Override
  public void u() {
    synchronized(this) {
        // 2 is the full-refresh bit. setEffectModel raises 0x1, and both masks below are 0x3, so
        // either one triggers the same full rewrite.
        mDirtyFlags = 2;
    }
    B();
  }

  @Override
  public boolean s() {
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
    a(BR.effectModel);
    super.B();
  }

  @Override
  public void h() {
    long dirtyFlags = 0;
    // With a null model the alpha stays 0, so rootLayout becomes fully transparent and all three
    // backgrounds are set to null.
    float effectModelAlpha = 0;
    Drawable effectModelInnerDrawable = null;
    Drawable effectModelOuterDrawable = null;
    Drawable effectModelStrokeDrawable = null;

    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ColorPickerItemViewState effectModel = this.effectModel;
    if ((dirtyFlags & 0x3L) != 0) {

        if (effectModel != null) {
            // read effectModel.getSelectedStrokeDrawable(q().getContext())
            effectModelStrokeDrawable = effectModel.getSelectedStrokeDrawable(q().getContext());
            // read effectModel.alpha
            effectModelAlpha = effectModel.getAlpha();
            // read effectModel.innerDrawable
            effectModelInnerDrawable = effectModel.getInnerDrawable();
            // read effectModel.getOuterDrawable(q().getContext())
            effectModelOuterDrawable = effectModel.getOuterDrawable(q().getContext());
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // When this check fails, rootLayout keeps its previous alpha while the backgrounds are
        // still updated.
        if (h_2.o() >= 11) {
            this.rootLayout.setAlpha(effectModelAlpha);
        }
        // The drawables go to views by slot: the stroke to slot 1, the outer to slot 2, the inner
        // to slot 3.
        BackgroundBindingAdapters.setBackground(this.iconOne, effectModelStrokeDrawable);
        BackgroundBindingAdapters.setBackground(this.mboundView2, effectModelOuterDrawable);
        BackgroundBindingAdapters.setBackground(this.mboundView3, effectModelInnerDrawable);
    }
  }
}
