/*
 * Binds the top bar layout. inflate builds the layout and can attach it to a container, and bind
 * collects five child views plus the root. The lookups form a nested chain that stops at the first
 * view not found and reports its resource name in a NullPointerException. The root
 * ConstraintLayout is stored as both rootLayout and contentLayout.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import androidx.viewbinding.ViewBindings;

public final class ViewHomePageTopbarBinding {
    public final ConstraintLayout rootLayout;
    public final AppCompatTextView buttonBadgeText;
    public final AppCompatImageView buttonIcon;
    public final AppCompatImageView buttonSecondaryIcon;
    public final FrameLayout layoutButtonBadge;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView titleTextView;

    public ViewHomePageTopbarBinding(ConstraintLayout rootLayout, AppCompatTextView buttonBadge, AppCompatImageView buttonIcon, AppCompatImageView buttonSecondaryIcon, FrameLayout buttonBadgeLayout, ConstraintLayout layoutContent, AppCompatTextView textViewTitle) {
        this.rootLayout = rootLayout;
        this.buttonBadgeText = buttonBadge;
        this.buttonIcon = buttonIcon;
        this.buttonSecondaryIcon = buttonSecondaryIcon;
        this.layoutButtonBadge = buttonBadgeLayout;
        this.contentLayout = layoutContent;
        this.titleTextView = textViewTitle;
    }

    public static ViewHomePageTopbarBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // The layout is inflated unattached so that bind always sees the layout's own root, and it
        // is added to the container only when attachToParent is true.
        View view = inflater.inflate(LayoutIds.view_home_page_template_topbar, container, false);
        if (attachToParent) {
            container.addView(view);
        }

        return bind(view);
    }

    public static ViewHomePageTopbarBinding bind(View rootView) {
        // The lookups run in a fixed order: badge text, main icon, secondary icon, badge frame,
        // then title. id always holds the current lookup, so the error names the first view that
        // was not found.
        int id = Ids.buttonBadge;
        AppCompatTextView buttonBadge = ViewBindings.findChildViewById(rootView, id);
        if (buttonBadge != null) {
            id = Ids.buttonIcon;
            AppCompatImageView buttonIcon = ViewBindings.findChildViewById(rootView, id);
            if (buttonIcon != null) {
                id = Ids.buttonSecondaryIcon;
                AppCompatImageView buttonSecondaryIcon = ViewBindings.findChildViewById(rootView, id);
                if (buttonSecondaryIcon != null) {
                    id = Ids.layoutButtonBadge;
                    FrameLayout buttonBadgeLayout = ViewBindings.findChildViewById(rootView, id);
                    if (buttonBadgeLayout != null) {
                        // The content layout is the root itself, not a lookup, so this step can
                        // only fail through the cast.
                        ConstraintLayout layoutContent = (ConstraintLayout) rootView;
                        id = Ids.textViewTitle;
                        AppCompatTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
                        if (textViewTitle != null) {
                            return new ViewHomePageTopbarBinding((ConstraintLayout) rootView, buttonBadge, buttonIcon, buttonSecondaryIcon, buttonBadgeLayout, layoutContent, textViewTitle);
                        }
                    }
                }
            }
        }

        // getResourceName resolves the int id to its resource name for the message, and it throws
        // Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }

}
