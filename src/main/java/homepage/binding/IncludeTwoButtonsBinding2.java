/*
 * Fills the two-button strip from an AnimatedItemModel. After the constructor maps the three bound
 * views and forces a first bind, setViewState or setVariable store a model and request a rebind.
 * executeBindings then gets each button's label, top icon and background from the model's labelOf,
 * iconOf and backgroundOf, using the root's context and the model's accessor for that button.
 * Pending work is a two-bit mask: 0x1 after a new model and 0x2 after invalidateAll.
 */
package homepage.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.elvalia.homepagelib.BindingVariables;
import twobutton.AnimatedItemModel;

/**
 * Writes a AnimatedItemModel onto include_two_buttons: each button's label, icon and background.
 */
public class IncludeTwoButtonsBinding2 extends IncludeTwoButtonsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Every bit stays set until the constructor's invalidateAll replaces the mask with 0x2.
     */
    private long mDirtyFlags = -1;

    public IncludeTwoButtonsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three bound views: the root LinearLayout at index 0 and the two buttons at 1 and 2,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IncludeTwoButtonsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.buttonOne.setTag(null);
        this.buttonTwo.setTag(null);
        setRootTag(root);
        // Schedules the first pass; without a model, both buttons end up with no text, icon or
        // background.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // viewState is the one variable accepted; any other id returns false.
        if (BindingVariables.viewState == variableId) {
            setViewState((AnimatedItemModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewState(@Nullable AnimatedItemModel ViewState) {
        this.mViewState = ViewState;
        synchronized(this) {
            // ORs in 0x1 so that a pending 0x2 survives. Either way, one pass rewrites both
            // buttons.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.viewState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask together keeps a concurrent setViewState from being lost:
        // its 0x1 lands after the clear and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AnimatedItemModel viewState = mViewState;
        String buttonOneLabel = null;
        Drawable buttonOneIcon = null;
        Drawable buttonOneBackground = null;
        String buttonTwoLabel = null;
        Drawable buttonTwoIcon = null;
        Drawable buttonTwoBackground = null;

        // Mask 0x3 covers both reasons for a pass. A null model skips the lookups and leaves all
        // six values null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewState != null) {
                buttonOneLabel = viewState.labelOf(getRoot().getContext(), viewState.buttonOne());
                buttonOneIcon = viewState.iconOf(getRoot().getContext(), viewState.buttonOne());
                buttonOneBackground = viewState.backgroundOf(getRoot().getContext(), viewState.buttonOne());
                buttonTwoLabel = viewState.labelOf(getRoot().getContext(), viewState.buttonTwo());
                buttonTwoIcon = viewState.iconOf(getRoot().getContext(), viewState.buttonTwo());
                buttonTwoBackground = viewState.backgroundOf(getRoot().getContext(), viewState.buttonTwo());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The writes happen under the same check, so each pass sets all six properties and
            // clears them when the values are null.
            TextViewBindingAdapter.setText(this.buttonOne, buttonOneLabel);
            TextViewBindingAdapter.setDrawableTop(this.buttonOne, buttonOneIcon);
            ViewBindingAdapter.setBackground(this.buttonOne, buttonOneBackground);
            TextViewBindingAdapter.setText(this.buttonTwo, buttonTwoLabel);
            TextViewBindingAdapter.setDrawableTop(this.buttonTwo, buttonTwoIcon);
            ViewBindingAdapter.setBackground(this.buttonTwo, buttonTwoBackground);
        }
    }
}
