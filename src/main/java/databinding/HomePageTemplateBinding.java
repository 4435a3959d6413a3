/*
 * Binds the home page template fragment. inflate builds the layout and passes it to bind, which
 * finds the top bar, widget list and floating action view beneath the root. If one is missing,
 * bind throws with the name of the first one not found. The root view is itself the ContainerView,
 * so it serves as both the container field and getRoot's result.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.ui.container.ContainerView;
import com.elvalia.homepagelib.template.internal.ui.floatingaction.FloatingActionView;
import com.elvalia.homepagelib.template.internal.ui.topbar.TopBarView;
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetsView;

/**
 * View binding of fragment_home_page_template. The root is the container view itself.
 */
public final class HomePageTemplateBinding implements ViewBinding {
    @NonNull
    public final ContainerView container;
    @NonNull
    public final TopBarView topBar;
    @NonNull
    public final WidgetsView widgets;
    @NonNull
    public final FloatingActionView floatingAction;

    private HomePageTemplateBinding(@NonNull ContainerView container, @NonNull TopBarView topBar,
            @NonNull WidgetsView widgets, @NonNull FloatingActionView floatingAction) {
        this.container = container;
        this.topBar = topBar;
        this.widgets = widgets;
        this.floatingAction = floatingAction;
    }

    @Override
    @NonNull
    public ContainerView getRoot() {
        return container;
    }

    @NonNull
    public static HomePageTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still uses a non-null parent for layout params;
        // because of the manual addView, attachToParent true requires a non-null parent.
        View root = inflater.inflate(LayoutIds.fragment_home_page_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomePageTemplateBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it names the view that failed; for
        // example, a missing widgets view yields a message with the widgets resource name, and
        // floatingAction is never looked up.
        missingId: {
            id = Ids.topBar;
            TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            id = Ids.widgets;
            WidgetsView widgets = ViewBindings.findChildViewById(rootView, id);
            if (widgets == null) {
                break missingId;
            }
            id = Ids.floatingAction;
            FloatingActionView floatingAction = ViewBindings.findChildViewById(rootView, id);
            if (floatingAction == null) {
                break missingId;
            }
            // The root must be a ContainerView; otherwise the cast throws ClassCastException
            // instead of the missing-view error.
            return new HomePageTemplateBinding((ContainerView) rootView, topBar, widgets, floatingAction);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
