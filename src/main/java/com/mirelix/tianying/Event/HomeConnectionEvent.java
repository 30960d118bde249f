/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.mirelix.tianying.Event;

public class HomeConnectionEvent {
}
