/*
 * Maps this module's binding layouts to their binding classes in both directions: from a layout
 * resource id and a tagged root view to a new binding, and from a root tag string back to the
 * layout id. A static SparseIntArray turns each layout resource id into a local number from 1 to
 * 15, and getDataBinder switches on that number, then checks the view's tag against the one
 * literal expected for that layout before constructing the binding. getLayoutId repeats the same
 * fifteen tag literals, so the table, the switch and the tag checks must name the same layouts. No
 * instance state is kept; all lookup data is static.
 */
package com.elvalia.texteditorlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ItemColorFontSelectionBindingImpl;
import bindings.FontSelectionBindingImpl;
import bindings.PresetSelectionBindingImpl;
import bindings.ShadowControllerBindingImpl;
import databinding.AddTextControllerBindingImpl;
import databinding.AlignmentControllerBindingImpl;
import databinding.FragmentMainTextEditorBindingImpl;
import databinding.TextEditorBindingImpl;
import databinding.ViewColorBackgroundControllerBindingImpl;
import databinding.ViewColorControllerBindingImpl;
import databinding.ViewColorFontControllerBindingImpl;
import databinding.ViewColorStrokeControllerBindingImpl;
import databinding.ViewShadowAdjustControllerBindingImpl;
import databinding.ViewShadowColorSelectionBindingImpl;
import databinding.ViewShadowPositionControllerBindingImpl;

/**
 * Resolves this module's binding layouts (the text editor's controller views); every other id is
 * left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout not owned by this module; each number must stay unique and
   * match one case below.
   */
  private static final int LAYOUT_VIEWFONTSELECTIONVIEW = 1;
  private static final int LAYOUT_VIEWPRESETSELECTIONVIEW = 2;
  private static final int LAYOUT_VIEWSHADOWCOLORSELECTION = 3;
  private static final int LAYOUT_VIEWSHADOWADJUSTCONTROLLER = 4;
  private static final int LAYOUT_VIEWSHADOWPOSITIONCONTROLLER = 5;
  private static final int LAYOUT_VIEWSHADOWCONTROLLER = 6;
  private static final int LAYOUT_VIEWADDTEXTCONTROLLER = 7;
  private static final int LAYOUT_VIEWALIGNMENTCONTROLLER = 8;
  private static final int LAYOUT_VIEWCOLORFONTCONTROLLER = 9;
  private static final int LAYOUT_VIEWCOLORSTROKECONTROLLER = 10;
  private static final int LAYOUT_VIEWCOLORBACKGROUNDCONTROLLER = 11;
  private static final int LAYOUT_VIEWCOLORCONTROLLER = 12;
  private static final int LAYOUT_ITEMCOLORFONTSELECTION = 13;
  private static final int LAYOUT_FRAGMENTMAINTEXTEDITOR = 14;
  /**
   * fragment_text_edittor keeps that spelling in its constant, resource name and tag literal, and
   * is bound by TextEditorBindingImpl.
   */
  private static final int LAYOUT_FRAGMENTTEXTEDITTOR = 15;

  /**
   * Public and mutable; capacity 15 matches the fifteen entries put by the static block.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Keys are the R.layout resource ids and values the local numbers; an id put twice would keep
    // only the last value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_font_selection_view, LAYOUT_VIEWFONTSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_preset_selection_view, LAYOUT_VIEWPRESETSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_shadow_color_selection, LAYOUT_VIEWSHADOWCOLORSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_shadow_adjust_controller, LAYOUT_VIEWSHADOWADJUSTCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_shadow_position_controller, LAYOUT_VIEWSHADOWPOSITIONCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_shadow_controller, LAYOUT_VIEWSHADOWCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_add_text_controller, LAYOUT_VIEWADDTEXTCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_alignment_controller, LAYOUT_VIEWALIGNMENTCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_color_font_controller, LAYOUT_VIEWCOLORFONTCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_color_stroke_controller, LAYOUT_VIEWCOLORSTROKECONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_color_background_controller, LAYOUT_VIEWCOLORBACKGROUNDCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.view_color_controller, LAYOUT_VIEWCOLORCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.item_color_font_selection, LAYOUT_ITEMCOLORFONTSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.fragment_main_text_editor, LAYOUT_FRAGMENTMAINTEXTEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvalia.texteditorlib.R.layout.fragment_text_edittor, LAYOUT_FRAGMENTTEXTEDITTOR);
  }

  /**
   * Builds a new one-element list on each call holding the base adapters mapper, the single
   * dependency this module declares.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns a new binding for a layout of this module, throwing if the root view lacks a tag or
   * carries a tag other than the one expected for that layout; returns null for layout ids outside
   * the table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: passing R.layout.view_color_controller gives 12, which selects the case building
    // ViewColorControllerBindingImpl; an id not in the table gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is found in the table, so an id outside the table
      // returns null even for an untagged view.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has a case for each of the fifteen values in the table, and each case either
      // returns or throws, so a known id never falls through to the final return.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWFONTSELECTIONVIEW: {
          // equals is called on the literal, so a non-string tag fails the match instead of
          // throwing a ClassCastException; for example, a tag of
          // layout/view_preset_selection_view_0 on this layout throws IllegalArgumentException.
          if ("layout/view_font_selection_view_0".equals(tag)) {
            return new FontSelectionBindingImpl(bindingComponent, view);
          }
          // The received tag is put in the message to show what the view carried.
          throw new IllegalArgumentException("The tag for view_font_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPRESETSELECTIONVIEW: {
          if ("layout/view_preset_selection_view_0".equals(tag)) {
            return new PresetSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_preset_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSHADOWCOLORSELECTION: {
          if ("layout/view_shadow_color_selection_0".equals(tag)) {
            return new ViewShadowColorSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_shadow_color_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSHADOWADJUSTCONTROLLER: {
          if ("layout/view_shadow_adjust_controller_0".equals(tag)) {
            return new ViewShadowAdjustControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_shadow_adjust_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSHADOWPOSITIONCONTROLLER: {
          if ("layout/view_shadow_position_controller_0".equals(tag)) {
            return new ViewShadowPositionControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_shadow_position_controller is invalid. Received: " + tag);
        }
        // view_shadow_controller is bound by ShadowControllerBindingImpl from the bindings
        // package, like the font and preset selection views.
        case  LAYOUT_VIEWSHADOWCONTROLLER: {
          if ("layout/view_shadow_controller_0".equals(tag)) {
            return new ShadowControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_shadow_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWADDTEXTCONTROLLER: {
          if ("layout/view_add_text_controller_0".equals(tag)) {
            return new AddTextControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_add_text_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWALIGNMENTCONTROLLER: {
          if ("layout/view_alignment_controller_0".equals(tag)) {
            return new AlignmentControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_alignment_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOLORFONTCONTROLLER: {
          if ("layout/view_color_font_controller_0".equals(tag)) {
            return new ViewColorFontControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_color_font_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOLORSTROKECONTROLLER: {
          if ("layout/view_color_stroke_controller_0".equals(tag)) {
            return new ViewColorStrokeControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_color_stroke_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOLORBACKGROUNDCONTROLLER: {
          if ("layout/view_color_background_controller_0".equals(tag)) {
            return new ViewColorBackgroundControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_color_background_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOLORCONTROLLER: {
          if ("layout/view_color_controller_0".equals(tag)) {
            return new ViewColorControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_color_controller is invalid. Received: " + tag);
        }
        // item_color_font_selection is the only layout here bound by a class from the
        // app.databinding package.
        case  LAYOUT_ITEMCOLORFONTSELECTION: {
          if ("layout/item_color_font_selection_0".equals(tag)) {
            return new ItemColorFontSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_color_font_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINTEXTEDITOR: {
          if ("layout/fragment_main_text_editor_0".equals(tag)) {
            return new FragmentMainTextEditorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_text_editor is invalid. Received: " + tag);
        }
        // The tag literal must match the layout name as spelled, fragment_text_edittor, or this
        // case throws.
        case  LAYOUT_FRAGMENTTEXTEDITTOR: {
          if ("layout/fragment_text_edittor_0".equals(tag)) {
            return new TextEditorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_text_edittor is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is absent from the table, since every case returns or throws.
    return null;
  }

  /**
   * Handles a layout given as several root views: for any id it returns null, after throwing if
   * the id is in the table and the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the table is read, so indexing views[0] below
    // cannot go out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the others are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // This method builds no binding, so every path that does not throw ends here with null.
    return null;
  }

  /**
   * Turns a root view tag back into its layout resource id, the reverse of the tag checks in
   * getDataBinder; example: layout/view_shadow_controller_0 gives R.layout.view_shadow_controller.
   */
  @Override
  public int getLayoutId(String tag) {
    // Each comparison calls equals on the literal, so a null tag matches nothing and reaches the 0
    // return; the fifteen tags are distinct, so their order does not change the result.
    if ("layout/view_font_selection_view_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_font_selection_view;
    }
    if ("layout/view_preset_selection_view_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_preset_selection_view;
    }
    if ("layout/view_shadow_color_selection_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_shadow_color_selection;
    }
    if ("layout/view_shadow_adjust_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_shadow_adjust_controller;
    }
    if ("layout/view_shadow_position_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_shadow_position_controller;
    }
    if ("layout/view_shadow_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_shadow_controller;
    }
    if ("layout/view_add_text_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_add_text_controller;
    }
    if ("layout/view_alignment_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_alignment_controller;
    }
    if ("layout/view_color_font_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_color_font_controller;
    }
    if ("layout/view_color_stroke_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_color_stroke_controller;
    }
    if ("layout/view_color_background_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_color_background_controller;
    }
    if ("layout/view_color_controller_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.view_color_controller;
    }
    if ("layout/item_color_font_selection_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.item_color_font_selection;
    }
    if ("layout/fragment_main_text_editor_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.fragment_main_text_editor;
    }
    if ("layout/fragment_text_edittor_0".equals(tag)) {
      return com.elvalia.texteditorlib.R.layout.fragment_text_edittor;
    }
    // 0 signals a tag not owned by this module, matching the 0 that SparseIntArray gives for a
    // missing id.
    return 0;
  }

  /**
   * Returns null for every id, so no binding variable name is resolved here.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
