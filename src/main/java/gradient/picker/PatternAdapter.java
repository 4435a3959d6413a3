/*
 * Feeds a RecyclerView with OnlinePattern rows: each row inflates the online pattern layout, and
 * Picasso fills its image view from the item's url, showing a placeholder until the image loads. A
 * click on a row goes to a single OnItemClickListener as the row's bound adapter position.
 * setItems swaps the whole list and redraws every row.
 */
package gradient.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.collagelib.R;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

    public OnItemClickListener onItemClickListener;
    /**
     * The constructor replaces this empty default with the caller's list reference, so later edits
     * to that list reach the rows only after a notify call.
     */
    public List<OnlinePattern> items = Collections.emptyList();
    public LayoutInflater inflater;

    public PatternAdapter(Context context, List<OnlinePattern> items ) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(PatternAdapter.PatternViewHolder holder, int position) {
        Uri uri = Uri.parse(this.items.get(position).url);
        Picasso.get()
                .load(uri)
                .placeholder(R.drawable.pattern_place_holder)
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pattern_online_row_layout, parent, false);
        return new PatternViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<OnlinePattern> items) {
        this.items = items;
        // Rebinds every visible row without per-item change events, which is why the lint warning
        // above is suppressed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PatternViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;


        public PatternViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pattern_online_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getBindingAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row is no
            // longer bound to an item, and that value is passed on unchanged; the listener must be
            // set before the first click.
            int position = getBindingAdapterPosition();
            onItemClickListener.onItemClick(position);
        }
    }
}
