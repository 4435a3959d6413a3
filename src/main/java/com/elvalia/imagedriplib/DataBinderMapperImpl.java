/*
 * Resolves this module's seventeen layouts to their data binding classes. layoutIds gives each
 * R.layout id a local number from 1 to 17, and getDataBinder switches on that number and checks
 * the root view's tag before building the binding. getLayoutId and convertBrIdToString answer from
 * two hashed tables held in nested classes, each filled only when first read. collectDependencies
 * lists six further mappers. Unknown ids and tags give null or 0, while a known layout with a
 * missing or mismatched tag throws.
 */
package com.elvalia.imagedriplib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.drip.databinding.BackgroundRecyclerBinding;
import app.drip.databinding.CardItemBinding;
import app.drip.databinding.ColorItemBinding;
import app.drip.databinding.ColorPickerBindingImpl;
import app.drip.databinding.ColorSelectionItemBindingImpl;
import app.drip.databinding.DripRecyclerBinding;
import app.drip.databinding.DripSelectionBinding;
import app.drip.databinding.FrameBinding;
import app.drip.databinding.ItemColorPickerEndBinding;
import app.drip.databinding.ItemColorPickerStartBinding;
import app.drip.databinding.ItemDripImageCenterBinding;
import app.drip.databinding.ItemDripImageEndBinding;
import app.drip.databinding.ItemDripImageStartBinding;
import app.drip.databinding.MainBinding;
import app.drip.databinding.PreviewItemBindingImpl;
import app.drip.databinding.SelectionItemBinding2;
import app.drip.databinding.SelectionItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers 1 to 17 follow the alphabetical order of the layout names. 0 is left unused
   * because SparseIntArray.get returns 0 for a missing key, which getDataBinder reads as a layout
   * this mapper does not handle.
   */
  private static final int LAYOUT_DRIPITEMBACKGROUNDIMAGECENTER = 1;

  private static final int LAYOUT_DRIPITEMBACKGROUNDIMAGEEND = 2;

  private static final int LAYOUT_DRIPITEMBACKGROUNDIMAGESTART = 3;

  private static final int LAYOUT_DRIPITEMBACKGROUNDNONE = 4;

  private static final int LAYOUT_DRIPLAYOUTBACKGROUNDSELECTION = 5;

  private static final int LAYOUT_FRAGMENTDRIP = 6;

  private static final int LAYOUT_FRAGMENTDRIPEDIT = 7;

  private static final int LAYOUT_ITEMCOLORPICKERCENTER = 8;

  private static final int LAYOUT_ITEMCOLORPICKEREND = 9;

  private static final int LAYOUT_ITEMCOLORPICKERSTART = 10;

  private static final int LAYOUT_ITEMDRIPIMAGECENTER = 11;

  private static final int LAYOUT_ITEMDRIPIMAGEEND = 12;

  private static final int LAYOUT_ITEMDRIPIMAGESTART = 13;

  private static final int LAYOUT_ITEMDRIPNONE = 14;

  private static final int LAYOUT_LAYOUTCOLORSELECTION = 15;

  private static final int LAYOUT_LAYOUTDRIPSELECTION = 16;

  private static final int LAYOUT_VIEWDRIPCONTROLLER = 17;

  /**
   * The initial capacity of 17 covers every entry put below. A repeated R.layout id would replace
   * the earlier entry rather than add a new one.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(17);

  static {
    // Each line pairs a layout resource with the local number the switch in getDataBinder expects.
    // A layout left out here is never bound by this mapper, even if it has a case below.
    layoutIds.put(R.layout.drip_item_background_image_center, LAYOUT_DRIPITEMBACKGROUNDIMAGECENTER);
    layoutIds.put(R.layout.drip_item_background_image_end, LAYOUT_DRIPITEMBACKGROUNDIMAGEEND);
    layoutIds.put(R.layout.drip_item_background_image_start, LAYOUT_DRIPITEMBACKGROUNDIMAGESTART);
    layoutIds.put(R.layout.drip_item_background_none, LAYOUT_DRIPITEMBACKGROUNDNONE);
    layoutIds.put(R.layout.drip_layout_background_selection, LAYOUT_DRIPLAYOUTBACKGROUNDSELECTION);
    layoutIds.put(R.layout.fragment_drip, LAYOUT_FRAGMENTDRIP);
    layoutIds.put(R.layout.fragment_drip_edit, LAYOUT_FRAGMENTDRIPEDIT);
    layoutIds.put(R.layout.item_color_picker_center, LAYOUT_ITEMCOLORPICKERCENTER);
    layoutIds.put(R.layout.item_color_picker_end, LAYOUT_ITEMCOLORPICKEREND);
    layoutIds.put(R.layout.item_color_picker_start, LAYOUT_ITEMCOLORPICKERSTART);
    layoutIds.put(R.layout.item_drip_image_center, LAYOUT_ITEMDRIPIMAGECENTER);
    layoutIds.put(R.layout.item_drip_image_end, LAYOUT_ITEMDRIPIMAGEEND);
    layoutIds.put(R.layout.item_drip_image_start, LAYOUT_ITEMDRIPIMAGESTART);
    layoutIds.put(R.layout.item_drip_none, LAYOUT_ITEMDRIPNONE);
    layoutIds.put(R.layout.layout_color_selection, LAYOUT_LAYOUTCOLORSELECTION);
    layoutIds.put(R.layout.layout_drip_selection, LAYOUT_LAYOUTDRIPSELECTION);
    layoutIds.put(R.layout.view_drip_controller, LAYOUT_VIEWDRIPCONTROLLER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list and fresh mapper instances come from each call. Capacity 6 equals the number
    // added, and the list keeps the order in which they are added.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.aspectratiorecyclerviewlib.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    result.add(new com.elvalia.maskeditlib.DataBinderMapperImpl());
    result.add(new com.elvalia.rewardedandplusuilib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An absent layout gives 0 and falls through to null below without touching the view.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The view is read only for layouts in layoutIds, so a null view passed with another
      // module's layout id still gives null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DRIPITEMBACKGROUNDIMAGECENTER: {
          // Each case accepts exactly one tag, "layout/" plus the layout name plus "_0". Any other
          // non-null tag throws IllegalArgumentException with the received tag in its message.
          if ("layout/drip_item_background_image_center_0".equals(tag)) {
            return new SelectionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for drip_item_background_image_center is invalid. Received: " + tag);
        }
        case  LAYOUT_DRIPITEMBACKGROUNDIMAGEEND: {
          if ("layout/drip_item_background_image_end_0".equals(tag)) {
            // The center, end and start background layouts are each paired with a different class:
            // SelectionItemBindingImpl, ColorSelectionItemBindingImpl and SelectionItemBinding2.
            return new ColorSelectionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for drip_item_background_image_end is invalid. Received: " + tag);
        }
        case  LAYOUT_DRIPITEMBACKGROUNDIMAGESTART: {
          if ("layout/drip_item_background_image_start_0".equals(tag)) {
            return new SelectionItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for drip_item_background_image_start is invalid. Received: " + tag);
        }
        case  LAYOUT_DRIPITEMBACKGROUNDNONE: {
          if ("layout/drip_item_background_none_0".equals(tag)) {
            return new CardItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for drip_item_background_none is invalid. Received: " + tag);
        }
        case  LAYOUT_DRIPLAYOUTBACKGROUNDSELECTION: {
          if ("layout/drip_layout_background_selection_0".equals(tag)) {
            return new BackgroundRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for drip_layout_background_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRIP: {
          // Matching is full equality, not a prefix test. Under this case the tag
          // "layout/fragment_drip_edit_0" throws, even though it begins with
          // "layout/fragment_drip".
          if ("layout/fragment_drip_0".equals(tag)) {
            return new FrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_drip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRIPEDIT: {
          if ("layout/fragment_drip_edit_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_drip_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLORPICKERCENTER: {
          if ("layout/item_color_picker_center_0".equals(tag)) {
            return new ColorItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_color_picker_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLORPICKEREND: {
          if ("layout/item_color_picker_end_0".equals(tag)) {
            return new ItemColorPickerEndBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_color_picker_end is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLORPICKERSTART: {
          if ("layout/item_color_picker_start_0".equals(tag)) {
            return new ItemColorPickerStartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_color_picker_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDRIPIMAGECENTER: {
          if ("layout/item_drip_image_center_0".equals(tag)) {
            return new ItemDripImageCenterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_drip_image_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDRIPIMAGEEND: {
          if ("layout/item_drip_image_end_0".equals(tag)) {
            return new ItemDripImageEndBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_drip_image_end is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDRIPIMAGESTART: {
          if ("layout/item_drip_image_start_0".equals(tag)) {
            return new ItemDripImageStartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_drip_image_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDRIPNONE: {
          if ("layout/item_drip_none_0".equals(tag)) {
            // This PreviewItemBindingImpl comes from the app.drip.databinding package, as imported. The
            // filter module pairs a class of the same simple name from another package with its
            // own layout.
            return new PreviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_drip_none is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOLORSELECTION: {
          if ("layout/layout_color_selection_0".equals(tag)) {
            return new ColorPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_color_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDRIPSELECTION: {
          if ("layout/layout_drip_selection_0".equals(tag)) {
            return new DripRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_drip_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDRIPCONTROLLER: {
          if ("layout/view_drip_controller_0".equals(tag)) {
            return new DripSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_drip_controller is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is absent from layoutIds, because each of the seventeen
    // cases returns or throws and the table holds no other local numbers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected. For a known layout a missing tag throws; in every other case
      // the result is null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without loading the lookup table.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys builds the map. For example,
    // "layout/item_drip_none_0" yields R.layout.item_drip_none.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A tag not in the map gives a null Integer, turned into 0 here so that unboxing cannot throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, and that null is returned
    // unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: its table is built when convertBrIdToString first reads sKeys, not when the
   * outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 8 fits the eight names put below. The BR ids are the keys, so two equal ids would
     * keep only the later name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.backgroundState, "backgroundState");
      sKeys.put(BR.colorItem, "colorItem");
      sKeys.put(BR.dripState, "dripState");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.items, "items");
      sKeys.put(BR.selectionState, "selectionState");
      sKeys.put(BR.viewState, "viewState");
    }
  }

  /**
   * Filled on the first getLayoutId call with a non-null tag, in the same holder pattern as
   * InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys must equal the tags tested in getDataBinder character for character. Adding or renaming
     * a layout means updating both places, along with layoutIds.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/drip_item_background_image_center_0", R.layout.drip_item_background_image_center);
      sKeys.put("layout/drip_item_background_image_end_0", R.layout.drip_item_background_image_end);
      sKeys.put("layout/drip_item_background_image_start_0", R.layout.drip_item_background_image_start);
      sKeys.put("layout/drip_item_background_none_0", R.layout.drip_item_background_none);
      sKeys.put("layout/drip_layout_background_selection_0", R.layout.drip_layout_background_selection);
      sKeys.put("layout/fragment_drip_0", R.layout.fragment_drip);
      sKeys.put("layout/fragment_drip_edit_0", R.layout.fragment_drip_edit);
      sKeys.put("layout/item_color_picker_center_0", R.layout.item_color_picker_center);
      sKeys.put("layout/item_color_picker_end_0", R.layout.item_color_picker_end);
      sKeys.put("layout/item_color_picker_start_0", R.layout.item_color_picker_start);
      sKeys.put("layout/item_drip_image_center_0", R.layout.item_drip_image_center);
      sKeys.put("layout/item_drip_image_end_0", R.layout.item_drip_image_end);
      sKeys.put("layout/item_drip_image_start_0", R.layout.item_drip_image_start);
      sKeys.put("layout/item_drip_none_0", R.layout.item_drip_none);
      sKeys.put("layout/layout_color_selection_0", R.layout.layout_color_selection);
      sKeys.put("layout/layout_drip_selection_0", R.layout.layout_drip_selection);
      sKeys.put("layout/view_drip_controller_0", R.layout.view_drip_controller);
    }
  }
}
