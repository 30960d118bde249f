/*
 * Callback for an item click that reports only the item's integer position.
 */
package com.mirelix.tianying.MineFragment;

public interface ItemClickListener {

    void onItemClick(int position);
}
