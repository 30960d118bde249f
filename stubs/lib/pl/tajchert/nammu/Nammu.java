/*
 * Stand-in for the Nammu runtime-permission helper (pl.tajchert.nammu), which no registry serves.
 * Only what UserInfoActivity calls: asks the system for one permission and hands the answer to the
 * callback. A permission already held is answered at once; otherwise a headless fragment asks, so
 * the answer comes back without the activity forwarding onRequestPermissionsResult.
 */
package pl.tajchert.nammu;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

public class Nammu {

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        Asker asker = new Asker();
        asker.permission = permission;
        asker.callback = callback;
        activity.getFragmentManager().beginTransaction().add(asker, "nammu").commitAllowingStateLoss();
    }

    /** Asks once when added, answers the callback and removes itself. */
    public static class Asker extends Fragment {
        String permission;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) { // recreated after the process died: the callback is gone
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.permissionGranted();
            } else {
                callback.permissionRefused();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
