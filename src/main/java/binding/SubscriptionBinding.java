/*
 * Base of the subscription screen's binding, exposing its single container frame. A subclass looks
 * the frame up and passes it to the constructor, which forwards the other arguments to the
 * data-binding base.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_subscription: the container of the onboarding and purchase pages.
 */
public abstract class SubscriptionBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout containerSubscription;

    protected SubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout containerSubscription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerSubscription = containerSubscription;
    }
}
