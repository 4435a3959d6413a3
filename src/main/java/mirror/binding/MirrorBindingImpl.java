/*
 * Concrete binding for the mirror screen that pushes mirrorItem visibilities and themeModel colors
 * into the views. Setters record a dirty bit under the object lock and then request a rebind.
 * executeBindings later snapshots and clears the bits and updates only the views those bits cover.
 * The constructor pulls the 16 mapped views out of the layout, drops their binding tags, and marks
 * everything dirty, so the first pass applies both variables even if neither setter ran.
 */
package mirror.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import mirrorres.AppIds;
import mirrorres.BR;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.elvalia.imagemirrorlib.ui.ImageMirrorFragmentViewState;
import com.elvalia.imagemirrorlib.ui.ThemeModel;
import com.elvalia.imagemirrorlib.ui.mirrorlist.MirrorListView;
import com.elvalia.imagemirrorlib.ui.view.MirrorView;
import com.elvalia.imagefilterlib.util.view.NonSwipeViewPager;
import com.telriro.ads.banner.PhShimmerBannerAdView;

import mirrorlist.MirrorBindingAdapters;

public class MirrorBindingImpl extends AbstractMirrorBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots in the bindings array for mapBindings; slots 1 to 5 are absent
     * because those views carry binding expressions and are located by their binding tags instead.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    // views without binding expressions, mapped to their binding index
    static {
        viewIds.put(AppIds.appBarLayout, 6);
        viewIds.put(AppIds.layoutAppBarActions, 7);
        viewIds.put(AppIds.imageViewBack, 8);
        viewIds.put(AppIds.toolbarTitle, 9);
        viewIds.put(AppIds.layoutApply, 10);
        viewIds.put(AppIds.cardBannerAd, 11);
        viewIds.put(AppIds.bannerAd, 12);
        viewIds.put(AppIds.layoutImages, 13);
        viewIds.put(AppIds.layoutBottom, 14);
        viewIds.put(AppIds.viewPager, 15);
    }

    /**
     * Root layout, held in slot 0 of the bindings array.
     */
    public final RelativeLayout layoutAppBar;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with the full-rebind
     * bit.
     */
    public long mDirtyFlags = -1L;

    public MirrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and returns a 16-slot array indexed as described
        // above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewIds));
    }

    public MirrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[6], (PhShimmerBannerAdView) bindings[12]
                , (CardView) bindings[11], (AppCompatImageView) bindings[8], (AppCompatImageView) bindings[1]
                , (RelativeLayout) bindings[7], (LinearLayout) bindings[10], (LinearLayout) bindings[14]
                , (RelativeLayout) bindings[13], (MirrorListView) bindings[4], (MirrorListView) bindings[5]
                , (MirrorView) bindings[2], (TabLayout) bindings[3], (AppCompatTextView) bindings[9]
                , (NonSwipeViewPager) bindings[15]);

        // Clearing the tags that located the bound views frees those views' tag slots for other
        // code.
        imageViewPreview.setTag(null);
        layoutAppBar = (RelativeLayout) bindings[0];
        layoutAppBar.setTag(null);
        mirrorListLeft.setTag(null);
        mirrorListRight.setTag(null);
        mirrorView.setTag(null);
        tabLayout.setTag(null);
        // Links the root view to this binding so the binding can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setThemeModel(ThemeModel themeModel) {
        this.themeModel = themeModel;
        // The flag update is locked because executeBindings reads and clears the same field; a set
        // that lands after that snapshot stays pending for the next pass.
        synchronized (this) {
            mDirtyFlags |= 0b10L;
        }
        notifyPropertyChanged(BR.themeModel);
        super.requestRebind();
    }

    @Override
    public void setMirrorItem(ImageMirrorFragmentViewState mirrorItem) {
        this.mirrorItem = mirrorItem;
        synchronized (this) {
            mDirtyFlags |= 0b1L;
        }
        notifyPropertyChanged(BR.mirrorItem);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.themeModel == variableId) {
            setThemeModel((ThemeModel) variable);
        }
        else if (BR.mirrorItem == variableId) {
            setMirrorItem((ImageMirrorFragmentViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageMirrorFragmentViewState mirrorItem = this.mirrorItem;
        ThemeModel themeModel = this.themeModel;

        // These defaults remain when a variable is null: 0 is View.VISIBLE for both visibilities
        // and a fully transparent indicator color.
        int mirrorItemProBadgeVisibility = 0;
        int mirrorItemProLockVisibility = 0;
        int themeModelTabIndicatorColor = 0;

        // dirty bits: 0x1 mirror item, 0x2 theme model, 0x4 full rebind
        if ((dirtyFlags & 0x5L) != 0) {
            if (mirrorItem != null) {
                mirrorItemProBadgeVisibility = mirrorItem.getProBadgeVisibility();
                mirrorItemProLockVisibility = mirrorItem.getProLockVisibility();
            }
        }
        // 0x5 picks the mirror-item bit or the full-rebind bit, and 0x6 does the same for the
        // theme. After only setThemeModel the flags are 0x2, so 0x2 & 0x5 is 0: the visibilities
        // are left alone, while the lists and the tab color update.
        if ((dirtyFlags & 0x6L) != 0) {
            if (themeModel != null) {
                // Resolving the color needs a Context, which is taken from the root view.
                themeModelTabIndicatorColor = themeModel.getTabIndicatorColor(getRoot().getContext());
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            this.imageViewPreview.setVisibility(mirrorItemProBadgeVisibility);
            this.mirrorView.setVisibility(mirrorItemProLockVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The theme is passed to the adapter for both mirror lists whenever the theme bit or
            // the full-rebind bit is set, even when it is null.
            MirrorBindingAdapters.setThemeModel(this.mirrorListLeft, themeModel);
            MirrorBindingAdapters.setThemeModel(this.mirrorListRight, themeModel);
            this.tabLayout.setSelectedTabIndicatorColor(themeModelTabIndicatorColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending work, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, but 0x4 alone satisfies both masks in executeBindings,
            // so no update is skipped.
            mDirtyFlags = 0b100L;
        }
        requestRebind();
    }
}
