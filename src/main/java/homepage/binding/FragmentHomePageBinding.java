/*
 * Wraps fragment_home_page. It inflates the layout unattached, adds it to a parent only on
 * request, then casts the root to HomePageView in bind.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvalia.homepagelib.HomePageView;
import com.elvalia.homepagelib.LayoutIds;

/**
 * View binding of fragment_home_page, whose root is the home page view itself.
 */
public final class FragmentHomePageBinding implements ViewBinding {
    @NonNull
    public final HomePageView homePageView;

    private FragmentHomePageBinding(@NonNull HomePageView homePageView) {
        this.homePageView = homePageView;
    }

    @Override
    @NonNull
    public HomePageView getRoot() {
        return homePageView;
    }

    @NonNull
    public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the view comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.fragment_home_page, parent, false);
        // When attachToParent is true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomePageBinding bind(@NonNull View rootView) {
        // The annotation does not stop a Java caller from passing null, so null is rejected here
        // with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a HomePageView.
        return new FragmentHomePageBinding((HomePageView) rootView);
    }
}
