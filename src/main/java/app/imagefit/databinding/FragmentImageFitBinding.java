/*
 * Holds the views of the image-fit fragment layout and pushes two bound values into them: a view
 * state that sets the visibility of accessProItemButton, and an object that supplies the titleText
 * text. Each setter stores its value, sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears the flags under the object lock and updates only the
 * views whose bit is set. Bit 0x4, set by invalidateAll, refreshes both views.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.elvalia.imagefitlib.BR;
import com.elvalia.imagefitlib.ImageFitFragmentViewState;
import com.elvalia.imagefitlib.R;
import com.elvalia.imagefitlib.TextEditorBinding;
import com.elvalia.imagefitlib.backgroundview.BackgroundView;
import com.elvalia.imagefitlib.bottomcontroller.main.ImageFitCompoundView;

/**
 * Binding of fragment_image_fit: eight slots, 0 is the root from its tag, and 1–7 are found by id.
 * Variables: viewState (premium badge of the texture) and textEditorBinding (title of the
 * selected tab).
 */
public class FragmentImageFitBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. The constructor reads
        // the same slot numbers, so the two must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomContainer, 1);
        sViewsWithIds.put(R.id.proAccessButton, 2);
        sViewsWithIds.put(R.id.titleText, 3);
        sViewsWithIds.put(R.id.saveButton, 4);
        sViewsWithIds.put(R.id.compoundView, 5);
        sViewsWithIds.put(R.id.backgroundView, 6);
        sViewsWithIds.put(R.id.accessProItemButton, 7);
    }
    // views
    @NonNull
    public final RelativeLayout bottomContainer;
    @NonNull
    public final AppCompatImageView proAccessButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final AppCompatImageView saveButton;
    @NonNull
    public final ImageFitCompoundView compoundView;
    @NonNull
    public final BackgroundView backgroundView;
    @NonNull
    public final AppCompatImageView accessProItemButton;
    @NonNull
    private final RelativeLayout mboundView0;
    // variables
    @Bindable
    @Nullable
    protected ImageFitFragmentViewState mViewState;
    @Bindable
    @Nullable
    protected TextEditorBinding mTextEditorBinding;
    /**
     * Bits are 0x1 for a viewState change, 0x2 for a textEditorBinding change and 0x4 for a full
     * refresh; zero means the views match the variables.
     */
    private long mDirtyFlags = -1L;

    public FragmentImageFitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentImageFitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.bottomContainer = (RelativeLayout) bindings[1];
        this.proAccessButton = (AppCompatImageView) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.saveButton = (AppCompatImageView) bindings[4];
        this.compoundView = (ImageFitCompoundView) bindings[5];
        this.backgroundView = (BackgroundView) bindings[6];
        this.accessProItemButton = (AppCompatImageView) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public ImageFitFragmentViewState getViewState() {
        return mViewState;
    }

    public void setViewState(@Nullable ImageFitFragmentViewState ViewState) {
        this.mViewState = ViewState;
        synchronized (this) {
            // The lock keeps this OR from interleaving with executeBindings reading and zeroing
            // the same field.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    @Nullable
    public TextEditorBinding getTextEditorBinding() {
        return mTextEditorBinding;
    }

    public void setTextEditorBinding(@Nullable TextEditorBinding TextEditorBinding) {
        this.mTextEditorBinding = TextEditorBinding;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.textEditorBinding);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because the single 0x4 bit already covers every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after any setter
            // or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewState == variableId) {
            // The untyped entry point, keyed by BR id; it returns false for ids this layout does
            // not declare.
            setViewState((ImageFitFragmentViewState) variable);
            return true;
        }
        if (BR.textEditorBinding == variableId) {
            setTextEditorBinding((TextEditorBinding) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked step means a setter that runs during binding sets a
        // fresh bit and its own rebind request, instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageFitFragmentViewState viewState = mViewState;
        TextEditorBinding textEditorBinding = mTextEditorBinding;
        // 0x5 means viewState or a full refresh. Example: setTextEditorBinding alone leaves 0x2,
        // and 0x2 & 0x5 is 0, so the badge is not touched. With no view state the badge is hidden.
        if ((dirtyFlags & 0x5L) != 0) {
            int badgeVisibility = View.GONE;
            if (viewState != null) {
                badgeVisibility = viewState.getVisibility(getRoot().getContext());
            }
            this.accessProItemButton.setVisibility(badgeVisibility);
        }
        // 0x6 means textEditorBinding or a full refresh. With no binding object the title text is
        // set to null.
        if ((dirtyFlags & 0x6L) != 0) {
            String title = null;
            if (textEditorBinding != null) {
                title = textEditorBinding.getTitle(getRoot().getContext());
            }
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
