/*
 * Base of the shadow controller's binding, holding typed references to its tab bar and its adjust,
 * position and colour selection views. A subclass looks them up by id and passes them in
 * constructor order, and the other arguments go to the data-binding base.
 */
package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import com.elvalia.texteditorlib.ui.view.shadow.adjust.ShadowAdjustControllerView;
import com.elvalia.texteditorlib.ui.view.shadow.color.ShadowColorSelectionView;
import com.elvalia.texteditorlib.ui.view.shadow.position.ShadowPositionControllerView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of view_shadow_controller. The layout has no variables; the fields are its views.
 */
public abstract class ShadowControllerBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ShadowAdjustControllerView shadowAdjustLayout;

    @NonNull
    public final ShadowPositionControllerView shadowPositionLayout;

    @NonNull
    public final ShadowColorSelectionView colorSelectionView;

    /**
     * The order is tab bar, adjust, position, then colour. Because the four parameter types
     * differ, a subclass that swaps two arguments fails to compile.
     */
    protected ShadowControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TabLayout tabLayout,
            ShadowAdjustControllerView shadowAdjustLayout,
            ShadowPositionControllerView shadowPositionLayout,
            ShadowColorSelectionView colorSelectionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.shadowAdjustLayout = shadowAdjustLayout;
        this.shadowPositionLayout = shadowPositionLayout;
        this.colorSelectionView = colorSelectionView;
    }
}
