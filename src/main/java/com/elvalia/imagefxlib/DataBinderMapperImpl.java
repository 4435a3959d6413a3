/*
 * Resolves this module's layouts by resource id through layoutIds and checks the root view's tag
 * in getDataBinder. getLayoutId reverses tag to resource id, and convertBrIdToString names
 * property ids taken from BR. The layoutIds table, the switch and InnerLayoutIdLookup must agree
 * on the same four tags for both directions to work.
 */
package com.elvalia.imagefxlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the four layouts of this module to their brireria binding classes. Any other layout id
 * gives null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps resource ids from ImageFxLayouts to cases 1 to 4. An id that is not present reads back as
   * 0, which getDataBinder treats as a layout from another module.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(4);

  static {
    layoutIds.put(ImageFxLayouts.fragment_light_fx, 1);
    layoutIds.put(ImageFxLayouts.item_fx_image, 2);
    layoutIds.put(ImageFxLayouts.item_fx_none, 3);
    layoutIds.put(ImageFxLayouts.layout_fx_selection, 4);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Four mappers from other modules, returned in a new list on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    result.add(new com.elvalia.rewardedandplusuilib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag throws RuntimeException, and a tag that differs from "layout/<name>_0"
      // throws IllegalArgumentException. Only the exact match builds the binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/fragment_light_fx_0".equals(tag)) {
            return new brireria.FragmentLightFxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_light_fx is invalid. Received: " + tag);
        }
        // Class names do not follow the layout names: item_fx_image yields
        // FxPreviewItemBindingImpl and item_fx_none yields FxCardItemBindingImpl.
        case  2: {
          if ("layout/item_fx_image_0".equals(tag)) {
            return new brireria.FxPreviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fx_image is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/item_fx_none_0".equals(tag)) {
            return new brireria.FxCardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fx_none is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/layout_fx_selection_0".equals(tag)) {
            return new brireria.FxCategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fx_selection is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the four entries, since each case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For the array form, only the first view's tag is checked. The result is null unless a known
    // layout's first view lacks a tag, which throws.
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // Tag-to-id lookup: "layout/item_fx_none_0" gives ImageFxLayouts.item_fx_none, and an unknown
    // tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than the three BR constants registered below.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Loaded lazily on the first convertBrIdToString call. Its keys come from BR constants rather
   * than literal numbers, so they follow whatever values BR defines.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.categories, "categories");
      sKeys.put(BR.item, "item");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fragment_light_fx_0", ImageFxLayouts.fragment_light_fx);
      sKeys.put("layout/item_fx_image_0", ImageFxLayouts.item_fx_image);
      sKeys.put("layout/item_fx_none_0", ImageFxLayouts.item_fx_none);
      sKeys.put("layout/layout_fx_selection_0", ImageFxLayouts.layout_fx_selection);
    }
  }
}
