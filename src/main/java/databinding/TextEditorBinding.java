/*
 * Abstract binding for a text-editor screen that holds the toolbar views (back, done and pro
 * buttons, loading icon, title), the text view being styled, two controller views and two state
 * objects. The constructor forwards root and field count to ViewDataBinding and stores the views,
 * and a subclass implements setViewState and setTitleViewState. TextEditorBindingImpl writes each
 * state field and sets a dirty bit, so its next pass reapplies the matching views.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalia.texteditorlib.ui.fragment.TextEditorFragmentViewState;
import com.elvalia.texteditorlib.ui.fragment.TextToolbarTitleViewState;
import com.elvalia.texteditorlib.ui.view.StyleableTextView;
import com.elvalia.texteditorlib.ui.view.TextControllerView;
import com.elvalia.texteditorlib.ui.view.addtext.AddTextControllerView;

/**
 * Binding of fragment_text_edittor: the toolbar follows viewState (apply or PRO button, crown,
 * rewarded-ad button) and titleViewState (title of the open controller).
 */
public abstract class TextEditorBinding extends ViewDataBinding {

    @NonNull
    public final AddTextControllerView addTextControllerView;

    /**
     * In TextEditorBindingImpl, its visibility comes from viewState: it is shown only when the pro
     * button is visible and the state allows an ad.
     */
    @NonNull
    public final ImageView backButton;

    /**
     * Its background, text and left icon follow viewState in TextEditorBindingImpl.
     */
    @NonNull
    public final TextView doneButton;

    @NonNull
    public final ImageView loadingIcon;

    /**
     * Its visibility is copied from viewState's getVisibility.
     */
    @NonNull
    public final ImageView proButton;

    @NonNull
    public final StyleableTextView styleableTextView;

    @NonNull
    public final TextControllerView textControllerView;

    /**
     * Set from titleViewState's getTitle.
     */
    @NonNull
    public final TextView titleText;

    @Nullable
    protected TextEditorFragmentViewState mViewState;

    @Nullable
    protected TextToolbarTitleViewState mTitleViewState;

    protected TextEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AddTextControllerView addTextControllerView,
            ImageView backButton,
            TextView doneButton,
            ImageView loadingIcon,
            ImageView proButton,
            StyleableTextView styleableTextView,
            TextControllerView textControllerView,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addTextControllerView = addTextControllerView;
        this.backButton = backButton;
        this.doneButton = doneButton;
        this.loadingIcon = loadingIcon;
        this.proButton = proButton;
        this.styleableTextView = styleableTextView;
        this.textControllerView = textControllerView;
        this.titleText = titleText;
    }

    public abstract void setViewState(@Nullable TextEditorFragmentViewState viewState);

    @Nullable
    public TextEditorFragmentViewState getViewState() {
        return mViewState;
    }

    public abstract void setTitleViewState(@Nullable TextToolbarTitleViewState titleViewState);

    @Nullable
    public TextToolbarTitleViewState getTitleViewState() {
        return mTitleViewState;
    }
}
