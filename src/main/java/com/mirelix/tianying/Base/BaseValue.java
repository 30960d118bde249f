/*
 * Keeps process-wide state in public static fields that any class can read and overwrite directly:
 * layout heights, an index and a warning value, Bluetooth connection and scan flags, a BLE state
 * code, binding status and two prebuilt command strings. Nothing here is saved, so every value
 * resets when the process restarts.
 */
package com.mirelix.tianying.Base;

public class BaseValue {

    public static final String BUNDLE_APP_STATE = "APP_STATE";
    public static int gripHeigh = 0;

    public static int toolBarHeigh = 0;



    public static int Index = 0;

    public static int Warning = 0;


    public static boolean HasBtDevice = false;
    public static boolean IsSetSuccess = false;

    private static boolean IsOpenFances  = false;

    /**
     * Both command strings are built once, when the class is first loaded, from the
     * "ConnectionPass" preference at that moment; a later change to that preference does not
     * update them unless the fields are reassigned.
     */
    public static String VEHICLESTATE = "18180D04" + SpUtils.getString("ConnectionPass", null) + "0100000D0A";

    public static String VEHICLE_FIND = "18180D03" + SpUtils.getString("ConnectionPass", null) + "0100000D0A";

    public static String nowPass;

    public static boolean BtIsConnection = false;

    public static boolean isFirstConnection = true;


    public static boolean isScaning = false;


    public static boolean hasScanDevice = false;

    public static int BLE_State = -1;

    public static boolean isBindVehicle = false;
    public static boolean gattcolsenoCallback = false;

}
