/*
 * Fills the four-button strip from a FourButtonResolver. The constructor maps the bound views,
 * clears their tags and forces a first bind; setViewState or setVariable then store a new resolver
 * and request a rebind. executeBindings gets every value from the resolver's one-to-four label,
 * icon and background methods, using the root's context, and writes all twelve at once. The dirty
 * mask uses 0x1 for a new resolver and 0x2 for a full invalidation, and is read and cleared inside
 * synchronized blocks.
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
import fourbutton.FourButtonResolver;

/**
 * Writes a FourButtonResolver onto include_four_buttons: each button's label, icon and background.
 */
public class IncludeFourButtonsBinding2 extends IncludeFourButtonsBinding {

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
     * All bits are set at construction; the constructor's invalidateAll brings the mask down to
     * 0x2.
     */
    private long mDirtyFlags = -1;

    public IncludeFourButtonsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five bound views: the root LinearLayout at index 0 and buttons one to four at indexes 1
        // to 4, the order in which the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private IncludeFourButtonsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.buttonOne.setTag(null);
        this.buttonTwo.setTag(null);
        this.buttonThree.setTag(null);
        this.buttonFour.setTag(null);
        // Links this binding to the root view once the layout's binding tags are cleared. It then
        // queues the first bind, so the buttons are set even without a resolver.
        setRootTag(root);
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
        // Returns false for any id other than viewState; a value that is not a FourButtonResolver
        // fails the cast.
        if (BindingVariables.viewState == variableId) {
            setViewState((FourButtonResolver) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewState(@Nullable FourButtonResolver ViewState) {
        this.mViewState = ViewState;
        synchronized(this) {
            // Raises 0x1, notifies listeners of the bindable property and schedules a pass. The
            // views change later, not inside this call.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.viewState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so this never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is taken and reset in one locked step, so a resolver set during the pass raises
        // 0x1 again for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FourButtonResolver viewState = mViewState;
        String buttonOneLabel = null;
        Drawable buttonOneIcon = null;
        Drawable buttonOneBackground = null;
        String buttonTwoLabel = null;
        Drawable buttonTwoIcon = null;
        Drawable buttonTwoBackground = null;
        String buttonThreeLabel = null;
        Drawable buttonThreeIcon = null;
        Drawable buttonThreeBackground = null;
        String buttonFourLabel = null;
        Drawable buttonFourIcon = null;
        Drawable buttonFourBackground = null;

        // With a null resolver nothing is asked, and all twelve values stay null. The writes below
        // then clear every label, top icon and background.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewState != null) {
                buttonOneLabel = viewState.oneLabel(getRoot().getContext());
                buttonOneIcon = viewState.oneIcon(getRoot().getContext());
                buttonOneBackground = viewState.oneBackground(getRoot().getContext());
                buttonTwoLabel = viewState.twoLabel(getRoot().getContext());
                buttonTwoIcon = viewState.twoIcon(getRoot().getContext());
                buttonTwoBackground = viewState.twoBackground(getRoot().getContext());
                buttonThreeLabel = viewState.threeLabel(getRoot().getContext());
                buttonThreeIcon = viewState.threeIcon(getRoot().getContext());
                buttonThreeBackground = viewState.threeBackground(getRoot().getContext());
                buttonFourLabel = viewState.fourLabel(getRoot().getContext());
                buttonFourIcon = viewState.fourIcon(getRoot().getContext());
                buttonFourBackground = viewState.fourBackground(getRoot().getContext());
            }
        }
        // Uses the same mask test as above, so computing and writing always happen together.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.buttonOne, buttonOneLabel);
            TextViewBindingAdapter.setDrawableTop(this.buttonOne, buttonOneIcon);
            ViewBindingAdapter.setBackground(this.buttonOne, buttonOneBackground);
            TextViewBindingAdapter.setText(this.buttonTwo, buttonTwoLabel);
            TextViewBindingAdapter.setDrawableTop(this.buttonTwo, buttonTwoIcon);
            ViewBindingAdapter.setBackground(this.buttonTwo, buttonTwoBackground);
            TextViewBindingAdapter.setText(this.buttonThree, buttonThreeLabel);
            TextViewBindingAdapter.setDrawableTop(this.buttonThree, buttonThreeIcon);
            ViewBindingAdapter.setBackground(this.buttonThree, buttonThreeBackground);
            TextViewBindingAdapter.setText(this.buttonFour, buttonFourLabel);
            TextViewBindingAdapter.setDrawableTop(this.buttonFour, buttonFourIcon);
            ViewBindingAdapter.setBackground(this.buttonFour, buttonFourBackground);
        }
    }
}
