/*
 * Maps this module's four binding layouts to their binding classes in both directions: from a
 * layout id and a tagged root view to a new binding, and from a root's tag string back to the
 * layout id. A layout id is first turned into a local number from 1 to 4 through
 * INTERNAL_LAYOUT_ID_LOOKUP, then the root's tag is matched against the one string expected for
 * that layout. Unknown ids give null or 0, and collectDependencies names the base adapters mapper
 * as the one further mapper.
 */
package com.elvalia.photoeditorlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import com.elvalia.photoeditorlib.databinding.FragmentPhotoEditorBindingImpl;
import com.elvalia.photoeditorlib.databinding.ViewCropControllerBindingImpl;
import com.elvalia.photoeditorlib.databinding.ViewEffectControllerBindingImpl;
import com.elvalia.photoeditorlib.databinding.ViewMainBottomBindingImpl;

/**
 * Resolves this module's binding layouts (the editor screen, its bottom bar and the two controllers);
 * every other id is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these four.
   */
  private static final int LAYOUT_FRAGMENTPHOTOEDITOR = 1;
  private static final int LAYOUT_VIEWCROPCONTROLLER = 2;
  private static final int LAYOUT_VIEWEFFECTCONTROLLER = 3;
  private static final int LAYOUT_VIEWMAINBOTTOM = 4;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.photoeditorlib.R.layout.fragment_photo_editor, LAYOUT_FRAGMENTPHOTOEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.photoeditorlib.R.layout.view_crop_controller, LAYOUT_VIEWCROPCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.photoeditorlib.R.layout.view_effect_controller, LAYOUT_VIEWEFFECTCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.photoeditorlib.R.layout.view_main_bottom, LAYOUT_VIEWMAINBOTTOM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id from another module gives 0 here and falls through to the null return, which tells the
    // caller this mapper has no binding for that id.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The root of each of these layouts carries a tag such as layout/fragment_photo_editor_0,
        // and a view with no tag is rejected before the switch.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPHOTOEDITOR: {
          // The known id alone is not enough, because the tag must equal the exact string for that
          // layout. For example, the fragment_photo_editor id with the view_main_bottom tag throws
          // here.
          if ("layout/fragment_photo_editor_0".equals(tag)) {
            return new FragmentPhotoEditorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCROPCONTROLLER: {
          if ("layout/view_crop_controller_0".equals(tag)) {
            return new ViewCropControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_crop_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEFFECTCONTROLLER: {
          if ("layout/view_effect_controller_0".equals(tag)) {
            return new ViewEffectControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_effect_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMAINBOTTOM: {
          if ("layout/view_main_bottom_0".equals(tag)) {
            return new ViewMainBottomBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_main_bottom is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // When there are several root views, only the first one's tag is checked. A null or empty
    // array gives null, and every path that passes the tag check also returns null.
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
    // This is the reverse lookup for getDataBinder. Each known tag string gives its layout id, and
    // any other tag, including null, gives 0.
    if ("layout/fragment_photo_editor_0".equals(tag)) {
      return com.elvalia.photoeditorlib.R.layout.fragment_photo_editor;
    }
    if ("layout/view_crop_controller_0".equals(tag)) {
      return com.elvalia.photoeditorlib.R.layout.view_crop_controller;
    }
    if ("layout/view_effect_controller_0".equals(tag)) {
      return com.elvalia.photoeditorlib.R.layout.view_effect_controller;
    }
    if ("layout/view_main_bottom_0".equals(tag)) {
      return com.elvalia.photoeditorlib.R.layout.view_main_bottom;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
