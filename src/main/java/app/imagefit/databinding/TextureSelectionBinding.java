/*
 * Gives typed access to the texture picker panel: apply and cancel icons, a tab layout of texture
 * categories and the texture list. It also declares a bindable category slot that a concrete
 * subclass fills through setCategory. No getter is declared, so the category is read through the
 * public field.
 */
package app.imagefit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import textureselection.TextureCategory;

public abstract class TextureSelectionBinding extends ViewDataBinding {

    /**
     * The selected texture category. It is null until setCategory is called.
     */
    @Bindable
    public TextureCategory category;
    /* views */
    @NonNull
    public final AppCompatImageView applyButton;
    @NonNull
    public final AppCompatImageView cancelButton;
    @NonNull
    public final TabLayout textureCategoriesTabLayout;
    @NonNull
    public final RecyclerView textureRecyclerView;

    /**
     * Implementations decide whether a new category also triggers a rebind.
     */
    public abstract void setCategory(@Nullable TextureCategory category);

    /**
     * The parameter order is apply, cancel, tabs, list. The two icons share a type, so a swap
     * would compile.
     */
    public TextureSelectionBinding(Object bindingComponent, View view,
            int localFieldCount
            , AppCompatImageView applyButton, AppCompatImageView cancelButton, TabLayout textureCategoriesTabLayout
            , RecyclerView textureRecyclerView
    ) {
        super(bindingComponent, view, localFieldCount);
        this.applyButton = (AppCompatImageView) applyButton;
        this.cancelButton = (AppCompatImageView) cancelButton;
        this.textureCategoriesTabLayout = (TabLayout) textureCategoriesTabLayout;
        this.textureRecyclerView = (RecyclerView) textureRecyclerView;
    }

}
