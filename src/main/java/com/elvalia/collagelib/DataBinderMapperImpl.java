/*
 * Connects the data binding runtime to this module's binding classes by layout id and by root tag.
 * getDataBinder turns a layout id into a local key through INTERNAL_LAYOUT_ID_LOOKUP, checks the
 * root view's tag and then constructs the binding. getLayoutId runs the reverse path, from tag
 * string to layout id. collectDependencies adds the base adapters mapper.
 */
package com.elvalia.collagelib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.collage.binding.CollageRootBinding;
import com.elvalia.collagelib.databinding.FragmentCollageBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves this module's two layouts (the activity frame and the collage screen) to their binding
 * classes; every other id is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Values 1 and 2 are local keys for the switch below. SparseIntArray.get returns 0 for an absent
   * key, so a 0 result means the id is not one of these layouts.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_collage, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage, 2);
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
          // The tag must equal this string exactly. A known layout with any other tag throws here
          // instead of returning null.
          if ("layout/activity_collage_0".equals(tag)) {
            return new CollageRootBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_collage is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_collage_0".equals(tag)) {
            return new FragmentCollageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The array variant returns null for null or empty input before views[0] is read. It also
    // returns null for a known layout once the first view's tag passes the check.
    if(views == null || views.length == 0) {
      return null;
    }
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
    // Reverse lookup: a null or unknown tag falls through to 0.
    if ("layout/activity_collage_0".equals(tag)) {
      return R.layout.activity_collage;
    }
    if ("layout/fragment_collage_0".equals(tag)) {
      return R.layout.fragment_collage;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No variable ids are named here, so every id maps to null.
    return null;
  }
}
