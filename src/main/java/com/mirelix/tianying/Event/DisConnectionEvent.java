/*
 * Empty class with no fields or methods, used purely as a type.
 */
package com.mirelix.tianying.Event;

public class DisConnectionEvent {
}
