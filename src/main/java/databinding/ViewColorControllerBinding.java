/*
 * Abstract binding for a color controller that holds a tab bar and three controller views, one
 * each for font, stroke and background color. The constructor forwards root and field count to
 * ViewDataBinding and stores the four views, which ViewColorControllerBindingImpl supplies from
 * slots 1 through 4. There are no variables or rebind logic.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import com.elvalia.texteditorlib.ui.view.color.background.ColorBackgroundControllerView;
import com.elvalia.texteditorlib.ui.view.color.font.ColorFontControllerView;
import com.elvalia.texteditorlib.ui.view.color.stroke.ColorStrokeControllerView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of view_color_controller. The layout has no variables; the fields are its views.
 */
public abstract class ViewColorControllerBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ColorFontControllerView colorFontControllerView;

    @NonNull
    public final ColorStrokeControllerView colorStrokeControllerView;

    @NonNull
    public final ColorBackgroundControllerView colorBackgroundControllerView;

    /**
     * The argument order is tab bar, font, stroke, background, matching the slot casts in
     * ViewColorControllerBindingImpl.
     */
    protected ViewColorControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TabLayout tabLayout,
            ColorFontControllerView colorFontControllerView,
            ColorStrokeControllerView colorStrokeControllerView,
            ColorBackgroundControllerView colorBackgroundControllerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.colorFontControllerView = colorFontControllerView;
        this.colorStrokeControllerView = colorStrokeControllerView;
        this.colorBackgroundControllerView = colorBackgroundControllerView;
    }
}
