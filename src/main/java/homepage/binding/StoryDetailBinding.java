/*
 * Declares the data-binding holder for a story detail page. It keeps typed view references and a
 * detail variable of type FilterGroupViewState. setDetail is left abstract so that a concrete
 * subclass stores the value and schedules a rebind; getDetail reads back the stored value.
 */
package homepage.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.elvalia.homepagelib.stories.detail.FilterGroupViewState;
import com.elvalia.homepagelib.stories.detail.StoryIndicatorLayout;

public abstract class StoryDetailBinding extends ViewDataBinding {
  public final AppCompatImageView avatarImage;

  public final AppCompatImageView storyImage;

  public final RelativeLayout avatarLayout;

  public final LinearLayout clickToTryLayout;

  public final RelativeLayout rootLayout;

  public final StoryIndicatorLayout progressLayout;

  public final AppCompatTextView tryNowText;

  /**
   * The detail set through setDetail in the subclass; it stays null until setDetail is called, and
   * getDetail returns it unchanged.
   */
  protected FilterGroupViewState mDetail;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observed fields.
   */
  public StoryDetailBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final AppCompatImageView avatarImage,
      final AppCompatImageView storyImage, final RelativeLayout avatarLayout,
      final LinearLayout clickToTryLayout, final RelativeLayout rootLayout,
      final StoryIndicatorLayout progressLayout, final AppCompatTextView tryNowText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.storyImage = storyImage;
    this.avatarLayout = avatarLayout;
    this.clickToTryLayout = clickToTryLayout;
    this.rootLayout = rootLayout;
    this.progressLayout = progressLayout;
    this.tryNowText = tryNowText;
  }

  public abstract void setDetail(FilterGroupViewState detail);

  public FilterGroupViewState getDetail() {
    return mDetail;
  }
}
