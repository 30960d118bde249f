package com.mirelix.tianying.Base;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps into the app's own files directory.
 */
public class BitmapUtils {

    /**
     * Saves the bitmap as a JPEG under the given file name, replacing an earlier file of that
     * name; returns the file, or null when it could not be written.
     */
    public static File saveBmpFile(Bitmap bitmap, String fileName) {
        File file = new File(BaseApplication.getContext().getFilesDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return written ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
