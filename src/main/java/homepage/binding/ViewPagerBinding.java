/*
 * Holds the data-binding view reference for a layout with one SelectiveViewPager for stories,
 * passing the binding component, root and observed-field count to ViewDataBinding.
 */
package homepage.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elvalia.homepagelib.utils.SelectiveViewPager;

public abstract class ViewPagerBinding extends ViewDataBinding {
  public final SelectiveViewPager viewPagerStories;

  public ViewPagerBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final SelectiveViewPager viewPagerStories) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPagerStories = viewPagerStories;
  }
}
