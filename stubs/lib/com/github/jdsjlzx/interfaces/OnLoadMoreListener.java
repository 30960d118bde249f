/*
 * Stand-in for com.github.jdsjlzx:LRecyclerView (not served by any registry): the listener that
 * scrolling an LRecyclerView to its last row calls.
 */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
