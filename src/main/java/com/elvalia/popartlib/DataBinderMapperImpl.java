/*
 * Data binding mapper for the pop-art module. The lookup turns the fragment_pop_art resource id
 * into a local id, getDataBinder checks the root's tag against that layout and builds
 * FragmentPopArtBindingImpl, and getLayoutId maps the tag back to the resource id. Ids missing
 * from the lookup yield null, leaving them to the mapper returned by collectDependencies.
 */
package com.elvalia.popartlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import com.elvalia.popartlib.databinding.FragmentPopArtBindingImpl;

/**
 * Resolves this module's binding layout, fragment_pop_art; every other id is left to the
 * dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because the lookup returns 0 for unknown layout ids, so 0 must stay free
   * to mean a miss.
   */
  private static final int LAYOUT_FRAGMENTPOPART = 1;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.popartlib.R.layout.fragment_pop_art, LAYOUT_FRAGMENTPOPART);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A miss gives 0, which skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPOPART: {
          // The root must carry exactly this tag; a non-null tag of another value, such as one
          // from a different layout, reaches the IllegalArgumentException below.
          if ("layout/fragment_pop_art_0".equals(tag)) {
            return new FragmentPopArtBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pop_art is invalid. Received: " + tag);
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
    // For an array, only the first view's tag is checked, and null is returned even when the
    // layout id is found.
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
    // Inverse of the lookup: this root tag yields the layout resource id, and any other tag yields
    // 0.
    if ("layout/fragment_pop_art_0".equals(tag)) {
      return com.elvalia.popartlib.R.layout.fragment_pop_art;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
