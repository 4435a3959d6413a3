package com.elvalia.portraitlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves this module's binding layouts (the portrait host, editor, lists and list items); every
 * other id is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTPORTRAIT = 1;
  private static final int LAYOUT_FRAGMENTPORTRAITEDIT = 2;
  private static final int LAYOUT_ITEMPORTRAITCOLORPICKER = 3;
  private static final int LAYOUT_ITEMPORTRAITIMAGE = 4;
  private static final int LAYOUT_ITEMPORTRAITNONE = 5;
  private static final int LAYOUT_LAYOUTPORTRAITCOLORSELECTION = 6;
  private static final int LAYOUT_LAYOUTPORTRAITSELECTION = 7;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.portraitlib.R.layout.fragment_portrait, LAYOUT_FRAGMENTPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.portraitlib.R.layout.fragment_portrait_edit, LAYOUT_FRAGMENTPORTRAITEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.portraitlib.R.layout.item_portrait_color_picker, LAYOUT_ITEMPORTRAITCOLORPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.portraitlib.R.layout.item_portrait_image, LAYOUT_ITEMPORTRAITIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.portraitlib.R.layout.item_portrait_none, LAYOUT_ITEMPORTRAITNONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.portraitlib.R.layout.layout_portrait_color_selection, LAYOUT_LAYOUTPORTRAITCOLORSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.portraitlib.R.layout.layout_portrait_selection, LAYOUT_LAYOUTPORTRAITSELECTION);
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
        case  LAYOUT_FRAGMENTPORTRAIT: {
          if ("layout/fragment_portrait_0".equals(tag)) {
            return new app.databinding.FrameLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_portrait is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPORTRAITEDIT: {
          if ("layout/fragment_portrait_edit_0".equals(tag)) {
            return new app.databinding.PortraitActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_portrait_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPORTRAITCOLORPICKER: {
          if ("layout/item_portrait_color_picker_0".equals(tag)) {
            return new app.databinding.EffectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_portrait_color_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPORTRAITIMAGE: {
          if ("layout/item_portrait_image_0".equals(tag)) {
            return new app.databinding.ItemCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_portrait_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPORTRAITNONE: {
          if ("layout/item_portrait_none_0".equals(tag)) {
            return new app.databinding.PreviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_portrait_none is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPORTRAITCOLORSELECTION: {
          if ("layout/layout_portrait_color_selection_0".equals(tag)) {
            return new app.databinding.RecyclerViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_portrait_color_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPORTRAITSELECTION: {
          if ("layout/layout_portrait_selection_0".equals(tag)) {
            return new app.databinding.ColorListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_portrait_selection is invalid. Received: " + tag);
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
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/fragment_portrait_0".equals(tag)) {
      return com.elvalia.portraitlib.R.layout.fragment_portrait;
    }
    if ("layout/fragment_portrait_edit_0".equals(tag)) {
      return com.elvalia.portraitlib.R.layout.fragment_portrait_edit;
    }
    if ("layout/item_portrait_color_picker_0".equals(tag)) {
      return com.elvalia.portraitlib.R.layout.item_portrait_color_picker;
    }
    if ("layout/item_portrait_image_0".equals(tag)) {
      return com.elvalia.portraitlib.R.layout.item_portrait_image;
    }
    if ("layout/item_portrait_none_0".equals(tag)) {
      return com.elvalia.portraitlib.R.layout.item_portrait_none;
    }
    if ("layout/layout_portrait_color_selection_0".equals(tag)) {
      return com.elvalia.portraitlib.R.layout.layout_portrait_color_selection;
    }
    if ("layout/layout_portrait_selection_0".equals(tag)) {
      return com.elvalia.portraitlib.R.layout.layout_portrait_selection;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
