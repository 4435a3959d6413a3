/*
 * Binds one gradient list row to a GradientListItemViewState and exposes the row's root layout and
 * the view that shows the gradient. The static inflate methods create this binding from the
 * item_gradient_selection layout without a parent. A concrete subclass implements setItem to store
 * the state and refresh the row.
 */
package app.imagefit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefitlib.R;
import app.gradient.GradientListItemViewState;

public abstract class ItemGradientSelectionBinding extends ViewDataBinding {

    /**
     * The row's state. It stays null until setItem is called.
     */
    @Bindable
    public GradientListItemViewState item;
    /* views */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final View gradientView;

    /**
     * Implementations store the state and schedule a rebind. Null is allowed.
     */
    public abstract void setItem(@Nullable GradientListItemViewState item);

    @Nullable
    public GradientListItemViewState getItem() {
        return item;
    }

    public ItemGradientSelectionBinding(Object bindingComponent, View view,
            int localFieldCount
            , LinearLayout rootLayout, View gradientView
    ) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = (LinearLayout) rootLayout;
        this.gradientView = (View) gradientView;
    }

    /**
     * Inflates with the app's default binding component and returns an unattached binding. The
     * caller is responsible for adding its root to a parent.
     */
    @NonNull
    public static ItemGradientSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateInternal(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null parent and attachToParent false, so the root gets no layout params from a
     * container. The cast holds because this layout's binding is generated as this type.
     */
    @Deprecated
    @NonNull
    public static ItemGradientSelectionBinding inflateInternal(@NonNull LayoutInflater inflater
            , Object bindingComponent) {
        return (ItemGradientSelectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_gradient_selection, null, false, bindingComponent);
    }
}
