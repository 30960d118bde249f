package com.mirelix.tianying.VehicleFragment;

/**
 * A position the tracker service reports for a vehicle.
 */
public class BoDaoLocation {
}
