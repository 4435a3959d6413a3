/*
 * Maps four layout resource ids, and the root-view tags that go with them, to their binding
 * classes. getDataBinder turns a layout id into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the tag expected for that
 * layout and builds the matching binding. getLayoutId goes the other way, from a tag to the layout
 * resource. The lookup is filled in the static block before any call, and ids it lacks get null or
 * 0 so the caller can try the mappers from collectDependencies.
 */
package com.elvalia.magiclib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding2.CardBinding;
import app.databinding2.ItemBinding;
import app.databinding2.MagicBinding;
import app.databinding2.NativeAdBinding;

/**
 * Resolves this module's binding layouts: the magic screen, its two item kinds and the download
 * sheet; every other id is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these four.
   */
  private static final int LAYOUT_FRAGMENTMAGICIMAGE = 1;

  private static final int LAYOUT_ITEMMAGIC = 2;

  private static final int LAYOUT_ITEMNONE = 3;

  private static final int LAYOUT_FRAGMENTIMAGEDOWNLOADDIALOG = 4;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.magiclib.R.layout.fragment_magic_image, LAYOUT_FRAGMENTMAGICIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.magiclib.R.layout.item_magic, LAYOUT_ITEMMAGIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.magiclib.R.layout.item_none, LAYOUT_ITEMNONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.magiclib.R.layout.fragment_image_download_dialog, LAYOUT_FRAGMENTIMAGEDOWNLOADDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example R.layout.item_magic gives 2 and leads to CardBinding; an unknown id gives 0 and
    // falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is what the switch below compares against, so an untagged view of a known layout
      // is an error rather than a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMAGICIMAGE: {
          if ("layout/fragment_magic_image_0".equals(tag)) {
            return new MagicBinding(bindingComponent, view);
          }
          // A known layout with a different tag throws rather than returning null, so the view
          // never gets a binding of another class.
          throw new IllegalArgumentException("The tag for fragment_magic_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAGIC: {
          if ("layout/item_magic_0".equals(tag)) {
            return new CardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_magic is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNONE: {
          if ("layout/item_none_0".equals(tag)) {
            return new ItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_none is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGEDOWNLOADDIALOG: {
          if ("layout/fragment_image_download_dialog_0".equals(tag)) {
            return new NativeAdBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_download_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * None of these layouts is handled from several root views: after the empty and tag checks this
   * returns null for every id.
   */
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

  /**
   * This is the inverse of the tag checks in getDataBinder: each accepted tag maps back to its
   * layout resource. A null or unknown tag gives 0, the same "not here" value the lookup uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/fragment_magic_image_0": return com.elvalia.magiclib.R.layout.fragment_magic_image;
      case "layout/item_magic_0": return com.elvalia.magiclib.R.layout.item_magic;
      case "layout/item_none_0": return com.elvalia.magiclib.R.layout.item_none;
      case "layout/fragment_image_download_dialog_0": return com.elvalia.magiclib.R.layout.fragment_image_download_dialog;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
