/*
 * Fills an item layout from an AnimatedItemModel. setModel stores the model and marks it dirty;
 * executeBindings later reads drawables and strings from the model for the root's context and
 * pushes them into the views through the binding adapter classes. Changes are tracked in
 * mDirtyFlags, where bit 0x1 means a new model and bit 0x2 means a full invalidation. setModel,
 * invalidateAll, hasPendingBindings and executeBindings read or change those bits under the
 * object's lock.
 */
package homepage.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animateditem.AnimatedItemModel;

import bindings.BackgroundBindingAdapters;
import bindings.TextBindingAdapters;

import com.elvalia.homepagelib.BindingVariables;

public class HorizontalAnimatedItemBindingImpl extends IncludeTwoButtonsBinding  {

    /**
     * Both stay null because this layout declares no included layouts and no extra untagged views
     * with IDs, so mapBindings collects only the tagged views.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout layoutRoot;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imageViewAnimatedItem;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewBadge;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imageViewIcon;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewItemName;

    /**
     * Seven is the number of slots mapBindings fills, so every index used in the next constructor
     * must lie between 0 and 6.
     */
    public HorizontalAnimatedItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 1 and 4 go to the superclass as FrameLayouts, slot 0 is the root LinearLayout, and
     * slots 2, 3, 5 and 6 become this class's image and text fields. Each setTag(null) clears the
     * tag that mapBindings used to locate that view.
     */
    public HorizontalAnimatedItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            );
        this.layoutBackground.setTag(null);
        this.layoutOverlay.setTag(null);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.imageViewAnimatedItem = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.imageViewAnimatedItem.setTag(null);
        this.textViewBadge = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.textViewBadge.setTag(null);
        this.imageViewIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.imageViewIcon.setTag(null);
        this.textViewItemName = (androidx.appcompat.widget.AppCompatTextView) bindings[6];
        this.textViewItemName.setTag(null);
        // Attaches this binding to the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Sets the invalidation bit, so the first pass writes every view even when no model has
        // been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces the all-ones starting value and leaves only
                // 0x2 set, which the 0x3 mask in executeBindings still catches.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether model or invalidation, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the model variable ID is handled; any other ID is ignored and reported with false. A
     * value of the wrong type fails the cast with a ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.model == variableId) {
            setModel((AnimatedItemModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable AnimatedItemModel Model) {
        // The reference is written before the flag is raised, so the pass that the flag triggers
        // sees the new model. Null is accepted and clears every bound value on the next pass.
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so this method never
        // has a change to react to and always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A setModel that arrives during this pass
        // raises its bit again and causes another rebind rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AnimatedItemModel model = this.model;
        android.graphics.drawable.Drawable modelIconDrawable = null;
        android.graphics.drawable.Drawable modelBackgroundDrawable = null;
        android.graphics.drawable.Drawable modelOverlayDrawable = null;
        java.lang.String modelTitleText = null;
        java.lang.String modelBadgeText = null;
        android.graphics.drawable.Drawable modelArrowDrawable = null;

        // The 0x3 mask covers both bits, so a new model or a full invalidation refreshes every
        // value. With a null model, all six values stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    modelIconDrawable = model.getIconDrawable(getRoot().getContext());
                    modelBackgroundDrawable = model.getBackgroundDrawable(getRoot().getContext());
                    modelOverlayDrawable = model.getOverlayDrawable(getRoot().getContext());
                    modelTitleText = model.getTitleText(getRoot().getContext());
                    modelBadgeText = model.getBadgeText(getRoot().getContext());
                    modelArrowDrawable = model.getArrowDrawable(getRoot().getContext());
                }
        }
        // Each value goes to its view through an adapter; for example, the arrow drawable becomes
        // the background of imageViewAnimatedItem and the icon drawable the background of
        // imageViewIcon.
        if ((dirtyFlags & 0x3L) != 0) {

            BackgroundBindingAdapters.setBackground(this.layoutBackground, modelBackgroundDrawable);
            BackgroundBindingAdapters.setBackground(this.layoutOverlay, modelOverlayDrawable);
            BackgroundBindingAdapters.setBackground(this.imageViewAnimatedItem, modelArrowDrawable);
            TextBindingAdapters.setText(this.textViewBadge, modelBadgeText);
            BackgroundBindingAdapters.setBackground(this.imageViewIcon, modelIconDrawable);
            TextBindingAdapters.setText(this.textViewItemName, modelTitleText);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
