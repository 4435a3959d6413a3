/*
 * Maps this module's layout resources to their data-binding classes and back again. The static
 * layoutIds table turns a resource id into a local case number. getDataBinder switches on that
 * number, checks the root view's tag against the expected "layout/<name>_0" string and builds the
 * matching binding. getLayoutId does the reverse lookup from tag to resource id, and
 * convertBrIdToString names bindable property ids. The layoutIds entries, the switch cases and
 * InnerLayoutIdLookup must list the same fourteen layouts with the same tags, or a layout resolves
 * in one direction but not the other.
 */
package com.elvalia.imagefitlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.imagefit.databinding.BackgroundSelectionDetailBindingImpl;
import app.imagefit.databinding.BlurSelectionBindingImpl;
import app.imagefit.databinding.BorderScaleBindingImpl;
import app.imagefit.databinding.ColorSelectionBindingImpl;
import app.imagefit.databinding.FragmentImageFitBinding;
import app.imagefit.databinding.ImageItemBindingImpl;
import app.imagefit.databinding.ImagePreviewItemBindingImpl;
import app.imagefit.databinding.ItemBackgroundSelectionBinding;
import app.imagefit.databinding.ItemColorBindingImpl;
import app.imagefit.databinding.ItemGradientSelectionBindingImpl;
import app.imagefit.databinding.TextureSelectionBindingImpl;
import app.imagefit.databinding.ViewCompoundImageFitBinding;
import app.imagefit.databinding.ViewGradientSelectionBinding;
import app.imagefit.databinding.ViewTextureSelectionBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances keep no state of their own, because every lookup reads the static tables, so any
 * number of instances give the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each layout resource id to a case number from 1 to 14. SparseIntArray.get returns 0 for
   * an id that is not present, and getDataBinder uses that 0 to tell other modules' layouts apart.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(14);

  static {
    layoutIds.put(R.layout.fragment_image_fit, 1);
    layoutIds.put(R.layout.item_background_selection, 2);
    layoutIds.put(R.layout.item_color_selection, 3);
    layoutIds.put(R.layout.item_gradient_selection, 4);
    layoutIds.put(R.layout.item_texture_image, 5);
    layoutIds.put(R.layout.item_texture_none, 6);
    layoutIds.put(R.layout.layout_background_texture_selection, 7);
    layoutIds.put(R.layout.view_background_selection, 8);
    layoutIds.put(R.layout.view_blur_selection, 9);
    layoutIds.put(R.layout.view_border_scale, 10);
    layoutIds.put(R.layout.view_color_selection, 11);
    layoutIds.put(R.layout.view_compound_image_fit, 12);
    layoutIds.put(R.layout.view_gradient_selection, 13);
    layoutIds.put(R.layout.view_texture_selection, 14);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on every call, sized for exactly the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.aspectratiorecyclerviewlib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.view_border_scale yields 10, while a layout from another module yields
    // 0 and goes straight to the null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout inflated without its binding tag cannot be identified, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string "layout/<name>_0", and any other tag throws
      // IllegalArgumentException naming the layout. Binding class names do not always follow the
      // layout name: item_texture_image gives ImagePreviewItemBindingImpl and item_texture_none
      // gives ImageItemBindingImpl.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/fragment_image_fit_0".equals(tag)) {
            return new FragmentImageFitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_fit is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/item_background_selection_0".equals(tag)) {
            return new ItemBackgroundSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_background_selection is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/item_color_selection_0".equals(tag)) {
            return new ItemColorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_color_selection is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/item_gradient_selection_0".equals(tag)) {
            return new ItemGradientSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gradient_selection is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/item_texture_image_0".equals(tag)) {
            return new ImagePreviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_texture_image is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/item_texture_none_0".equals(tag)) {
            return new ImageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_texture_none is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/layout_background_texture_selection_0".equals(tag)) {
            return new TextureSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_background_texture_selection is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/view_background_selection_0".equals(tag)) {
            return new BackgroundSelectionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_background_selection is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/view_blur_selection_0".equals(tag)) {
            return new BlurSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_blur_selection is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/view_border_scale_0".equals(tag)) {
            return new BorderScaleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_border_scale is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/view_color_selection_0".equals(tag)) {
            return new ColorSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_color_selection is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/view_compound_image_fit_0".equals(tag)) {
            return new ViewCompoundImageFitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_compound_image_fit is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/view_gradient_selection_0".equals(tag)) {
            return new ViewGradientSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_gradient_selection is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/view_texture_selection_0".equals(tag)) {
            return new ViewTextureSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_texture_selection is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of this module's fourteen layouts, since every case
    // above either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any table lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked, and only for this module's layouts. A missing tag
    // throws, while a present tag of any value still ends in null, so this mapper builds no
    // binding from several root views.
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
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // This reverses the tags compared in getDataBinder: "layout/view_border_scale_0" yields
    // R.layout.view_border_scale. An unmatched tag gives null here and 0 to the caller.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so 2 gives "item" and 6 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class whose table is built only on the first convertBrIdToString call, because Java
   * initializes a nested class lazily. Ids 0 to 5 are written as literal numbers.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "category");
      sKeys.put(2, "item");
      sKeys.put(3, "itemViewState");
      sKeys.put(4, "textEditorBinding");
      sKeys.put(5, "viewState");
    }
  }

  /**
   * Holder class loaded only on the first getLayoutId call. Its fourteen keys are the same tag
   * strings getDataBinder compares, each mapped to its resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/fragment_image_fit_0", R.layout.fragment_image_fit);
      sKeys.put("layout/item_background_selection_0", R.layout.item_background_selection);
      sKeys.put("layout/item_color_selection_0", R.layout.item_color_selection);
      sKeys.put("layout/item_gradient_selection_0", R.layout.item_gradient_selection);
      sKeys.put("layout/item_texture_image_0", R.layout.item_texture_image);
      sKeys.put("layout/item_texture_none_0", R.layout.item_texture_none);
      sKeys.put("layout/layout_background_texture_selection_0", R.layout.layout_background_texture_selection);
      sKeys.put("layout/view_background_selection_0", R.layout.view_background_selection);
      sKeys.put("layout/view_blur_selection_0", R.layout.view_blur_selection);
      sKeys.put("layout/view_border_scale_0", R.layout.view_border_scale);
      sKeys.put("layout/view_color_selection_0", R.layout.view_color_selection);
      sKeys.put("layout/view_compound_image_fit_0", R.layout.view_compound_image_fit);
      sKeys.put("layout/view_gradient_selection_0", R.layout.view_gradient_selection);
      sKeys.put("layout/view_texture_selection_0", R.layout.view_texture_selection);
    }
  }
}
