// Stand-in for the Android support library.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's RecyclerView, which builds holders only for visible items and recycles
 * them, this is a vertical LinearLayout with one holder per item.
 */
public class RecyclerView extends LinearLayout {
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        for (int i = 0; i < adapter.getItemCount(); i++) insert(i);
    }

    private void insert(int position) {
        // The view type is always 0 here, where the library passes getItemViewType(position).
        holders.add(position, adapter.onCreateViewHolder(this, 0));
        addView(holders.get(position).itemView, position);
        change(position);
    }

    private void change(int position) {
        adapter.onBindViewHolder(holders.get(position), position);
    }

    private void remove(int position) {
        holders.remove(position);
        removeViewAt(position);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyItemInserted(int position) {
            if (recyclerView != null) recyclerView.insert(position);
        }

        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) recyclerView.remove(position);
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) recyclerView.change(position);
        }
    }
}
