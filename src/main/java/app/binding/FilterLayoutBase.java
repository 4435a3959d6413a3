/*
 * Holds the views of the filter screen: a tab layout, a view pager of type NonSwipeViewPager, and
 * one list view each of the types AdjustListView, FilterListView, GlitchListView and
 * OverlayListView. The subclass resolves them from the inflated layout and passes them in. This
 * base only keeps them as final fields and declares no bindable variable.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.elvalia.imagefilterlib.ui.adjust.AdjustListView;
import com.elvalia.imagefilterlib.ui.filter.FilterListView;
import com.elvalia.imagefilterlib.ui.glitch.GlitchListView;
import com.elvalia.imagefilterlib.ui.overlay.OverlayListView;
import com.elvalia.imagefilterlib.util.view.NonSwipeViewPager;

public abstract class FilterLayoutBase extends ViewDataBinding {

    public final AdjustListView adjustListView;
    public final FilterListView filterListView;
    public final GlitchListView glitchListView;
    public final OverlayListView overlayListView;
    public final TabLayout tabLayout;

    public final NonSwipeViewPager viewPager;

    /**
     * localFieldCount goes to ViewDataBinding unchanged; the shown subclass passes 0, so nothing
     * observable is tracked.
     */
    public FilterLayoutBase(Object bindingComponent, View view, int localFieldCount
            , AdjustListView adjustListView
            , FilterListView filterListView
            , GlitchListView glitchListView
            , OverlayListView overlayListView
            , TabLayout tabLayout
            , NonSwipeViewPager viewPager
    ) {
        super(bindingComponent, view, localFieldCount);
        this.adjustListView = adjustListView;
        this.filterListView = filterListView;
        this.glitchListView = glitchListView;
        this.overlayListView = overlayListView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

}
