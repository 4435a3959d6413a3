/*
 * Base binding holding the one view other code reaches, passed in by the subclass after
 * mapBindings.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_segmentation_main: the container the host adds its child screens to.
 */
public abstract class FragmentSegmentationMainBinding extends ViewDataBinding {
    /**
     * The root FrameLayout itself, not a child of it.
     */
    public final FrameLayout rootSegmentationMainContainer;

    protected FragmentSegmentationMainBinding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout rootSegmentationMainContainer) {
        super(bindingComponent, root, localFieldCount);
        this.rootSegmentationMainContainer = rootSegmentationMainContainer;
    }
}
