/*
 * Binds a StaticItemModel to an image and a title. The model's image resource goes to the image
 * view through ImageViewLoader, and its text and text color go to the title view. setModel raises
 * dirty bit 0x1 and invalidateAll sets bit 0x2. executeBindings clears both under the lock and
 * rewrites all three values whenever either bit was set.
 */
package homepage.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ImageViewLoader;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.elvalia.homepagelib.BindingVariables;

import models.StaticItemModel;

public class StaticItemBindingImpl extends StaticItemBaseBinding  {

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
        public final androidx.appcompat.widget.AppCompatTextView textViewTitle;

    public StaticItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Three slots: 0 is the root LinearLayout, 1 is the image view passed to the base class,
        // and 2 is the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public StaticItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        this.imageView.setTag(null);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.textViewTitle = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.textViewTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with only bit 0x2, which the 0x3 mask in
                // executeBindings still matches.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable ID is accepted; other IDs return false and leave the binding
        // unchanged.
        if (BindingVariables.model == variableId) {
            setModel((StaticItemModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable StaticItemModel Model) {
        // Stored in the base class's mModel, which getModel returns; null is accepted and resets
        // the views on the next pass.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this method always reports that nothing changed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a model set during the pass triggers a
        // fresh rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StaticItemModel model = this.mModel;
        // Defaults used when the model is null: color 0, which as an ARGB int is fully
        // transparent, no text, and image resource 0.
        int modelColor = 0;
        java.lang.String modelText = null;
        int modelImageResource = 0;
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // The text color is resolved against the root view's context.
                    modelColor = model.getTextColor(getRoot().getContext());
                    modelText = model.getText();
                    modelImageResource = model.getImageResource();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // ImageViewLoader receives the resource even when it is still 0 because the model was
            // null.
            ImageViewLoader.loadImage(this.imageView, modelImageResource);
            this.textViewTitle.setTextColor(modelColor);
            TextViewBindingAdapter.setText(this.textViewTitle, modelText);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
