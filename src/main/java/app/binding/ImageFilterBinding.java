/*
 * Holds the image filter screen's state objects and final references to its views, among them a
 * GPUImageView, the original image, a seek bar, cancel and apply buttons, a controller view and a
 * rewarded/plus view. The subclass constructor resolves each view and passes them in one by one.
 * Only the subclass decides which state changes reach the views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefilterlib.SaveProgressViewState;
import com.elvalia.imagefilterlib.ImageFilterFragmentViewState;
import com.elvalia.imagefilterlib.FilterTabViewState;
import com.elvalia.imagefilterlib.ui.ImageFilterControllerView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public abstract class ImageFilterBinding extends ViewDataBinding {

  /**
   * Set through setSaveProgressViewState. In the subclass its progress visibility
   * drives layoutBottom.
   */
  public SaveProgressViewState cancelApplyHolder;
  public ImageFilterFragmentViewState viewState;
  /**
   * filterTabViewState and viewState have getters here, but their subclass setters only store the
   * value, so changing either redraws nothing.
   */
  public FilterTabViewState filterTabViewState;
  /**
   * Holds the layout with id cancelApplyHolder, not the state object kept in the cancelApplyHolder
   * field above.
   */
  public final RelativeLayout cancelApplyHolder2;
  public final ImageFilterControllerView imageFilterControllerView;
  public final AppCompatImageView imageViewApply;
  public final AppCompatImageView imageViewCancel;
  public final AppCompatImageView imageViewDiff;
  /**
   * No binding expression in the subclass writes to this view.
   */
  public final GPUImageView imageViewFilter;
  public final AppCompatImageView imageViewOriginal;
  public final RelativeLayout layoutImages;
  public final LinearLayout layoutBottom;
  public final RelativeLayout layoutSeekBar;
  public final RewardedAndPlusView rewardedAndPlusView;
  /**
   * The subclass sets its maximum to 100 on a full refresh.
   */
  public final SeekBar seekBar;

  /**
   * Each view argument is stored unchanged in its final field; the subclass casts each one from
   * the array that mapBindings filled.
   */
  public ImageFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout cancelApplyHolder2, ImageFilterControllerView imageFilterControllerView,
      AppCompatImageView imageViewApply, AppCompatImageView imageViewCancel,
      AppCompatImageView imageViewDiff, GPUImageView imageViewFilter,
      AppCompatImageView imageViewOriginal, RelativeLayout layoutImages, LinearLayout layoutBottom,
      RelativeLayout layoutSeekBar, RewardedAndPlusView rewardedAndPlusView, SeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelApplyHolder2 = cancelApplyHolder2;
    this.imageFilterControllerView = imageFilterControllerView;
    this.imageViewApply = imageViewApply;
    this.imageViewCancel = imageViewCancel;
    this.imageViewDiff = imageViewDiff;
    this.imageViewFilter = imageViewFilter;
    this.imageViewOriginal = imageViewOriginal;
    this.layoutImages = layoutImages;
    this.layoutBottom = layoutBottom;
    this.layoutSeekBar = layoutSeekBar;
    this.rewardedAndPlusView = rewardedAndPlusView;
    this.seekBar = seekBar;
  }

  public abstract void setSaveProgressViewState(SaveProgressViewState cancelApplyHolder);

  public FilterTabViewState getFilterTabViewState() {
    return filterTabViewState;
  }

  public abstract void setFilterTabViewState(FilterTabViewState filterTabViewState);

  public ImageFilterFragmentViewState getViewState() {
    return viewState;
  }

  public abstract void setViewState(ImageFilterFragmentViewState viewState);
}
