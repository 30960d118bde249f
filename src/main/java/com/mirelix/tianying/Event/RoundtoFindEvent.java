/*
 * Empty class with no fields or methods; its type is its only content.
 */
package com.mirelix.tianying.Event;

public class RoundtoFindEvent {
}
