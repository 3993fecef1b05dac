/*
 * Shows the account's watched numbers in a RecyclerView and lets the user add one through
 * AddWatchFragment. The first load is a GET when the view is created, and each addition is a POST
 * of the dialog's JSON; both go to the same watch URL, and each reply is taken as the full list.
 * callWatchList parses the reply off the main thread. Then, on the UI thread, it diffs the reply
 * against watchItems, replaces that list and dispatches the changes to the adapter. watchItems is
 * changed only on the UI thread, the thread the adapter reads it from.
 */
package com.callaro.track.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callaro.track.AuthBearerInterceptor;
import com.callaro.track.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The account's watched numbers, as the backend lists them, with a button that adds one.
 */
public class StatsFragment extends Fragment implements AddWatchFragment.AddWatchFragmentListener {
    private static final String WATCH_URL = "https://backend.example/account/watch";
    /**
     * The list the adapter shows; it is only ever replaced whole, so the diff's notifications
     * describe exactly the change from one reply to the next.
     */
    private final List<WatchItem> watchItems = new ArrayList<>();
    private final WatchAdapter adapter = new WatchAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats, container, false);
        RecyclerView list = view.findViewById(R.id.watch_list);
        list.setAdapter(adapter);
        view.findViewById(R.id.btn_add).setOnClickListener(v -> {
            AddWatchFragment addWatchFragment = new AddWatchFragment();
            // Sets this fragment as the dialog's target, so the dialog can reach this fragment,
            // which implements AddWatchFragmentListener, through getTargetFragment.
            addWatchFragment.setTargetFragment(this, 0);
            addWatchFragment.show(getFragmentManager(), "addwatch");
        });
        // Loads the current list as soon as the view exists; the reply can come after the fragment
        // has left its activity, which onResponse checks with getActivity.
        callWatchList(new Request.Builder().url(WATCH_URL).build());
        return view;
    }

    @Override
    public void onDialogPositiveClick(JSONObject data) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        // Goes through the same handler as the first load, so the reply to the POST replaces the
        // shown list.
        callWatchList(new Request.Builder().url(WATCH_URL).post(requestBody).build());
    }

    /** The backend answers with the whole watch list. */
    private void callWatchList(Request request) {
        // A new client for each call, with the bearer interceptor so the request carries the
        // cached token.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new AuthBearerInterceptor())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WS-APP", e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed status, or a fragment no longer attached to an activity, drops the
                // reply; the body is closed to free the connection.
                if (!response.isSuccessful() || getActivity() == null) {
                    response.close();
                    return;
                }
                List<WatchItem> newItems = new ArrayList<>();
                try {
                    // string() reads and closes the body; this runs on OkHttp's background thread,
                    // not the UI thread.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newItems.add(new WatchItem(jsonArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    Log.e("WS-APP", e.getMessage(), e);
                    // A malformed reply leaves the shown list as it was.
                    return;
                }
                // Moves to the UI thread, where RecyclerView reads watchItems.
                getActivity().runOnUiThread(() -> {
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyDiffCallback(newItems, watchItems));
                    // The list is cleared and refilled only after the diff is computed, so the
                    // diff compares against the old contents. The updates are dispatched after the
                    // swap, so the adapter's item count already matches the new list when the
                    // notifications arrive.
                    watchItems.clear();
                    watchItems.addAll(newItems);
                    diffResult.dispatchUpdatesTo(adapter);
                });
            }
        });
    }

    private class WatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position indexes watchItems directly; text1 gets the name and text2 the number, for
            // example "Ann" and "16502530000".
            WatchItem watchItem = watchItems.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(watchItem.getName());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(watchItem.getPnumber());
        }

        @Override
        public int getItemCount() {
            return watchItems.size();
        }
    }
}
