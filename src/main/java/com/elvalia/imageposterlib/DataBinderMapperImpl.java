/*
 * Binds this module's three poster layouts to classes in imageposter.databinding. A resource id
 * passes through layoutIds to a case number. getDataBinder then requires the root view's tag to
 * equal "layout/<name>_0" before building the binding, while getLayoutId maps tags back to ids.
 * convertBrIdToString names ids from BindingBR. The layoutIds table, the switch and
 * InnerLayoutIdLookup must list the same layouts with the same tags.
 */
package com.elvalia.imageposterlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import imageposter.databinding.CardItemBindingImpl;
import imageposter.databinding.PosterEditorBindingImpl;
import imageposter.databinding.PosterListBindingImpl;

import imageposter.BindingBR;
import posterres.ImagePosterLayouts;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps resource ids from ImagePosterLayouts to cases 1 to 3. An absent id reads as 0, which
   * getDataBinder treats as belonging elsewhere.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(ImagePosterLayouts.fragment_image_poster, 1);
    layoutIds.put(ImagePosterLayouts.item_poster_image, 2);
    layoutIds.put(ImagePosterLayouts.poster_layout_item_selection, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Seven mappers, one per dependency module, added in this order to a new list on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.billinguilib.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    result.add(new com.elvalia.imagesharelib.DataBinderMapperImpl());
    result.add(new com.elvalia.maskeditlib.DataBinderMapperImpl());
    result.add(new com.elvalia.rewardedandplusuilib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout without a tag throws RuntimeException, and a tag that is not the exact
      // expected string throws IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/fragment_image_poster_0".equals(tag)) {
            return new PosterEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_poster is invalid. Received: " + tag);
        }
        // item_poster_image yields CardItemBindingImpl, and poster_layout_item_selection yields
        // PosterListBindingImpl.
        case  2: {
          if ("layout/item_poster_image_0".equals(tag)) {
            return new CardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_poster_image is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/poster_layout_item_selection_0".equals(tag)) {
            return new PosterListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poster_layout_item_selection is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not among the three entries, since each case either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only the first view's tag is checked, and only for this module's layouts. Every call that
    // does not throw returns null.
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
    // "layout/item_poster_image_0" gives ImagePosterLayouts.item_poster_image, while a null or
    // unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than the four BindingBR constants below.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BindingBR._all, "_all");
      sKeys.put(BindingBR.editorViewModel, "editorViewModel");
      sKeys.put(BindingBR.imageViewModel, "imageViewModel");
      sKeys.put(BindingBR.item, "item");
    }
  }

  /**
   * Loaded lazily on the first getLayoutId call. Its keys must match the tags compared in
   * getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_image_poster_0", ImagePosterLayouts.fragment_image_poster);
      sKeys.put("layout/item_poster_image_0", ImagePosterLayouts.item_poster_image);
      sKeys.put("layout/poster_layout_item_selection_0", ImagePosterLayouts.poster_layout_item_selection);
    }
  }
}
