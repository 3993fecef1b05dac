// Stand-in for the Android support library: a longest-common-subsequence diff.
package android.support.v7.util;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class DiffUtil {
    public static DiffResult calculateDiff(Callback cb) {
        int n = cb.getOldListSize(), m = cb.getNewListSize();
        int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                common[i][j] = cb.areItemsTheSame(i, j) ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        DiffResult result = new DiffResult();
        // Emits no moves: a moved item becomes a removal and an insertion, whereas the library
        // detects moves by default.
        for (int i = 0, j = 0; i < n || j < m; ) {
            int position = j;
            if (i < n && j < m && cb.areItemsTheSame(i, j)) {
                if (!cb.areContentsTheSame(i++, j++)) result.updates.add(adapter -> adapter.notifyItemChanged(position));
            } else if (j < m && (i == n || common[i][j + 1] >= common[i + 1][j])) {
                j++;
                result.updates.add(adapter -> adapter.notifyItemInserted(position));
            } else {
                i++;
                result.updates.add(adapter -> adapter.notifyItemRemoved(position));
            }
        }
        return result;
    }

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);
    }

    public static class DiffResult {
        private final List<Consumer<RecyclerView.Adapter<?>>> updates = new ArrayList<>();

        public void dispatchUpdatesTo(RecyclerView.Adapter<?> adapter) {
            updates.forEach(update -> update.accept(adapter));
        }
    }
}
