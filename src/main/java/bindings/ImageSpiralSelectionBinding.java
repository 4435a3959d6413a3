/*
 * Base of the spiral selection panel's binding, holding typed references to its seven views: the
 * tab bar and pager for the categories, the adjustment holder and four image buttons. A subclass
 * looks the views up and passes them in the constructor's order. The other arguments go to the
 * data-binding base.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of layout_spiral_selection: the spiral category tabs and pages with cancel, adjust, mask edit and apply.
 */
public abstract class ImageSpiralSelectionBinding extends ViewDataBinding {
    public final ImageView adjustmentButton;
    public final FrameLayout adjustmentHolder;
    public final ImageView applyButton;
    public final ImageView cancelButton;
    public final ImageView maskEditButton;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    /**
     * Parameters run in alphabetical field order. Swapping two of the image views still compiles
     * but binds the wrong buttons.
     */
    protected ImageSpiralSelectionBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView adjustmentButton,
            FrameLayout adjustmentHolder,
            ImageView applyButton,
            ImageView cancelButton,
            ImageView maskEditButton,
            TabLayout tabLayout,
            ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.adjustmentButton = adjustmentButton;
        this.adjustmentHolder = adjustmentHolder;
        this.applyButton = applyButton;
        this.cancelButton = cancelButton;
        this.maskEditButton = maskEditButton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
