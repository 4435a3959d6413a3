/*
 * Binds one icon item in the tools grid. inflate builds the layout and can attach it to a
 * container. bind looks up the background image, icon, badge text and label text, and it throws a
 * NullPointerException naming the first id it cannot find. The root ConstraintLayout serves as
 * both rootLayout and itemLayout.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import androidx.viewbinding.ViewBindings;

public final class WidgetHomePageToolsItemIconBinding {
   public final ConstraintLayout rootLayout;
   public final AppCompatImageView imageBackground;
   public final AppCompatImageView iconImageView;
   public final ConstraintLayout itemLayout;
   public final AppCompatTextView textViewBadge;
   public final AppCompatTextView titleTextView;

   /**
    * Parameter names differ from field names: imageViewIcon goes to iconImageView, layoutRoot to
    * itemLayout and textViewToolsItem to titleTextView.
    */
   public WidgetHomePageToolsItemIconBinding(ConstraintLayout rootLayout, AppCompatImageView imageBackground, AppCompatImageView imageViewIcon, ConstraintLayout layoutRoot, AppCompatTextView textViewBadge, AppCompatTextView textViewToolsItem) {
      this.rootLayout = rootLayout;
      this.imageBackground = imageBackground;
      this.iconImageView = imageViewIcon;
      this.itemLayout = layoutRoot;
      this.textViewBadge = textViewBadge;
      this.titleTextView = textViewToolsItem;
   }

   public static WidgetHomePageToolsItemIconBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
      // The layout is inflated unattached and added to the container only when attachToParent is
      // true, so bind works on the item root.
      View view = inflater.inflate(LayoutIds.widget_home_page_template_tools_item_icon, container, false);
      if (attachToParent) {
         container.addView(view);
      }

      return bind(view);
   }

   public static WidgetHomePageToolsItemIconBinding bind(View rootView) {
      // The lookups run in order: background image, icon, badge, then label, with id updated
      // before each one so the error names the failing view.
      int id = Ids.imageBackground;
      AppCompatImageView view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 != null) {
         id = Ids.imageViewIcon;
         AppCompatImageView view2 = ViewBindings.findChildViewById(rootView, id);
         if (view2 != null) {
            // The root is cast only after the first two lookups succeed, so a wrong root type
            // surfaces here as a ClassCastException, after any missing background or icon has
            // already been reported.
            ConstraintLayout view3 = (ConstraintLayout)rootView;
            id = Ids.textViewBadge;
            AppCompatTextView view4 = ViewBindings.findChildViewById(rootView, id);
            if (view4 != null) {
               id = Ids.textViewToolsItem;
               AppCompatTextView view5 = ViewBindings.findChildViewById(rootView, id);
               if (view5 != null) {
                  return new WidgetHomePageToolsItemIconBinding((ConstraintLayout)rootView, view1, view2, view3, view4, view5);
               }
            }
         }
      }

      // The message is built from the resource name of the id that failed, for example
      // textViewBadge when the badge view is not in the layout.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * The same ConstraintLayout stored as itemLayout is returned.
    */
   public ConstraintLayout getRoot() {
      return this.rootLayout;
   }
}
