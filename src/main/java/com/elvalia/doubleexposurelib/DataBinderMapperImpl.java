/*
 * Turns a layout id and an inflated view into the matching binding object for this module's two
 * layouts, and maps a layout tag back to its layout id. The layout id is first translated to a
 * local constant that picks the case. The view's tag must then name that same layout, or an
 * exception is thrown. Ids missing from the lookup come back as null, and collectDependencies adds
 * the base adapters mapper alongside this one.
 */
package com.elvalia.doubleexposurelib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import com.elvalia.doubleexposurelib.databinding.FragmentDoubleExposureBindingImpl;
import databinding.LayoutMaskSelectionBindingImpl;

/**
 * Resolves this module's binding layouts, fragment_double_exposure and layout_mask_selection;
 * every other id is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTDOUBLEEXPOSURE = 1;

  private static final int LAYOUT_LAYOUTMASKSELECTION = 2;

  /**
   * SparseIntArray.get yields 0 for an absent id, which is why the local constants start at 1 and
   * the lookups test for a value above 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.doubleexposurelib.R.layout.fragment_double_exposure, LAYOUT_FRAGMENTDOUBLEEXPOSURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.doubleexposurelib.R.layout.layout_mask_selection, LAYOUT_LAYOUTMASKSELECTION);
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
      // A known layout whose root carries no tag cannot be matched to a binding, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTDOUBLEEXPOSURE: {
          // Example: a fragment_double_exposure view tagged with any other string reaches the
          // IllegalArgumentException below.
          if ("layout/fragment_double_exposure_0".equals(tag)) {
            return new FragmentDoubleExposureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_double_exposure is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMASKSELECTION: {
          if ("layout/layout_mask_selection_0".equals(tag)) {
            return new LayoutMaskSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_mask_selection is invalid. Received: " + tag);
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
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known id only the first root's tag is checked; every path here ends in null or an
      // exception.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the lookup above; 0 means the tag belongs to no layout of this module.
    if ("layout/fragment_double_exposure_0".equals(tag)) {
      return com.elvalia.doubleexposurelib.R.layout.fragment_double_exposure;
    }
    if ("layout/layout_mask_selection_0".equals(tag)) {
      return com.elvalia.doubleexposurelib.R.layout.layout_mask_selection;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
