/*
 * Maps the sticker tool's layout resource to its binding class, and maps its root tag back to the
 * layout id. getDataBinder turns the global layout id into a local slot through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, then builds FragmentImageStickerBinding.
 * getLayoutId does the reverse lookup from the tag string. Layouts of other modules are reached
 * through the mapper returned by collectDependencies.
 */
package com.elvalia.imagestickerlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagestickerlib.databinding.FragmentImageStickerBinding;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the layout of the sticker tool to its binding class. A layout it does not know gives null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps the global layout id to a local slot. The slot must be above zero, since
   * SparseIntArray.get gives 0 for a missing key.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_image_sticker, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // A matching id with any other tag throws instead of returning null.
          if ("layout/fragment_image_sticker_0".equals(tag)) {
            return new FragmentImageStickerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_sticker is invalid. Received: " + tag);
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
    // Only the single-view overload builds a binding. Here a known layout is tag-checked and still
    // yields null.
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
    // A null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_image_sticker_0", com.elvalia.imagestickerlib.R.layout.fragment_image_sticker);
    }
  }
}
