package com.mirelix.tianying.NewBlueTooth;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Hex helpers for the vehicle's Bluetooth frames: frames are written and logged as upper-case hex
 * text, and the connection password travels as the hex of its ASCII text.
 */
public class BaseUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** "18180A04..." (either case) to its bytes; a trailing odd digit is ignored. */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Bytes as upper-case hex with no separators. */
    public static String byteTX(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return builder.toString();
    }

    /** "31323334" to "1234". */
    public static String hexStr2Str(String hexStr) {
        return new String(hexStringToBytes(hexStr), StandardCharsets.US_ASCII);
    }

    /** "1234" to "31323334". */
    public static String str2HexStr(String str) {
        return byteTX(str.getBytes(StandardCharsets.US_ASCII));
    }

    /** A distance or similar figure with one decimal, e.g. 12.345 to "12.3". */
    public static String onePoint(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
