/*
 * Links this module's three layouts to their binding classes in the mirror.binding package.
 * getDataBinder turns a resource id into a case number through layoutIds, then builds a binding
 * only when the root view carries the exact "layout/<name>_0" tag. getLayoutId maps a tag back to
 * its resource id, and convertBrIdToString names mirrorres.BR ids. The three tables must keep the
 * same layouts and tags in step.
 */
package com.elvalia.imagemirrorlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import mirrorres.BR;
import mirrorres.ImageMirrorLayouts;

import mirror.binding.MirrorBindingImpl;
import mirror.binding.OptionItemBindingImpl;
import mirror.binding.PreviewListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps resource ids from ImageMirrorLayouts to cases 1 to 3. A missing id reads as 0, which
   * getDataBinder treats as not this module's layout.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(ImageMirrorLayouts.fragment_image_mirror, 1);
    layoutIds.put(ImageMirrorLayouts.item_mirror_preview, 2);
    layoutIds.put(ImageMirrorLayouts.view_mirror_list_view, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Only two mappers, base adapters and android_core, returned in a new list on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout without a tag throws RuntimeException, and a wrong tag throws
      // IllegalArgumentException naming the layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Class names differ from the layout names: fragment_image_mirror builds MirrorBindingImpl
        // and item_mirror_preview builds OptionItemBindingImpl.
        case  1: {
          if ("layout/fragment_image_mirror_0".equals(tag)) {
            return new MirrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_mirror is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/item_mirror_preview_0".equals(tag)) {
            return new OptionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mirror_preview is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/view_mirror_list_view_0".equals(tag)) {
            return new PreviewListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_mirror_list_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not among the three entries.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked, and only for this module's layouts. Every call that
    // does not throw returns null.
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
    // "layout/view_mirror_list_view_0" gives ImageMirrorLayouts.view_mirror_list_view, and an
    // unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Built lazily on the first convertBrIdToString call. Ids not listed here give null.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.mirrorItem, "mirrorItem");
      sKeys.put(BR.option, "option");
      sKeys.put(BR.themeModel, "themeModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_image_mirror_0", ImageMirrorLayouts.fragment_image_mirror);
      sKeys.put("layout/item_mirror_preview_0", ImageMirrorLayouts.item_mirror_preview);
      sKeys.put("layout/view_mirror_list_view_0", ImageMirrorLayouts.view_mirror_list_view);
    }
  }
}
