/*
 * Callback with one method that passes the implementer an int value.
 */
package com.mirelix.tianying.TripFragment;

public interface TripListener {
	public void AllTripClick(int msg);
}
