package net.elvalia.stickerkeyboardlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.stickerkeyboard.databinding.FragmentStickerKeyboardBinding;
import app.stickerkeyboard.databinding.KeyboardTabItemBinding;
import databinding.FragmentStickerCollectionBinding;
import app.stickerkeyboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the layouts of the sticker keyboard (the panel, its tab item and its collection pages) to their binding classes. A layout it does not know gives null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sticker_keyboard, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_keyboard_tab_item, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sticker_collection, 3);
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
          if ("layout/fragment_sticker_keyboard_0".equals(tag)) {
            return new FragmentStickerKeyboardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sticker_keyboard is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/view_keyboard_tab_item_0".equals(tag)) {
            return new KeyboardTabItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_keyboard_tab_item is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_sticker_collection_0".equals(tag)) {
            return new FragmentStickerCollectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sticker_collection is invalid. Received: " + tag);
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_sticker_keyboard_0", app.stickerkeyboard.R.layout.fragment_sticker_keyboard);
      sKeys.put("layout/view_keyboard_tab_item_0", app.stickerkeyboard.R.layout.view_keyboard_tab_item);
      sKeys.put("layout/fragment_sticker_collection_0", app.stickerkeyboard.R.layout.fragment_sticker_collection);
    }
  }
}
