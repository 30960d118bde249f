/*
 * Empty class with no fields or methods; only its type distinguishes it.
 */
package com.mirelix.tianying.Event;

public class CommunicationEvent {
}
