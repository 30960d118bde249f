/*
 * The start command (README): brings up the stand-ins (the backend, the vehicles; the push
 * stand-in is a library inside the app), launches the manifest's launcher activity under
 * Robolectric as a phone would, lets the app run, follows the activities it starts, and prints
 * each screen it reaches (its activity and the texts shown), saving a PNG of each into
 * target/screens/. Two runs: logged out (ends on the login screen) and logged in with a bound
 * vehicle (ends on the main screen). Not part of the test run (surefire picks up *Test classes
 * only):
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.NewBlueTooth.BaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.backend.State;
import standin.vehicle.Vehicle;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File SCREENS = new File("target/screens");
    private Backend backend;
    private String run;
    private int shots;

    @Test
    public void loggedOut() throws Exception {
        start("logged-out");
    }

    /** A registered user who has bound the seed vehicle SITA0001, as login and binding leave it. */
    @Test
    public void loggedIn() throws Exception {
        backend = Backend.start();
        State.Account account = backend.state.register("13800000001", "123456");
        account.nickName = "骑手";
        State.Vehicle vehicle = backend.state.vehicles.get("SITA0001");
        account.bound.add(vehicle.controllerId);
        SpUtils.putString("AccountId", account.accountId);
        SpUtils.putString("UserPhone", account.mobile);
        SpUtils.putString("UserNickName", account.nickName);
        SpUtils.putString("DeviceID", vehicle.controllerId);
        SpUtils.putString("ConnectionPass", BaseUtils.str2HexStr(vehicle.password));
        SpUtils.putString("SnID", vehicle.snId);
        SpUtils.putString("VehicleGPS", vehicle.gpsId);
        SpUtils.putBoolean("isLogin", true);
        start("logged-in");
    }

    private void start(String name) throws IOException, PackageManager.NameNotFoundException {
        run = name;
        backend = Backend.start();
        // Bound services are created and bound for real, as the system does.
        System.setProperty("robolectric.bindRealServices", "true");
        // The phone's Bluetooth is on, and the backend's vehicles are in reach of it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (State.Vehicle vehicle : backend.state.vehicles.values()) {
            new Vehicle(vehicle.controllerId, vehicle.password).appear();
        }
        SCREENS.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // The user allowed what the app asks for (location, storage, camera...).
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== " + run + ": launching " + intent.getComponent().getClassName());
        ActivityController<? extends Activity> current = launch(intent);
        while (true) {
            settle(3000);
            show(current.get());
            Intent next = waitForNextActivity(8000);
            if (next == null) {
                System.out.println("== " + run + ": no further screen; the app stays on "
                        + current.get().getClass().getSimpleName());
                return;
            }
            ActivityController<? extends Activity> previous = current;
            previous.pause();
            current = launch(next);
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app run for appMillis of its clock, in short steps so network answers arrive. */
    private static void settle(long appMillis) {
        for (long t = 0; t < appMillis; t += 100) {
            idleStep();
        }
    }

    private static Intent waitForNextActivity(long appMillis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < appMillis; t += 100) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (next != null) {
                System.out.println("   asks the system: " + next);
            }
            idleStep();
        }
        return null;
    }

    private static void idleStep() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Prints the activity's texts and any dialog or toast over it, and saves their pictures. */
    private void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("-- screen: " + name);
        System.out.println("   texts: " + texts(activity.getWindow().getDecorView()));
        save(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add(text.getText().toString().replace('\n', ' '));
            } else if (text instanceof EditText && text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private void save(View view, String name) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int w = view.getResources().getDisplayMetrics().widthPixels;
            int h = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, String.format("%s-%d-%s.png", run, ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
