/*
 * Binds home_page_container. It inflates the layout without attaching, adds it to a parent only
 * when asked, and casts the root to FrameLayout in bind.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvalia.homepagelib.LayoutIds;

/**
 * View binding of home_page_container, whose root is the frame the chosen home page goes into.
 */
public final class HomePageContainerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout homePageContainer;

    private HomePageContainerBinding(@NonNull FrameLayout homePageContainer) {
        this.homePageContainer = homePageContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return homePageContainer;
    }

    @NonNull
    public static HomePageContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the frame comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomePageContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.home_page_container, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomePageContainerBinding bind(@NonNull View rootView) {
        // Java callers can still pass null despite @NonNull; this check turns that into a
        // NullPointerException naming rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast fails with ClassCastException if the layout root is not a FrameLayout.
        return new HomePageContainerBinding((FrameLayout) rootView);
    }
}
