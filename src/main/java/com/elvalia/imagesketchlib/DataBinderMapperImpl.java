/*
 * Maps this module's seven binding layouts to their binding classes and back. Each layout id is
 * first translated through INTERNAL_LAYOUT_ID_LOOKUP to a local constant. The constant picks a
 * switch case, and the case checks the root's tag before building the matching binding class.
 * getLayoutId runs the reverse, from tag to layout id. Unknown ids give null or 0, and
 * collectDependencies adds the base adapters mapper. Adding a layout needs a new constant, a
 * lookup entry, a switch case and a getLayoutId branch, all kept consistent.
 */
package com.elvalia.imagesketchlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves this module's binding layouts (the sketch screen, its edit panel, mode list, slider
 * controller and list items); every other id is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Constants run from 1 to 7 and must stay above 0, because a lookup miss returns 0 and is read
   * as a layout outside this module.
   */
  private static final int LAYOUT_FRAGMENTSKETCHEDIT = 1;
  private static final int LAYOUT_ITEMSKETCHBACKGROUND = 2;
  private static final int LAYOUT_ITEMSKETCHCOLOR = 3;
  private static final int LAYOUT_LAYOUTSKETCHEDIT = 4;
  private static final int LAYOUT_LAYOUTSKETCHMODE = 5;
  private static final int LAYOUT_LAYOUTSKETCHPROGRESSCONTROLLER = 6;
  private static final int LAYOUT_VIEWSKETCHMODE = 7;

  /**
   * Sized for the seven entries put below; the capacity is only a starting size and grows if more
   * are added.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.imagesketchlib.R.layout.fragment_sketch_edit, LAYOUT_FRAGMENTSKETCHEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.imagesketchlib.R.layout.item_sketch_background, LAYOUT_ITEMSKETCHBACKGROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.imagesketchlib.R.layout.item_sketch_color, LAYOUT_ITEMSKETCHCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.imagesketchlib.R.layout.layout_sketch_edit, LAYOUT_LAYOUTSKETCHEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.imagesketchlib.R.layout.layout_sketch_mode, LAYOUT_LAYOUTSKETCHMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.imagesketchlib.R.layout.layout_sketch_progress_controller, LAYOUT_LAYOUTSKETCHPROGRESSCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.imagesketchlib.R.layout.view_sketch_mode, LAYOUT_VIEWSKETCHMODE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.view_sketch_mode maps to 7, the root must be tagged
    // "layout/view_sketch_mode_0", and a ViewSketchModeBindingImpl is returned. An id from another
    // module maps to 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // An untagged root throws before any case is tried, even when the id is valid.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTSKETCHEDIT: {
          if ("layout/fragment_sketch_edit_0".equals(tag)) {
            return new com.elvalia.imagesketchlib.databinding.FragmentSketchEditBindingImpl(bindingComponent, view);
          }
          // A known id with a wrong tag throws instead of returning null, so a root is never bound
          // as the wrong class.
          throw new IllegalArgumentException("The tag for fragment_sketch_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSKETCHBACKGROUND: {
          if ("layout/item_sketch_background_0".equals(tag)) {
            return new com.elvalia.imagesketchlib.databinding.ItemSketchBackgroundBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sketch_background is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSKETCHCOLOR: {
          if ("layout/item_sketch_color_0".equals(tag)) {
            return new com.elvalia.imagesketchlib.databinding.ItemSketchColorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sketch_color is invalid. Received: " + tag);
        }
        // Class names do not all follow the file names: layout_sketch_edit builds
        // SketchEditBindingImpl and layout_sketch_mode builds SketchModeLayoutBindingImpl.
        case  LAYOUT_LAYOUTSKETCHEDIT: {
          if ("layout/layout_sketch_edit_0".equals(tag)) {
            return new com.elvalia.imagesketchlib.databinding.SketchEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_sketch_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSKETCHMODE: {
          if ("layout/layout_sketch_mode_0".equals(tag)) {
            return new com.elvalia.imagesketchlib.databinding.SketchModeLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_sketch_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSKETCHPROGRESSCONTROLLER: {
          if ("layout/layout_sketch_progress_controller_0".equals(tag)) {
            return new com.elvalia.imagesketchlib.databinding.LayoutSketchProgressControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_sketch_progress_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSKETCHMODE: {
          if ("layout/view_sketch_mode_0".equals(tag)) {
            return new com.elvalia.imagesketchlib.databinding.ViewSketchModeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_sketch_mode is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Several root views are never matched to a binding here. A null or empty array gives null, a
    // known id only checks that the first view is tagged, and every path that does not throw
    // returns null.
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
    // Each string is the tag getDataBinder expects for that layout; any other tag, including null,
    // gives 0.
    if ("layout/fragment_sketch_edit_0".equals(tag)) {
      return com.elvalia.imagesketchlib.R.layout.fragment_sketch_edit;
    }
    if ("layout/item_sketch_background_0".equals(tag)) {
      return com.elvalia.imagesketchlib.R.layout.item_sketch_background;
    }
    if ("layout/item_sketch_color_0".equals(tag)) {
      return com.elvalia.imagesketchlib.R.layout.item_sketch_color;
    }
    if ("layout/layout_sketch_edit_0".equals(tag)) {
      return com.elvalia.imagesketchlib.R.layout.layout_sketch_edit;
    }
    if ("layout/layout_sketch_mode_0".equals(tag)) {
      return com.elvalia.imagesketchlib.R.layout.layout_sketch_mode;
    }
    if ("layout/layout_sketch_progress_controller_0".equals(tag)) {
      return com.elvalia.imagesketchlib.R.layout.layout_sketch_progress_controller;
    }
    if ("layout/view_sketch_mode_0".equals(tag)) {
      return com.elvalia.imagesketchlib.R.layout.view_sketch_mode;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No variable names are exposed, so every id converts to null.
    return null;
  }
}
