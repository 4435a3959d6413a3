/*
 * Implements the font pack detail binding. The constructor maps six slots by tag and id, casts
 * five of them for the base class and marks the binding dirty. setViewState stores the state, sets
 * bit 0 and asks for a rebind. executeBindings then copies the name, subtitle, lock visibility and
 * the button's background, text and text color from the state onto the views. Only one dirty bit
 * exists, so any change reapplies every property.
 */
package databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import net.elvalia.marketlibrary.R;
import net.elvalia.marketlibrary.ui.detail.fonts.FontDetailViewState;

public class FragmentMarketDetailBindingImpl extends FragmentMarketDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 must match the bindings[] casts in the private constructor and stay below
        // the count of 6 given to mapBindings.
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.downloadButton, 2);
        sViewsWithIds.put(R.id.lockIcon, 3);
        sViewsWithIds.put(R.id.nameText, 4);
        sViewsWithIds.put(R.id.subtitleText, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentMarketDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentMarketDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TextView) bindings[2],
                (ImageView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewState(@Nullable FontDetailViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            // OR-ing keeps any bit already pending; with only bit 0 in use, it amounts to setting
            // it.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setViewState that arrives
            // during this pass sets them again and requests another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The context comes from the root view because the state's visibility, background, text
        // and color values are resolved against it.
        Context context = getRoot().getContext();
        FontDetailViewState viewState = mViewState;
        // With a null state, the views keep whatever they last showed; for example,
        // setViewState(null) clears the flag without touching any view.
        if ((dirtyFlags & 0x1L) != 0 && viewState != null) {
            this.nameText.setText(viewState.getName());
            this.subtitleText.setText(viewState.getSubtitle());
            this.lockIcon.setVisibility(viewState.getLockVisibility(context));
            this.downloadButton.setBackground(viewState.getButtonBackground(context));
            this.downloadButton.setText(viewState.getButtonText(context));
            this.downloadButton.setTextColor(viewState.getButtonTextColor(context));
        }
    }
}
