/*
 * Resolves thirteen layouts of this module to their data binding classes. The static layoutIds
 * table gives each R.layout id a local number, and getDataBinder switches on that number after
 * checking the root view's tag. getLayoutId rebuilds tags from LAYOUT_NAMES to search the same
 * table in reverse. collectDependencies lists five further mappers, and convertBrIdToString names
 * three binding variable ids. Ids and tags it does not know give null or 0.
 */
package com.elvalia.imagefilterlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.AdjustRecyclerBinding;
import app.binding.FilterItemBindingImpl;
import app.binding.FilterLayoutBinding;
import app.binding.FilterRecyclerBinding;
import app.binding.GlitchItemBindingImpl;
import app.binding.GlitchRecyclerBinding;
import app.binding.ImageFilterBindingImpl;
import app.binding.OptionItemBindingImpl;
import app.binding.OverlayImageBinding;
import app.binding.OverlayRecyclerBinding;
import app.binding.PreviewItemBindingImpl;
import app.binding.ProgressItemBindingImpl;
import app.binding.ThumbItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 and run to 13 without gaps. 0 stands for a missing key in layoutIds,
   * and each number minus one indexes LAYOUT_NAMES.
   */
  private static final int LAYOUT_FRAGMENTIMAGEFILTER = 1;

  private static final int LAYOUT_ITEMADJUSTLIST = 2;

  private static final int LAYOUT_ITEMFILTERLIST = 3;

  private static final int LAYOUT_ITEMFILTERLISTNONE = 4;

  private static final int LAYOUT_ITEMGLITCHLIST = 5;

  private static final int LAYOUT_ITEMGLITCHLISTNONE = 6;

  private static final int LAYOUT_ITEMOVERLAYLIST = 7;

  private static final int LAYOUT_ITEMOVERLAYLISTNONE = 8;

  private static final int LAYOUT_VIEWADJUSTLIST = 9;

  private static final int LAYOUT_VIEWFILTERCONTROLLER = 10;

  private static final int LAYOUT_VIEWFILTERLIST = 11;

  private static final int LAYOUT_VIEWGLITCHLIST = 12;

  private static final int LAYOUT_VIEWOVERLAYLIST = 13;

  /**
   * Entries map R.layout id to local number, and capacity 13 fits them all.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(13);

  static {
    // Each layout needs a line here, a case in getDataBinder and a name at the matching position
    // in LAYOUT_NAMES. Without the line the layout is never bound; with the name out of position,
    // getLayoutId matches the wrong layout.
    layoutIds.put(R.layout.fragment_image_filter, LAYOUT_FRAGMENTIMAGEFILTER);
    layoutIds.put(R.layout.item_adjust_list, LAYOUT_ITEMADJUSTLIST);
    layoutIds.put(R.layout.item_filter_list, LAYOUT_ITEMFILTERLIST);
    layoutIds.put(R.layout.item_filter_list_none, LAYOUT_ITEMFILTERLISTNONE);
    layoutIds.put(R.layout.item_glitch_list, LAYOUT_ITEMGLITCHLIST);
    layoutIds.put(R.layout.item_glitch_list_none, LAYOUT_ITEMGLITCHLISTNONE);
    layoutIds.put(R.layout.item_overlay_list, LAYOUT_ITEMOVERLAYLIST);
    layoutIds.put(R.layout.item_overlay_list_none, LAYOUT_ITEMOVERLAYLISTNONE);
    layoutIds.put(R.layout.view_adjust_list, LAYOUT_VIEWADJUSTLIST);
    layoutIds.put(R.layout.view_filter_controller, LAYOUT_VIEWFILTERCONTROLLER);
    layoutIds.put(R.layout.view_filter_list, LAYOUT_VIEWFILTERLIST);
    layoutIds.put(R.layout.view_glitch_list, LAYOUT_VIEWGLITCHLIST);
    layoutIds.put(R.layout.view_overlay_list, LAYOUT_VIEWOVERLAYLIST);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 5 equals the number of mappers added. Each call builds new mapper instances.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    result.add(new com.elvalia.filterdatalib.DataBinderMapperImpl());
    result.add(new com.elvalia.rewardedandplusuilib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an unknown layout id, get returns 0, the test fails, and the method gives null without
    // reading the view.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The null-tag check runs before the switch. A known layout with an untagged root throws
      // RuntimeException, while a present but wrong tag reaches its case and throws
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTIMAGEFILTER: {
          if ("layout/fragment_image_filter_0".equals(tag)) {
            return new ImageFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADJUSTLIST: {
          if ("layout/item_adjust_list_0".equals(tag)) {
            // Binding class names do not follow layout names. item_adjust_list gets
            // FilterItemBindingImpl, and the three list_none layouts get ThumbItemBindingImpl,
            // GlitchItemBindingImpl and OverlayImageBinding, so only this switch shows which class
            // a layout uses.
            return new FilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_adjust_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILTERLIST: {
          if ("layout/item_filter_list_0".equals(tag)) {
            // This is the PreviewItemBindingImpl of app.binding, distinct from the class of the
            // same name used by the drip module.
            return new PreviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILTERLISTNONE: {
          if ("layout/item_filter_list_none_0".equals(tag)) {
            return new ThumbItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_list_none is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGLITCHLIST: {
          if ("layout/item_glitch_list_0".equals(tag)) {
            return new ProgressItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_glitch_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGLITCHLISTNONE: {
          if ("layout/item_glitch_list_none_0".equals(tag)) {
            return new GlitchItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_glitch_list_none is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOVERLAYLIST: {
          if ("layout/item_overlay_list_0".equals(tag)) {
            return new OptionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_overlay_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOVERLAYLISTNONE: {
          if ("layout/item_overlay_list_none_0".equals(tag)) {
            return new OverlayImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_overlay_list_none is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWADJUSTLIST: {
          if ("layout/view_adjust_list_0".equals(tag)) {
            return new AdjustRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_adjust_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFILTERCONTROLLER: {
          if ("layout/view_filter_controller_0".equals(tag)) {
            return new FilterLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_filter_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFILTERLIST: {
          if ("layout/view_filter_list_0".equals(tag)) {
            return new FilterRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_filter_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGLITCHLIST: {
          if ("layout/view_glitch_list_0".equals(tag)) {
            return new GlitchRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_glitch_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWOVERLAYLIST: {
          if ("layout/view_overlay_list_0".equals(tag)) {
            return new OverlayRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_overlay_list is invalid. Received: " + tag);
        }
      }
    }
    // Only layouts outside layoutIds get here, since the thirteen cases cover every local number
    // and each returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null first.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. When it is present, or when the layout is unknown,
      // the result is null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags map to 0, the same as unknown ones.
    if (tag == null) {
      return 0;
    }
    // Tags have the form "layout/<name>_0".
    for (int i = 0; i < layoutIds.size(); i++) {
      int layoutId = layoutIds.keyAt(i);
      // For example, "layout/view_filter_controller_0" matches the entry valued 10, because
      // LAYOUT_NAMES[9] is "view_filter_controller", and so returns
      // R.layout.view_filter_controller. The scan checks entries in order and stops at the first
      // match.
      if (tag.equals("layout/" + LAYOUT_NAMES[layoutIds.valueAt(i) - 1] + "_0")) {
        return layoutId;
      }
    }
    // A tag matching none of the thirteen rebuilt strings gives 0.
    return 0;
  }

  /**
   * Ordered by local number, so index i names the layout numbered i + 1. With fewer than thirteen
   * names, the lookup above would index past the end of the array.
   */
  private static final String[] LAYOUT_NAMES = {
    "fragment_image_filter", "item_adjust_list", "item_filter_list", "item_filter_list_none",
    "item_glitch_list", "item_glitch_list_none", "item_overlay_list", "item_overlay_list_none",
    "view_adjust_list", "view_filter_controller", "view_filter_list", "view_glitch_list",
    "view_overlay_list"
  };

  @Override
  public String convertBrIdToString(int localId) {
    // Case labels must be distinct BR constants. Any id not listed gives null.
    switch (localId) {
      case BR._all: return "_all";
      case BR.itemViewState: return "itemViewState";
      case BR.viewState: return "viewState";
    }
    return null;
  }
}
