/*
 * Abstract base for a view binding that exposes nine views of one layout as typed final fields,
 * from the overlay and selection views to the alpha seek bar and the apply, cancel and diff image
 * views. A subclass finds the views and hands them to the constructor. The constructor first sets
 * up the ViewDataBinding base with the component, root and observed-field count, then stores each
 * view. Because the fields are final, they point at the same views for the life of the binding.
 */
package brireria;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefxlib.selection.ImageFXSelectionView;
import com.elvalia.imagefxlib.view.OverlayView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;

public abstract class FragmentLightFxBinding extends ViewDataBinding {

  public final RelativeLayout cancelApplyHolder;
  public final ImageFXSelectionView fxSelectionView;
  public final AppCompatImageView imageViewApply;
  public final AppCompatImageView imageViewCancel;
  public final AppCompatImageView imageViewDiff;
  public final RelativeLayout layoutSeekBar;
  public final OverlayView overlayView;
  public final RewardedAndPlusView rewardedAndPlusView;
  public final AppCompatSeekBar seekBarAlpha;

  /**
   * The parameter order differs from the field order, so callers must pass the views positionally
   * in exactly this sequence.
   */
  public FragmentLightFxBinding(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout cancelApplyHolder, ImageFXSelectionView fxSelectionView,
      AppCompatImageView imageViewApply, AppCompatImageView imageViewCancel,
      AppCompatImageView imageViewDiff, RelativeLayout layoutSeekBar, OverlayView overlayView,
      RewardedAndPlusView rewardedAndPlusView, AppCompatSeekBar seekBarAlpha) {
    super(bindingComponent, root, localFieldCount);
    this.cancelApplyHolder = cancelApplyHolder;
    this.fxSelectionView = fxSelectionView;
    this.imageViewApply = imageViewApply;
    this.imageViewCancel = imageViewCancel;
    this.imageViewDiff = imageViewDiff;
    this.layoutSeekBar = layoutSeekBar;
    this.overlayView = overlayView;
    this.rewardedAndPlusView = rewardedAndPlusView;
    this.seekBarAlpha = seekBarAlpha;
  }
}
