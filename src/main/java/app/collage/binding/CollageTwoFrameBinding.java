/*
 * Base for bindings whose layout exposes two FrameLayout views, held as leftFrame and rightFrame
 * and supplied by the subclass.
 */
package app.collage.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class CollageTwoFrameBinding extends ViewDataBinding {
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;

    /**
     * i is passed on as localFieldCount.
     */
    public CollageTwoFrameBinding(Object obj, View view, int i, FrameLayout frameLayout, FrameLayout frameLayout2) {
        super(obj, view, i);
        this.leftFrame = frameLayout;
        this.rightFrame = frameLayout2;
    }
}
