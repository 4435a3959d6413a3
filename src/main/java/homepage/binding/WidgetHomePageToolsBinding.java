/*
 * Binds the tools widget layout. inflate builds the layout and can attach it to a container. bind
 * finds the one tools RecyclerView inside the root ConstraintLayout and throws a
 * NullPointerException naming the id when that view is not found.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import androidx.viewbinding.ViewBindings;

public final class WidgetHomePageToolsBinding {
   public final ConstraintLayout rootLayout;
   public final RecyclerView toolsRecyclerView;

   public WidgetHomePageToolsBinding(ConstraintLayout rootLayout, RecyclerView toolsRecyclerView) {
      this.rootLayout = rootLayout;
      this.toolsRecyclerView = toolsRecyclerView;
   }

   public static WidgetHomePageToolsBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
      // The layout is inflated unattached and added only when attachToParent is true, so bind gets
      // the layout's own root.
      View view = inflater.inflate(LayoutIds.widget_home_page_template_tools, container, false);
      if (attachToParent) {
         container.addView(view);
      }

      return bind(view);
   }

   public static WidgetHomePageToolsBinding bind(View rootView) {
      int id = Ids.recyclerViewTools;
      RecyclerView view1 = ViewBindings.findChildViewById(rootView, id);
      // With a single lookup there is only one id that can fail, so the message always names
      // recyclerViewTools.
      if (view1 == null) {
         String missingId = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      } else {
         // The root is cast only on success, so a root of the wrong type throws a
         // ClassCastException here.
         return new WidgetHomePageToolsBinding((ConstraintLayout)rootView, view1);
      }
   }
}
