/*
 * Abstract binding for a background-color controller panel: two tabs (color and pattern), each
 * with a label and an indicator view, a list, and an opacity seek bar with its value text. The
 * constructor forwards root and field count to ViewDataBinding and stores the nine views in order.
 * ViewColorBackgroundControllerBindingImpl supplies them from mapped slots 1 through 9.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of view_color_background_controller. The layout has no variables; the fields are its views.
 */
public abstract class ViewColorBackgroundControllerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout layoutColorTab;

    @NonNull
    public final LinearLayout layoutPatternTab;

    @NonNull
    public final TextView textViewColorTab;

    @NonNull
    public final TextView textViewPatternTab;

    /**
     * The indicators are typed as plain View, so any view class in the layout fits without a cast
     * failure.
     */
    @NonNull
    public final View indicatorColorTab;

    @NonNull
    public final View indicatorPatternTab;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SeekBar seekBarOpacity;

    @NonNull
    public final TextView textViewOpacity;

    /**
     * The argument order matches the casts in ViewColorBackgroundControllerBindingImpl; swapping
     * two views of the same class would still compile but bind the wrong view.
     */
    protected ViewColorBackgroundControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout layoutColorTab,
            LinearLayout layoutPatternTab,
            TextView textViewColorTab,
            TextView textViewPatternTab,
            View indicatorColorTab,
            View indicatorPatternTab,
            RecyclerView recyclerView,
            SeekBar seekBarOpacity,
            TextView textViewOpacity) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutColorTab = layoutColorTab;
        this.layoutPatternTab = layoutPatternTab;
        this.textViewColorTab = textViewColorTab;
        this.textViewPatternTab = textViewPatternTab;
        this.indicatorColorTab = indicatorColorTab;
        this.indicatorPatternTab = indicatorPatternTab;
        this.recyclerView = recyclerView;
        this.seekBarOpacity = seekBarOpacity;
        this.textViewOpacity = textViewOpacity;
    }
}
