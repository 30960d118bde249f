/*
 * Stand-in for the EasyImage photo picker library (pl.aprilapps.easyphotopicker), which no
 * registry serves. Only what UserInfoActivity calls: it opens the camera or the gallery through
 * the system's intents and, from the activity's result, hands the picked image back as a file in
 * the app's cache directory.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQ_GALLERY = 0x3a11;
    private static final int REQ_CAMERA = 0x3a12;
    private static final String PREFS = "easyimage";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(activity, intent, REQ_GALLERY, type);
    }

    /** The camera returns its picture as the result's "data" bitmap; no file is made before that. */
    public static void openCamera(Activity activity, int type) {
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA, type);
    }

    private static void start(Activity activity, Intent intent, int requestCode, int type) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("type", type).apply();
        activity.startActivityForResult(intent, requestCode);
    }

    /** Results of other requests are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_GALLERY && requestCode != REQ_CAMERA) {
            return;
        }
        ImageSource source = requestCode == REQ_GALLERY ? ImageSource.GALLERY : ImageSource.CAMERA;
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("type", 0);
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                if (source == ImageSource.GALLERY) {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    if (in == null) {
                        throw new IOException("no image at " + data.getData());
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                } else {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } finally {
                out.close();
            }
            callback.onImagePicked(file, source, type);
        } catch (IOException | RuntimeException e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    /** The camera leaves no file of its own when cancelled, since it hands its picture back in the result. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }
}
