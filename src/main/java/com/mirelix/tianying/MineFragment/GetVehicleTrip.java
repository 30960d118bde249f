/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mirelix.tianying.MineFragment;

public class GetVehicleTrip {
}
