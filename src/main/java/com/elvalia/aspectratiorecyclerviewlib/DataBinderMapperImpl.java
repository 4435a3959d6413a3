/*
 * Connects the item_aspect_ratio layout to its binding class for Android data binding. A layout
 * resource id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a local constant. The
 * root view's tag is then checked against an expected string before an ItemAspectRatioBinding is
 * built. getLayoutId runs the reverse path, from tag string to resource id, and
 * convertBrIdToString turns binding-variable ids into names. collectDependencies adds the base
 * adapters mapper so that lookups for other layouts can be served there.
 */
package com.elvalia.aspectratiorecyclerviewlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.ItemAspectRatioBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMASPECTRATIO = 1;

  /**
   * A SparseIntArray returns 0 for a missing key, and the > 0 checks below read that 0 as a layout
   * this mapper does not own.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aspect_ratio, LAYOUT_ITEMASPECTRATIO);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Any id other than R.layout.item_aspect_ratio maps to 0, so the method returns null without
    // reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMASPECTRATIO: {
          // A matching layout whose root tag differs from this exact string throws instead of
          // returning null.
          if ("layout/item_aspect_ratio_0".equals(tag)) {
            return new ItemAspectRatioBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_aspect_ratio is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // This mapper handles no multi-root layouts, so after the tag check this overload always
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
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
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives the same 0 that the null check above returns.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for every id except 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/item_aspect_ratio_0", R.layout.item_aspect_ratio);
    }
  }
}
