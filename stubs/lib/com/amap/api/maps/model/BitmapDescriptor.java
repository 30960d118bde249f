// Part of the AMap SDK stand-in (see com/amap/api/maps/AMap.java and README.md): an overlay's image.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null when made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The resource given to fromResource, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
