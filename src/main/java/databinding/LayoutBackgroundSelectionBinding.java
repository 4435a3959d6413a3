/*
 * Binding for a background-selection layout that inflates its own view and finds a category tab
 * bar and a background list by id. It keeps no dirty state: the event setter only stores the
 * value, invalidateAll and executeBindings do nothing, and hasPendingBindings is always false, so
 * nothing on screen follows the stored event. inflate is the entry point and returns the binding
 * with both views already found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.background_eraser.R;
import com.google.android.material.tabs.TabLayout;

import event.SelectedBackgroundItemChangedEvent;

/**
 * Binding of layout_background_selection: the blur screen's category tabs over its background list.
 */
public class LayoutBackgroundSelectionBinding extends ViewDataBinding {
    public final TabLayout backgroundCategoriesTabLayout;
    public final RecyclerView backgroundRecyclerView;

    @Nullable
    private SelectedBackgroundItemChangedEvent mSelectedBackgroundItemChangedEvent;

    protected LayoutBackgroundSelectionBinding(View root, TabLayout backgroundCategoriesTabLayout,
            RecyclerView backgroundRecyclerView) {
        // No binding component and no observed local fields.
        super(null, root, 0);
        this.backgroundCategoriesTabLayout = backgroundCategoriesTabLayout;
        this.backgroundRecyclerView = backgroundRecyclerView;
    }

    @NonNull
    public static LayoutBackgroundSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Inflating with attachToRoot false makes the call return the new layout's own root, which
        // the binding needs; the parent still supplies the layout params.
        View view = inflater.inflate(R.layout.layout_background_selection, root, false);
        // Attaching is done here by hand, and only when a parent is given.
        if (root != null && attachToRoot) {
            root.addView(view);
        }
        return new LayoutBackgroundSelectionBinding(view, view.findViewById(R.id.backgroundCategoriesTabLayout),
                view.findViewById(R.id.backgroundRecyclerView));
    }

    public void setSelectedBackgroundItemChangedEvent(@Nullable SelectedBackgroundItemChangedEvent event) {
        // Stores only; no rebind is requested.
        this.mSelectedBackgroundItemChangedEvent = event;
    }

    @Nullable
    public SelectedBackgroundItemChangedEvent getSelectedBackgroundItemChangedEvent() {
        return mSelectedBackgroundItemChangedEvent;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
