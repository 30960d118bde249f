/*
 * Empty class with no fields or methods; an instance carries meaning only through its type.
 */
package com.mirelix.tianying.Event;

public class BLeConnectComplete {
}
