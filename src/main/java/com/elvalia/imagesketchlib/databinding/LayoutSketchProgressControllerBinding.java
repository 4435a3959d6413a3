/*
 * Holds references to the tab row and the slider of the progress controller layout, found once
 * when the binding is built. It binds no variables, so callers set up and update both views
 * directly.
 */
package com.elvalia.imagesketchlib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagesketchlib.slider.StartPointSlider;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of layout_sketch_progress_controller: the slider tabs and the slider.
 */
public abstract class LayoutSketchProgressControllerBinding extends ViewDataBinding {

    /**
     * Set in the constructor and never replaced.
     */
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final StartPointSlider sliderProgress;

    protected LayoutSketchProgressControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TabLayout tabLayout,
            StartPointSlider sliderProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.sliderProgress = sliderProgress;
    }
}
