/*
 * Stand-in for com.github.jdsjlzx:LRecyclerView (not served by any registry): the listener that a
 * pull down at the top of an LRecyclerView calls.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
