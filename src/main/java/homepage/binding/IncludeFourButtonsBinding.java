/*
 * Declares the views and state of the four-button strip for data binding: buttons one to four and
 * the FourButtonResolver they show. A subclass supplies setViewState, which stores the resolver
 * and schedules the rewrite. getViewState returns the last resolver stored, or null before any
 * call.
 */
package homepage.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import fourbutton.FourButtonResolver;

/**
 * Base binding of include_four_buttons: its buttons and the view state they show.
 */
public abstract class IncludeFourButtonsBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView buttonOne;
    @NonNull
    public final AppCompatTextView buttonTwo;
    @NonNull
    public final AppCompatTextView buttonThree;
    @NonNull
    public final AppCompatTextView buttonFour;

    /**
     * Read by the subclass's executeBindings. It is changed only through setViewState, so the
     * dirty flag is raised along with it.
     */
    @Bindable
    protected FourButtonResolver mViewState;

    protected IncludeFourButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView buttonOne, AppCompatTextView buttonTwo, AppCompatTextView buttonThree, AppCompatTextView buttonFour) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
    }

    public abstract void setViewState(@Nullable FourButtonResolver viewState);

    @Nullable
    public FourButtonResolver getViewState() {
        return mViewState;
    }
}
