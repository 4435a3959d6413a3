/*
 * Abstract binding for a font-color controller panel: color and pattern tabs, each with label text
 * and an indicator view, a list, a seek bar and a value text. The constructor forwards root and
 * field count to ViewDataBinding and stores the nine views in order; there are no variables or
 * rebind logic.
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
 * Binding of view_color_font_controller. The layout has no variables; the fields are its views.
 */
public abstract class ViewColorFontControllerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout colorTab;

    @NonNull
    public final LinearLayout patternTab;

    @NonNull
    public final TextView colorTabText;

    @NonNull
    public final TextView patternTabText;

    /**
     * The indicators are typed as plain View, so any view class in the layout fits them.
     */
    @NonNull
    public final View colorIndicator;

    @NonNull
    public final View patternIndicator;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView valueText;

    /**
     * The argument order is colorTab, patternTab, their texts, their indicators, the list, the
     * seek bar and the value text; two views of the same class swapped here would still compile
     * but bind the wrong view.
     */
    protected ViewColorFontControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout colorTab,
            LinearLayout patternTab,
            TextView colorTabText,
            TextView patternTabText,
            View colorIndicator,
            View patternIndicator,
            RecyclerView recyclerView,
            SeekBar seekBar,
            TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorTab = colorTab;
        this.patternTab = patternTab;
        this.colorTabText = colorTabText;
        this.patternTabText = patternTabText;
        this.colorIndicator = colorIndicator;
        this.patternIndicator = patternIndicator;
        this.recyclerView = recyclerView;
        this.seekBar = seekBar;
        this.valueText = valueText;
    }
}
