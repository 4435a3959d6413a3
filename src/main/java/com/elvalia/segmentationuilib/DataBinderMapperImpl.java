/*
 * Turns a layout resource id and its inflated root view into the matching binding class for seven
 * layouts of this module, and turns a root tag back into its layout id. A resource id is first
 * mapped through INTERNAL_LAYOUT_ID_LOOKUP to a small local id. The switch then checks the root's
 * tag against the name expected for that layout before constructing the binding. Ids not in the
 * lookup yield null, which leaves them to the base-adapters mapper returned by
 * collectDependencies, and the array overload of getDataBinder never builds a binding.
 */
package com.elvalia.segmentationuilib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.segmentationuilib.databinding.FragmentSegmentationMainBindingImpl;
import com.elvalia.segmentationuilib.databinding.MotionBindingImpl;
import com.elvalia.segmentationuilib.databinding.FragmentSpiralPagerItemBindingImpl;
import com.elvalia.segmentationuilib.databinding.FragmentBackgroundPagerItemBindingImpl;
import com.elvalia.segmentationuilib.databinding.ImageSpiralSelectionBindingImpl;
import com.elvalia.segmentationuilib.databinding.ViewSegmentationControllerBindingImpl;
import com.elvalia.segmentationuilib.databinding.FragmentSegmentationEditBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps this module's binding layouts to their binding classes; every other id is left to the
 * dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must mean
   * not one of these layouts.
   */
  private static final int LAYOUT_FRAGMENTSEGMENTATIONMAIN = 1;

  private static final int LAYOUT_LAYOUTMOTION = 2;

  private static final int LAYOUT_FRAGMENTSPIRALPAGERITEM = 3;

  private static final int LAYOUT_FRAGMENTBACKGROUNDPAGERITEM = 4;

  private static final int LAYOUT_LAYOUTSPIRALSELECTION = 5;

  private static final int LAYOUT_VIEWSEGMENTATIONCONTROLLER = 6;

  private static final int LAYOUT_FRAGMENTSEGMENTATIONEDIT = 7;

  /**
   * Filled once in the static block below; its initial capacity matches the seven entries put
   * there.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_segmentation_main, LAYOUT_FRAGMENTSEGMENTATIONMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_motion, LAYOUT_LAYOUTMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_spiral_pager_item, LAYOUT_FRAGMENTSPIRALPAGERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_background_pager_item, LAYOUT_FRAGMENTBACKGROUNDPAGERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_spiral_selection, LAYOUT_LAYOUTSPIRALSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_segmentation_controller, LAYOUT_VIEWSEGMENTATIONCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_segmentation_edit, LAYOUT_FRAGMENTSEGMENTATIONEDIT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base-adapters mapper is the only dependency, consulted for layout ids this mapper
    // answers with null.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example R.layout.layout_motion gives local id 2; the root must then carry the tag
    // layout/layout_motion_0, and MotionBindingImpl is built from it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout in the lookup whose root has no tag cannot be checked, so this fails instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTSEGMENTATIONMAIN: {
          // The tag is compared with equals on the literal, so any other string or object falls
          // through to the exception below; the same holds for each case.
          if ("layout/fragment_segmentation_main_0".equals(tag)) {
            return new FragmentSegmentationMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_segmentation_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOTION: {
          if ("layout/layout_motion_0".equals(tag)) {
            return new MotionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_motion is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPIRALPAGERITEM: {
          if ("layout/fragment_spiral_pager_item_0".equals(tag)) {
            return new FragmentSpiralPagerItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_spiral_pager_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBACKGROUNDPAGERITEM: {
          if ("layout/fragment_background_pager_item_0".equals(tag)) {
            return new FragmentBackgroundPagerItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_background_pager_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSPIRALSELECTION: {
          // The layout_spiral_selection layout is bound by ImageSpiralSelectionBindingImpl, not by
          // a class named after the layout.
          if ("layout/layout_spiral_selection_0".equals(tag)) {
            return new ImageSpiralSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_spiral_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEGMENTATIONCONTROLLER: {
          if ("layout/view_segmentation_controller_0".equals(tag)) {
            return new ViewSegmentationControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_segmentation_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEGMENTATIONEDIT: {
          if ("layout/fragment_segmentation_edit_0".equals(tag)) {
            return new FragmentSegmentationEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_segmentation_edit is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids absent from the lookup; each local id put above has a case that either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked; even for a known layout no binding is built, so the
    // result is null.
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
    // The reverse of the lookup: each tag names one layout resource id. A null tag matches
    // nothing, since equals is called on the literal.
    if ("layout/fragment_segmentation_main_0".equals(tag)) {
      return R.layout.fragment_segmentation_main;
    }
    if ("layout/layout_motion_0".equals(tag)) {
      return R.layout.layout_motion;
    }
    if ("layout/fragment_spiral_pager_item_0".equals(tag)) {
      return R.layout.fragment_spiral_pager_item;
    }
    if ("layout/fragment_background_pager_item_0".equals(tag)) {
      return R.layout.fragment_background_pager_item;
    }
    if ("layout/layout_spiral_selection_0".equals(tag)) {
      return R.layout.layout_spiral_selection;
    }
    if ("layout/view_segmentation_controller_0".equals(tag)) {
      return R.layout.view_segmentation_controller;
    }
    if ("layout/fragment_segmentation_edit_0".equals(tag)) {
      return R.layout.fragment_segmentation_edit;
    }
    // 0 for any tag not listed, the same value SparseIntArray uses for absent keys.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No variable names are resolved; every id yields null.
    return null;
  }
}
