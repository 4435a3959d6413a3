/*
 * Concrete text-editor binding: the constructor maps nine slots (root plus eight views) and marks
 * everything dirty, and each typed setter stores its state, sets one bit and requests a rebind.
 * The bits are 0x1 for viewState, 0x2 for titleViewState and 0x4 for invalidateAll.
 * executeBindings snapshots and clears the bits under the lock, then reapplies the toolbar from
 * viewState when 0x1 or 0x4 is set and the title when 0x2 or 0x4 is set. A null state leaves its
 * views as they were.
 */
package databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.texteditorlib.R;
import com.elvalia.texteditorlib.ui.fragment.TextEditorFragmentViewState;
import com.elvalia.texteditorlib.ui.fragment.TextToolbarTitleViewState;
import com.elvalia.texteditorlib.ui.view.StyleableTextView;
import com.elvalia.texteditorlib.ui.view.TextControllerView;
import com.elvalia.texteditorlib.ui.view.addtext.AddTextControllerView;

public class TextEditorBindingImpl extends TextEditorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.addTextControllerView, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.doneButton, 3);
        sViewsWithIds.put(R.id.loadingIcon, 4);
        sViewsWithIds.put(R.id.proButton, 5);
        sViewsWithIds.put(R.id.styleableTextView, 6);
        sViewsWithIds.put(R.id.textControllerView, 7);
        sViewsWithIds.put(R.id.titleText, 8);
    }

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * All bits are set until the constructor's invalidateAll reduces it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public TextEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private TextEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view class at that slot in the layout, or construction fails
        // with a ClassCastException.
        super(bindingComponent, root, 0,
                (AddTextControllerView) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (StyleableTextView) bindings[6],
                (TextControllerView) bindings[7],
                (TextView) bindings[8]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's layout tag once mapping has used it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks both states for the first pass; both are still null then, so that pass changes no
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No BR ids are generated; the layout is bound through its typed setters.
        return false;
    }

    @Override
    public void setViewState(@Nullable TextEditorFragmentViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setTitleViewState(@Nullable TextToolbarTitleViewState titleViewState) {
        this.mTitleViewState = titleViewState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags together means a setter that runs during the pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Context context = getRoot().getContext();
        // Each state is read once into a local, so its block works on a single object throughout.
        TextEditorFragmentViewState viewState = mViewState;
        TextToolbarTitleViewState titleViewState = mTitleViewState;
        // Example: after only setTitleViewState the flags are 0x2, and 0x2 & 0x5 is 0, so this
        // block is skipped while the title block below runs.
        if ((dirtyFlags & 0x5L) != 0 && viewState != null) {
            this.doneButton.setBackground(viewState.getBackgroundDrawable(context));
            this.doneButton.setText(viewState.getButtonText(context));
            // The icon goes on the left; 0 leaves top, right and bottom without a drawable.
            this.doneButton.setCompoundDrawablesWithIntrinsicBounds(viewState.getIconRes(context), 0, 0, 0);
            int proVisibility = viewState.getVisibility(context);
            this.proButton.setVisibility(proVisibility);
            // The rewarded-ad button is offered only for a pro style while ads can be shown.
            boolean offerAd = proVisibility == View.VISIBLE && viewState.shouldShowAd(context);
            // GONE rather than INVISIBLE, so the hidden button takes no toolbar space.
            this.backButton.setVisibility(offerAd ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x6L) != 0 && titleViewState != null) {
            this.titleText.setText(titleViewState.getTitle(context));
        }
    }
}
