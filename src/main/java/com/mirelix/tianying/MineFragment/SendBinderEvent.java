/*
 * Declares an empty class that carries no data, only its type.
 */
package com.mirelix.tianying.MineFragment;

public class SendBinderEvent {
}
