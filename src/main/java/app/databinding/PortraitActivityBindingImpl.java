/*
 * Keeps the portrait screen's controls in step with four state objects. The constructor maps
 * eighteen slots (0 to 8 by binding tag, 9 to 17 by the ids in sViewsWithIds) and then calls
 * invalidateAll. Each setter stores its object, sets its own bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears the flags, reads only the state values whose
 * masks match, and updates only the views those values feed. As a result, one setter call touches
 * only the views that depend on its state.
 */
package app.databinding;

import com.elvalia.portraitlib.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.portraitlib.BR;
import com.elvalia.portraitlib.PortraitCropBitmapCreateViewState;
import com.elvalia.portraitlib.PortraitOverlayViewState;
import com.elvalia.portraitlib.PortraitSaveViewState;
import com.elvalia.portraitlib.SegmentationLoadingViewState;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.content.res.ColorStateList;
import view.visibility.ViewVisibilityKt;

public class PortraitActivityBindingImpl extends PortraitActivityBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // These views are located by id rather than by tag. The numbers are their slots, which the
    // constructor passes to the base class; for example, bannerAd is slot 13 and
    // portraitControllerView is slot 17.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBarLayout, 9);
    sViewsWithIds.put(R.id.layoutAppBarActions, 10);
    sViewsWithIds.put(R.id.imageViewBack, 11);
    sViewsWithIds.put(R.id.cardBannerAd, 12);
    sViewsWithIds.put(R.id.bannerAd, 13);
    sViewsWithIds.put(R.id.overlayViewContainer, 14);
    sViewsWithIds.put(R.id.overlayView, 15);
    sViewsWithIds.put(R.id.onBoardingGestureView, 16);
    sViewsWithIds.put(R.id.portraitControllerView, 17);
  }
  // views
  @NonNull
  public final RelativeLayout mboundView0;
  @NonNull
  public final AppCompatTextView mboundView1;
  @NonNull
  public final ProgressBar mboundView4;
  @NonNull
  public final ProgressBar mboundView8;

  // Dirty bits: 0x1 portrait, 0x2 overlay, 0x4 preview, 0x8 controller view model,
  // 0x10 the bindings that depend on no variable.
  public long mDirtyFlags = -1L;

  public PortraitActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  public PortraitActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(com.google.android.material.appbar.AppBarLayout) bindings[9]
        ,(com.telriro.ads.banner.PhShimmerBannerAdView) bindings[13]
        ,(androidx.cardview.widget.CardView) bindings[12]
        ,(androidx.appcompat.widget.AppCompatImageView) bindings[11]
        ,(androidx.appcompat.widget.AppCompatImageView) bindings[5]
        ,(androidx.appcompat.widget.AppCompatImageView) bindings[6]
        ,(android.widget.RelativeLayout) bindings[10]
        ,(android.widget.LinearLayout) bindings[2]
        ,(android.widget.LinearLayout) bindings[7]
        ,(android.widget.LinearLayout) bindings[3]
        ,(com.elvalia.portraitlib.util.onboarding.OnboardingGestureView) bindings[16]
        ,(com.elvalia.portraitlib.PortraitOverlayView) bindings[15]
        ,(android.widget.RelativeLayout) bindings[14]
        ,(com.elvalia.portraitlib.view.main.PortraitControllerView) bindings[17]
        );
    // Only views found by binding tag have their tags cleared; the views located by id keep
    // theirs.
    this.imageViewAction1.setTag(null);
    this.imageViewAction2.setTag(null);
    this.layoutOptionOne.setTag(null);
    this.layoutOptionTwo.setTag(null);
    this.layoutOptionThree.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (AppCompatTextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView4 = (ProgressBar) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView8 = (ProgressBar) bindings[8];
    this.mboundView8.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only the 0x10 bit, yet every mask in executeBindings includes 0x10. This call
        // therefore refreshes every view, including the spinner tints, which nothing else
        // refreshes.
        mDirtyFlags = 16;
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
  public void setPortraitViewModel(@Nullable SegmentationLoadingViewState PortraitViewModel) {
    this.portraitViewModel = PortraitViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.portraitViewModel);
    super.requestRebind();
  }
  @Override
  public void setPreviewViewModel(@Nullable PortraitCropBitmapCreateViewState PreviewViewModel) {
    this.previewViewModel = PreviewViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.previewViewModel);
    super.requestRebind();
  }
  @Override
  public void setControllerViewModel(@Nullable PortraitSaveViewState ControllerViewModel) {
    this.controllerViewModel = ControllerViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.controllerViewModel);
    super.requestRebind();
  }
  @Override
  public void setOverlayViewModel(@Nullable PortraitOverlayViewState OverlayViewModel) {
    this.overlayViewModel = OverlayViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.overlayViewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    java.lang.String overlayViewModelOverlayText = null;
    int portraitViewModelLoadingVisibility = 0;
    int controllerViewModelProgressVisibility = 0;
    int previewViewModelVisibility = 0;
    int controllerViewModelResultVisibility = 0;

    // Taking and zeroing the flags under the lock lets a setter that runs during the bind set a
    // fresh bit and schedule another pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    SegmentationLoadingViewState portraitViewModel = this.portraitViewModel;
    PortraitOverlayViewState overlayViewModel = this.overlayViewModel;
    PortraitCropBitmapCreateViewState previewViewModel = this.previewViewModel;
    PortraitSaveViewState controllerViewModel = this.controllerViewModel;

    // 0x1d is 0x10, 0x8, 0x4 and 0x1 combined. The loading visibility is therefore read when the
    // portrait state or either state it is combined with changes, or on a full refresh. Example:
    // setPreviewViewModel alone leaves 0x4, which matches 0x1d and 0x15 but not 0x19, 0x18 or
    // 0x12, so only layoutOptionTwo is updated.
    if ((dirtyFlags & 0x1dL) != 0) {

        if (portraitViewModel != null) {
            // read portraitViewModel.loadingVisibility
            portraitViewModelLoadingVisibility = portraitViewModel.getLoadingVisibility();
        }
    }
    // 0x12 is the overlay bit plus the full-refresh bit.
    if ((dirtyFlags & 0x12L) != 0) {

        if (overlayViewModel != null) {
            // read overlayViewModel.getOverlayText(getRoot().getContext())
            overlayViewModelOverlayText = overlayViewModel.getOverlayText(getRoot().getContext());
        }
    }
    // 0x15 covers the preview bit, the portrait bit and full refresh, which are the inputs of
    // layoutOptionTwo.
    if ((dirtyFlags & 0x15L) != 0) {

        if (previewViewModel != null) {
            // read previewViewModel.visibility
            previewViewModelVisibility = previewViewModel.getVisibility();
        }
    }
    // 0x19 covers the controller bit, the portrait bit and full refresh, which are the inputs of
    // the two action images and layoutOptionThree.
    if ((dirtyFlags & 0x19L) != 0) {

        if (controllerViewModel != null) {
            // read controllerViewModel.resultVisibility
            controllerViewModelResultVisibility = controllerViewModel.getResultVisibility();
        }
        // Progress visibility feeds only layoutOptionOne, so a portrait change alone (0x1) skips
        // reading it.
        if ((dirtyFlags & 0x18L) != 0) {

                if (controllerViewModel != null) {
                    // read controllerViewModel.progressVisibility
                    controllerViewModelProgressVisibility = controllerViewModel.getProgressVisibility();
                }
        }
    }
    // Each helper call gets the view plus the controller's result visibility and the portrait
    // loading visibility; when a state is null, the matching value is 0.
    if ((dirtyFlags & 0x19L) != 0) {
        ViewVisibilityKt.setImageVisibility(this.imageViewAction1, controllerViewModelResultVisibility, portraitViewModelLoadingVisibility);
        ViewVisibilityKt.setImageVisibility(this.imageViewAction2, controllerViewModelResultVisibility, portraitViewModelLoadingVisibility);
        ViewVisibilityKt.setGroupVisibility(this.layoutOptionThree, controllerViewModelResultVisibility, portraitViewModelLoadingVisibility);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        // Unlike the other option layouts, this one is set directly from a single value.
        this.layoutOptionOne.setVisibility(controllerViewModelProgressVisibility);
    }
    if ((dirtyFlags & 0x15L) != 0) {
        ViewVisibilityKt.setGroupVisibility(this.layoutOptionTwo, previewViewModelVisibility, portraitViewModelLoadingVisibility);
    }
    if ((dirtyFlags & 0x12L) != 0) {
        // A null overlay state, or a null text, is passed through to
        // TextViewBindingAdapter.setText as null.
        TextViewBindingAdapter.setText(this.mboundView1, overlayViewModelOverlayText);
    }
    // Only invalidateAll and the initial all-ones value set 0x10. Both spinners are therefore
    // tinted with color_white only at the first bind and after later full refreshes.
    if ((dirtyFlags & 0x10L) != 0) {
        this.mboundView4.setIndeterminateTintList(ColorStateList.valueOf(getColorFromResource(this.mboundView4, R.color.color_white)));
        this.mboundView8.setIndeterminateTintList(ColorStateList.valueOf(getColorFromResource(this.mboundView8, R.color.color_white)));
    }
  }

  /**
   * Rejects every variable id; use the four typed setters instead.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * No observable fields are registered, so changes inside a state object reach the views only
   * after its setter or invalidateAll runs again.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
