/*
 * Declares the two-button strip for data binding: buttons one and two and the AnimatedItemModel
 * they show. The subclass implements setViewState to store the model and schedule the rewrite.
 * getViewState returns the last stored model, or null until one is set.
 */
package homepage.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import twobutton.AnimatedItemModel;

/**
 * Base binding of include_two_buttons: its buttons and the view state they show.
 */
public abstract class IncludeTwoButtonsBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView buttonOne;
    @NonNull
    public final AppCompatTextView buttonTwo;

    /**
     * Written only through setViewState, which also flags the binding as dirty.
     */
    @Bindable
    protected AnimatedItemModel mViewState;

    protected IncludeTwoButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView buttonOne, AppCompatTextView buttonTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
    }

    public abstract void setViewState(@Nullable AnimatedItemModel viewState);

    @Nullable
    public AnimatedItemModel getViewState() {
        return mViewState;
    }
}
