/*
 * Declares the add text controller's views and its textData variable. A subclass resolves the
 * views and passes them in through the constructor, and implements setTextData so that it stores
 * the value getTextData returns.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import addtext.TextData;

/**
 * Binding of view_add_text_controller: the text field shows the bound textData's text.
 */
public abstract class AddTextControllerBinding extends ViewDataBinding {

    @NonNull
    public final ImageView applyButton;

    @NonNull
    public final ImageView cancelButton;

    @NonNull
    public final ImageView editButton;

    @NonNull
    public final EditText editTextNewText;

    @Nullable
    protected TextData mTextData;

    /**
     * Receives the views already resolved, in the order applyButton, cancelButton, editButton,
     * editTextNewText; the base class only keeps them.
     */
    protected AddTextControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView applyButton,
            ImageView cancelButton,
            ImageView editButton,
            EditText editTextNewText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.applyButton = applyButton;
        this.cancelButton = cancelButton;
        this.editButton = editButton;
        this.editTextNewText = editTextNewText;
    }

    /**
     * The implementation is expected to store textData and schedule a rebind; getTextData just
     * reads the stored value back.
     */
    public abstract void setTextData(@Nullable TextData textData);

    @Nullable
    public TextData getTextData() {
        return mTextData;
    }
}
