/*
 * Binds the floating action layout. inflate builds the layout and can attach it to a container,
 * while bind looks up the icon and action text children. If either child cannot be found, bind
 * throws a NullPointerException that names its resource id. The root ConstraintLayout is stored
 * both as rootLayout and as contentLayout.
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

public final class ViewHomePageFloatingActionBinding {
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView iconImageView;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView actionTextView;

    public ViewHomePageFloatingActionBinding(ConstraintLayout rootLayout, AppCompatImageView imageViewIcon, ConstraintLayout layoutContent, AppCompatTextView textViewActionText) {
        this.rootLayout = rootLayout;
        this.iconImageView = imageViewIcon;
        this.contentLayout = layoutContent;
        this.actionTextView = textViewActionText;
    }

    public static ViewHomePageFloatingActionBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand, so bind receives the
        // layout's own root rather than the container. container must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(LayoutIds.view_home_page_template_floating_action, container, false);
        if (attachToParent) {
            container.addView(view);
        }

        return bind(view);
    }

    public static ViewHomePageFloatingActionBinding bind(View rootView) {
        // id is reassigned before each lookup, so on failure it still holds the id that was not
        // found. For example, if the icon is found but the text is not, the message names
        // textViewActionText.
        int id = Ids.imageViewIcon;
        AppCompatImageView view1 = ViewBindings.findChildViewById(rootView, id);
        if (view1 != null) {
            // The root itself is the content layout; if the root is not a ConstraintLayout, this
            // cast throws a ClassCastException instead.
            ConstraintLayout view2 = (ConstraintLayout) rootView;
            id = Ids.textViewActionText;
            AppCompatTextView view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 != null) {
                return new ViewHomePageFloatingActionBinding((ConstraintLayout) rootView, view1, view2, view3);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }

}
