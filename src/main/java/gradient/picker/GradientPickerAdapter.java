/*
 * Shows a fixed palette of two-color gradient swatches in a RecyclerView and reports the tapped
 * one to a color listener. The constructor copies the built-in gradients array into gradientItems,
 * and that list backs both the item count and binding. Each created item view sends its clicks to
 * the adapter itself, which needs the RecyclerView captured in onAttachedToRecyclerView to turn
 * the clicked view into a position. Selection lives in selectedPosition: a click repaints the old
 * and new rows directly, and onBindViewHolder repaints recycled rows from the same field.
 */
package gradient.picker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.collagelib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("InflateParams")
public class GradientPickerAdapter extends BaseRecyclerAdapter<GradientPickerAdapter.GradientViewHolder>
        implements View.OnClickListener {

    public FilterGroupViewState.ColorListener colorListener;
    public RecyclerView mRecyclerView;
    /**
     * Positions from RecyclerView index straight into this list; the constructor fills it with the
     * 24 entries of gradients.
     */
    public final List<GradientItem> gradientItems = new ArrayList<>();

    public int defaultBackgroundColor;
    public int selectedBackgroundColor;

    /**
     * Last clicked item view; written by onClick and cleared by reset.
     */
    public View selectedView;

    /**
     * Position painted with selectedBackgroundColor. It starts at 0, so the first swatch binds as
     * selected until reset sets -1, a value no row matches.
     */
    public int selectedPosition;
    public int defaultAlpha = 60;

    /**
     * Built-in palette of 24 entries, each an orientation plus start and end colors parsed from
     * hex strings.
     */
    public GradientItem[] gradients = new GradientItem[]{
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#e5f7a3"), Color.parseColor("#7bf7f7")),
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#87b8d9"), Color.parseColor("#f0cbed")),
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#6bead5"), Color.parseColor("#8d89e7")),
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#ffd2ff"), Color.parseColor("#f1cfcd")),
            new GradientItem(GradientDrawable.Orientation.LEFT_RIGHT, Color.parseColor("#9df3f0"), Color.parseColor("#4bcec6")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#feb982"), Color.parseColor("#fe6de6")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#ceffbd"), Color.parseColor("#ffaebd")),
            new GradientItem(GradientDrawable.Orientation.LEFT_RIGHT, Color.parseColor("#ff7694"), Color.parseColor("#ff9a8c")),
            new GradientItem(GradientDrawable.Orientation.LEFT_RIGHT, Color.parseColor("#fe7194"), Color.parseColor("#ffd241")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#16b3bc"), Color.parseColor("#cef284")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#1ac7e7"), Color.parseColor("#3949d2")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#ffa242"), Color.parseColor("#ff4c83")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#fec311"), Color.parseColor("#ff18c0")),
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#31dbff"), Color.parseColor("#ff6153")),
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#42c24b"), Color.parseColor("#003d8d")),
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#0049bc"), Color.parseColor("#f85d63")),
            new GradientItem(GradientDrawable.Orientation.TR_BL, Color.parseColor("#4a23f8"), Color.parseColor("#9cefe7")),
            new GradientItem(GradientDrawable.Orientation.TR_BL, Color.parseColor("#6c86ff"), Color.parseColor("#d699d2")),
            new GradientItem(GradientDrawable.Orientation.TR_BL, Color.parseColor("#de3def"), Color.parseColor("#d2b8d3")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#4cd28d"), Color.parseColor("#ff56d0")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#4ad18c"), Color.parseColor("#c973b0")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#8a78ee"), Color.parseColor("#f4f6b4")),
            new GradientItem(GradientDrawable.Orientation.TL_BR, Color.parseColor("#6350f9"), Color.parseColor("#91d5c8")),
            new GradientItem(GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#6bced4"), Color.parseColor("#ffaa69"))
    };

    public GradientPickerAdapter(FilterGroupViewState.ColorListener colorListener, int defaultBackgroundColor, int selectedBackgroundColor) {
        this.colorListener = colorListener;
        this.defaultBackgroundColor = defaultBackgroundColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        // Filling the list here makes getItemCount nonzero before the first layout pass.
        addAllGradients();
    }

    @Override
    public void reset() {
        selectedView = null;
        selectedPosition = -1;
    }

    /**
     * Appends rather than replaces, so a second call grows the list to 48 entries with each
     * gradient appearing twice.
     */
    public final void addAllGradients() {
        gradientItems.addAll(Arrays.asList(gradients));
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, int position) {
        holder.bindGradient(gradientItems.get(position));
        // The background is chosen from selectedPosition on every bind, so a recycled view never
        // keeps the highlight of the row it showed before.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedBackgroundColor);
        } else {
            holder.itemView.setBackgroundColor(defaultBackgroundColor);
        }
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With a null parent the inflater does not apply layout params from the item layout's root
        // element.
        View view = inflater.inflate(R.layout.gradient_recycler_view_item, null);
        GradientViewHolder vh = new GradientViewHolder(view);
        vh.setListener(colorListener);
        // The adapter is the one click listener for every item; the position is looked up at click
        // time, not captured here, so it stays right after the view is recycled.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public int getItemCount() {
        return gradientItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored for onClick, which cannot map a view to its position without it.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        int itemPosition = mRecyclerView.getChildPosition(view);
        // Only a row that is currently laid out has a holder; if the old selection is scrolled
        // away this gives null, and onBindViewHolder paints that row in the default color when it
        // comes back.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForPosition(selectedPosition);
        if (holder != null) {
            holder.itemView.setBackgroundColor(defaultBackgroundColor);
        }

        // The listener gets the orientation and both colors of the tapped entry before the
        // highlight moves to it.
        colorListener.onGradientSelected(gradientItems.get(itemPosition).orientation, gradientItems.get(itemPosition).startColor, gradientItems.get(itemPosition).endColor);
        selectedPosition = itemPosition;
        view.setBackgroundColor(selectedBackgroundColor);
        selectedView = view;
    }

    /**
     * Holds the swatch view found by id inside each item layout; bindGradient paints it.
     */
    public static class GradientViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        public FilterGroupViewState.ColorListener listener;

        public GradientViewHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.color_picker_view);
        }

        public void setListener(FilterGroupViewState.ColorListener listener) {
            this.listener = listener;
        }

        public void bindGradient(GradientItem gradient) {
            // A new drawable on each bind, running from startColor to endColor along the entry's
            // orientation; for TOP_BOTTOM, startColor sits at the top and endColor at the bottom.
            GradientDrawable gradientDrawable = new GradientDrawable(gradient.orientation, new int[]{gradient.startColor, gradient.endColor});
            colorView.setBackground(gradientDrawable);
        }
    }

    /**
     * Value holder for one swatch; as a non-static inner class, each instance belongs to an
     * adapter instance.
     */
    public class GradientItem {
        public int startColor;
        public int endColor;
        public GradientDrawable.Orientation orientation;

        public GradientItem(GradientDrawable.Orientation orientation, int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.orientation = orientation;
        }
    }
}
