/*
 * Compares an old and a new list of watch items for DiffUtil, matching items by their phone
 * number. The constructor takes the new list first and the old list second.
 */
package com.callaro.track.fragment;

import android.support.v7.util.DiffUtil;

import java.util.List;

class MyDiffCallback extends DiffUtil.Callback {
    private List<WatchItem> oldWatchItems;
    private List<WatchItem> newWatchItems;

    MyDiffCallback(List<WatchItem> newWatchItems, List<WatchItem> oldWatchItems) {
        this.newWatchItems = newWatchItems;
        this.oldWatchItems = oldWatchItems;
    }

    @Override
    public int getOldListSize() {
        return oldWatchItems.size();
    }

    @Override
    public int getNewListSize() {
        return newWatchItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Two positions refer to the same item when their pnumber strings are equal, so a changed
        // name still counts as the same item.
        return oldWatchItems.get(oldItemPosition).getPnumber().equals(newWatchItems.get(newItemPosition).getPnumber());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Because this always returns false, every matched item is reported as changed and gets
        // rebound.
        return false;
    }
}
