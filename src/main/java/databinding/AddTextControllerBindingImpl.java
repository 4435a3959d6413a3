/*
 * Resolves the layout's views into a slot array through mapBindings, hands them to the base class,
 * and keeps the text field in step with the bound textData. setTextData marks bit 0x1,
 * invalidateAll marks bit 0x2, and executeBindings rewrites the field whenever either bit is set.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import addtext.TextData;

import com.elvalia.texteditorlib.R;

public class AddTextControllerBindingImpl extends AddTextControllerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot the private constructor reads it from. Changing a number here
        // means changing the matching cast there too.
        sViewsWithIds.put(R.id.applyButton, 1);
        sViewsWithIds.put(R.id.cancelButton, 2);
        sViewsWithIds.put(R.id.editButton, 3);
        sViewsWithIds.put(R.id.editTextNewText, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts at -1, all bits set, so the binding counts as dirty until the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public AddTextControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count, 5, is the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AddTextControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (EditText) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding, so the text field is filled from textData, still null here,
        // once the rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2, which the 0x3 test in executeBindings still catches, so this
            // alone forces the text to be rewritten.
            mDirtyFlags = 0x2L;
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
        // No BR ids are generated; the layout is bound through setTextData.
        return false;
    }

    @Override
    public void setTextData(@Nullable TextData textData) {
        this.mTextData = textData;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The text is read fresh on every pass; a null textData gives null text.
        TextData textData = mTextData;
        String text = null;
        if (textData != null) {
            text = textData.getText();
        }
        // 0x3 covers both the setter's bit and the invalidateAll bit.
        if ((dirtyFlags & 0x3L) != 0) {
            // The adapter leaves the field alone when it already holds this text, so typing keeps
            // the cursor where it is.
            TextViewBindingAdapter.setText(this.editTextNewText, text);
        }
    }
}
