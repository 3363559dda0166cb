/*
 * Fires a load-more callback when a RecyclerView stops scrolling with its final item visible. The
 * check runs on every scroll state change, but only the idle state can trigger it.
 */
package com.galvovo.student.im.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoading when a list with a LinearLayoutManager comes to rest with its last item in view.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires a LinearLayoutManager or a subclass of it; any other manager throws.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int countItem = manager.getItemCount();
        int lastItem = manager.findLastVisibleItemPosition();
        // For example, with 20 items and position 19 visible, onLoading(20, 19) runs. The
        // countItem > 0 check matters for an empty list, where the last visible position is -1,
        // which equals countItem - 1 and would otherwise match. Stopping at the bottom again fires
        // again, so the subclass must guard against repeated loads.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && countItem > 0 && lastItem == countItem - 1) {
            onLoading(countItem, lastItem);
        }
    }

    protected abstract void onLoading(int countItem, int lastItem);
}
