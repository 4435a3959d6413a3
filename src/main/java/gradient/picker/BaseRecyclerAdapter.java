/*
 * Minimal RecyclerView adapter base that creates no holders, binds nothing and reports zero items;
 * subclasses override these and the empty reset hook.
 */
package gradient.picker;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void reset() {
    }
}
