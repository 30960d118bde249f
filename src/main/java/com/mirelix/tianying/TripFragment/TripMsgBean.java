/*
 * Empty data class with no fields or methods, so instances carry nothing.
 */
package com.mirelix.tianying.TripFragment;

public class TripMsgBean {
}
