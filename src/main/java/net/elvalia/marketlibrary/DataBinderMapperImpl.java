/*
 * Maps this library's layout resource ids and root-view tags to their binding classes for the data
 * binding runtime. A static table turns each R.layout id into a local number from 1 to 8.
 * getDataBinder switches on that number, checks the root tag and builds the binding, and
 * getLayoutId goes the other way, from tag to layout id. Ids missing from the table give null or
 * 0, and collectDependencies adds the androidx base adapters mapper alongside this one.
 */
package net.elvalia.marketlibrary;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.market.databinding.ItemStickerBinding;
import app.market.databinding.StickersFragmentBinding;
import databinding.FragmentMarketDetailBindingImpl;
import fontsbinding.FragmentFontsBindingImpl;
import fontsbinding.ItemFontsBindingImpl;
import net.elvalia.marketlibrary.databinding.FragmentMainMarketBindingImpl;
import net.elvalia.marketlibrary.databinding.FragmentMarketBindingImpl;
import net.elvalia.marketlibrary.databinding.StickerMarketDetailBinding;

/**
 * Resolves this module's binding layouts (the market, its font pack list and detail); every other
 * id is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because INTERNAL_LAYOUT_ID_LOOKUP.get returns 0 for a layout id it
   * does not hold, and getDataBinder reads 0 as "not in this table".
   */
  private static final int LAYOUT_FRAGMENTMAINMARKET = 1;
  private static final int LAYOUT_FRAGMENTMARKET = 2;
  private static final int LAYOUT_FRAGMENTMARKETDETAIL = 3;
  private static final int LAYOUT_FRAGMENTFONTS = 4;
  private static final int LAYOUT_ITEMFONTS = 5;
  private static final int LAYOUT_FRAGMENTSTICKERS = 6;
  private static final int LAYOUT_ITEMSTICKER = 7;
  private static final int LAYOUT_FRAGMENTSTICKERMARKETDETAIL = 8;

  /**
   * Keyed by R.layout id, with the local numbers above as values; it is filled once in the static
   * block and read by both getDataBinder overloads. Each put needs a matching case in the switch,
   * or the lookup gives a number the switch skips and the call returns null.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.fragment_main_market, LAYOUT_FRAGMENTMAINMARKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.fragment_market, LAYOUT_FRAGMENTMARKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.fragment_market_detail, LAYOUT_FRAGMENTMARKETDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.fragment_fonts, LAYOUT_FRAGMENTFONTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.item_fonts, LAYOUT_ITEMFONTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.fragment_stickers, LAYOUT_FRAGMENTSTICKERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.item_sticker, LAYOUT_ITEMSTICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.elvalia.marketlibrary.R.layout.fragment_sticker_market_detail, LAYOUT_FRAGMENTSTICKERMARKETDETAIL);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: layoutId R.layout.item_fonts gives 5, case LAYOUT_ITEMFONTS expects the tag
    // "layout/item_fonts_0" and builds ItemFontsBindingImpl. An id absent from the table gives 0,
    // and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag names the layout the view was inflated from; a missing tag throws before any
      // binding is built.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag of its own layout; any other tag throws
      // IllegalArgumentException rather than returning null.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMAINMARKET: {
          if ("layout/fragment_main_market_0".equals(tag)) {
            return new FragmentMainMarketBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_market is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMARKET: {
          if ("layout/fragment_market_0".equals(tag)) {
            return new FragmentMarketBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_market is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMARKETDETAIL: {
          if ("layout/fragment_market_detail_0".equals(tag)) {
            return new FragmentMarketDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_market_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFONTS: {
          if ("layout/fragment_fonts_0".equals(tag)) {
            return new FragmentFontsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fonts is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFONTS: {
          if ("layout/item_fonts_0".equals(tag)) {
            return new ItemFontsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_fonts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTICKERS: {
          if ("layout/fragment_stickers_0".equals(tag)) {
            // fragment_stickers and item_sticker are bound by classes from app.market.databinding,
            // and fragment_sticker_market_detail by StickerMarketDetailBinding, which has no Impl
            // subclass.
            return new StickersFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stickers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTICKER: {
          if ("layout/item_sticker_0".equals(tag)) {
            return new ItemStickerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sticker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTICKERMARKETDETAIL: {
          if ("layout/fragment_sticker_market_detail_0".equals(tag)) {
            return new StickerMarketDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sticker_market_detail is invalid. Received: " + tag);
        }
      }
    }
    // Null is reached only for ids missing from the table; every listed id either returns a
    // binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This overload returns null for every input and throws only when a listed layout's first view
    // has no tag.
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
    // Reverse of the lookup, from root tag to R.layout id, in the same order as the switch; an
    // unknown or null tag gives 0.
    if ("layout/fragment_main_market_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.fragment_main_market;
    }
    if ("layout/fragment_market_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.fragment_market;
    }
    if ("layout/fragment_market_detail_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.fragment_market_detail;
    }
    if ("layout/fragment_fonts_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.fragment_fonts;
    }
    if ("layout/item_fonts_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.item_fonts;
    }
    if ("layout/fragment_stickers_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.fragment_stickers;
    }
    if ("layout/item_sticker_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.item_sticker;
    }
    if ("layout/fragment_sticker_market_detail_0".equals(tag)) {
      return net.elvalia.marketlibrary.R.layout.fragment_sticker_market_detail;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
