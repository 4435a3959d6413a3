package homepage.binding;

import android.view.View;

import com.elvalia.homepagelib.utils.SelectiveViewPager;

/**
 * Abstract holder for the pager view, which the constructor receives and stores as final.
 */
public abstract class ViewPagerBinding extends androidx.databinding.h_2 {
  public final SelectiveViewPager pager;

  public ViewPagerBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final SelectiveViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
  }
}
