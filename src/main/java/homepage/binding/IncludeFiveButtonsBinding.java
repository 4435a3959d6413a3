/*
 * Declares the views and state of the five-button strip for data binding: a side main button, four
 * buttons, and the FiveButtonsUiModel they show. A subclass supplies setViewState, which stores
 * the model and schedules the views to be rewritten. getViewState returns whatever was last
 * stored, or null before any call.
 */
package homepage.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import fivebutton.FiveButtonsUiModel;

/**
 * Base binding of include_five_buttons: its buttons and the view state they show.
 */
public abstract class IncludeFiveButtonsBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView sideMainButton;
    @NonNull
    public final AppCompatTextView buttonOne;
    @NonNull
    public final AppCompatTextView buttonTwo;
    @NonNull
    public final AppCompatTextView buttonThree;
    @NonNull
    public final AppCompatTextView buttonFour;

    /**
     * Set only through the subclass's setViewState, which also marks the binding dirty; assigning
     * it directly would not refresh the buttons.
     */
    @Bindable
    protected FiveButtonsUiModel mViewState;

    protected IncludeFiveButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView sideMainButton, AppCompatTextView buttonOne, AppCompatTextView buttonTwo, AppCompatTextView buttonThree, AppCompatTextView buttonFour) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sideMainButton = sideMainButton;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
    }

    public abstract void setViewState(@Nullable FiveButtonsUiModel viewState);

    @Nullable
    public FiveButtonsUiModel getViewState() {
        return mViewState;
    }
}
