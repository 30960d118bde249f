/*
 * Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker, not served): what
 * EasyImage.handleActivityResult reports; errors and cancels do nothing unless overridden.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
