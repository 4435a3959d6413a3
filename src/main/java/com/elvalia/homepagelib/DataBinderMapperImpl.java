/*
 * Resolves this module's eight layouts to their data binding classes. A static table turns each
 * R.layout id into a local number, and getDataBinder switches on that number after checking the
 * root view's tag. getLayoutId walks the same table backwards from a tag string.
 * collectDependencies lists three further mappers, and convertBrIdToString turns binding variable
 * ids into names. Ids and tags it does not know give null or 0.
 */
package com.elvalia.homepagelib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import homepage.binding.FragmentStoryPagerBinding;
import homepage.binding.HomePageBinding;
import homepage.binding.HomePageProgressBinding;
import homepage.binding.IncludeFiveButtonsBinding2;
import homepage.binding.IncludeFourButtonsBinding2;
import homepage.binding.IncludeTwoButtonsBinding2;
import homepage.binding.StaticItemBindingImpl;
import homepage.binding.StoryDetailBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 8 with no gaps. 0 stays unused because SparseIntArray.get returns
   * 0 for an absent key, and LAYOUT_NAMES is indexed by local number minus one.
   */
  private static final int LAYOUT_FRAGMENTSTORYITEM = 1;

  private static final int LAYOUT_FRAGMENTSTORYPAGER = 2;

  private static final int LAYOUT_INCLUDEFIVEBUTTONS = 3;

  private static final int LAYOUT_INCLUDEFOURBUTTONS = 4;

  private static final int LAYOUT_INCLUDETWOBUTTONS = 5;

  private static final int LAYOUT_ITEMSTORYFEED = 6;

  private static final int LAYOUT_VIEWHOMEPAGE = 7;

  private static final int LAYOUT_VIEWITEMSTORYINDICATOR = 8;

  /**
   * Keyed by R.layout id and valued by local number, with a capacity that fits the eight entries.
   * Two layouts sharing a resource id would overwrite one another here.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(8);

  static {
    layoutIds.put(R.layout.fragment_story_item, LAYOUT_FRAGMENTSTORYITEM);
    layoutIds.put(R.layout.fragment_story_pager, LAYOUT_FRAGMENTSTORYPAGER);
    layoutIds.put(R.layout.include_five_buttons, LAYOUT_INCLUDEFIVEBUTTONS);
    layoutIds.put(R.layout.include_four_buttons, LAYOUT_INCLUDEFOURBUTTONS);
    layoutIds.put(R.layout.include_two_buttons, LAYOUT_INCLUDETWOBUTTONS);
    layoutIds.put(R.layout.item_story_feed, LAYOUT_ITEMSTORYFEED);
    layoutIds.put(R.layout.view_home_page, LAYOUT_VIEWHOMEPAGE);
    layoutIds.put(R.layout.view_item_story_indicator, LAYOUT_VIEWITEMSTORYINDICATOR);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list and new mapper instances are built on each call; capacity 3 equals the number
    // added below.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout absent from layoutIds gives 0, fails the test below and ends in null, so this
    // mapper declines it without reading the view.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The null check comes before the switch. An untagged root of a known layout throws
      // RuntimeException, while a present but wrong tag reaches its case and throws
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTSTORYITEM: {
          // The tag must equal "layout/" plus the layout name plus "_0" by full string equality,
          // and the message quotes the tag received. Every case below follows the same pattern.
          if ("layout/fragment_story_item_0".equals(tag)) {
            return new StoryDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_story_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORYPAGER: {
          if ("layout/fragment_story_pager_0".equals(tag)) {
            return new FragmentStoryPagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_story_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEFIVEBUTTONS: {
          if ("layout/include_five_buttons_0".equals(tag)) {
            return new IncludeFiveButtonsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for include_five_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEFOURBUTTONS: {
          if ("layout/include_four_buttons_0".equals(tag)) {
            return new IncludeFourButtonsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for include_four_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDETWOBUTTONS: {
          if ("layout/include_two_buttons_0".equals(tag)) {
            // The binding class for each layout is fixed only by this pairing, and the names need
            // not match: include_two_buttons gives IncludeTwoButtonsBinding2.
            return new IncludeTwoButtonsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for include_two_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTORYFEED: {
          if ("layout/item_story_feed_0".equals(tag)) {
            return new StaticItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_story_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOMEPAGE: {
          if ("layout/view_home_page_0".equals(tag)) {
            return new HomePageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_home_page is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMSTORYINDICATOR: {
          if ("layout/view_item_story_indicator_0".equals(tag)) {
            return new HomePageProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_story_indicator is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts outside layoutIds, since the table holds no local number beyond the
    // eight cases and each case returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before the table is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. After that the result is null for every layout, so
      // none of these layouts is bound through the multi-view form.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Tags have the form "layout/<name>_0".
    for (int i = 0; i < layoutIds.size(); i++) {
      int layoutId = layoutIds.keyAt(i);
      // Each tag is rebuilt from LAYOUT_NAMES. For example, the entry valued 5 yields
      // LAYOUT_NAMES[4], "include_two_buttons", so "layout/include_two_buttons_0" returns
      // R.layout.include_two_buttons. The array must follow local numbers 1 to 8, or tags resolve
      // to the wrong layout.
      if (tag.equals("layout/" + LAYOUT_NAMES[layoutIds.valueAt(i) - 1] + "_0")) {
        return layoutId;
      }
    }
    // An unmatched tag gives 0, the same as a null one.
    return 0;
  }

  /**
   * Index i holds the name of the layout numbered i + 1.
   */
  private static final String[] LAYOUT_NAMES = {
    "fragment_story_item", "fragment_story_pager", "include_five_buttons", "include_four_buttons",
    "include_two_buttons", "item_story_feed", "view_home_page", "view_item_story_indicator"
  };

  @Override
  public String convertBrIdToString(int localId) {
    // Case labels must be distinct BindingVariables constants; any other id gives null.
    switch (localId) {
      case BindingVariables._all: return "_all";
      case BindingVariables.model: return "model";
      case BindingVariables.viewState: return "viewState";
      case BindingVariables.detail: return "detail";
    }
    return null;
  }
}
