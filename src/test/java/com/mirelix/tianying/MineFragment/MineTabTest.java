/*
 * Exercises MainActivity's mine tab and the screens its rows start. openMineTab starts main and
 * taps the tab, keeping the controller in main so tearDown destroys it. started pops the next
 * started intent and checks its target class, so each click must be matched by one call, in order.
 * Profile tests register a fresh backend account and save its id as AccountId, then drive
 * UserInfoActivity's popup, picture results and save button and check the account and SpUtils.
 * Other tests cover the row targets, the annual bill pager and logout.
 */
package com.mirelix.tianying.MineFragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.Base.BitmapUtils;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.LoginAndRegister.LoginActivity;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;
import com.mirelix.tianying.light.MoodLightActivity;
import com.mirelix.tianying.light.SmartLightActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.State;
import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static com.mirelix.tianying.LinkTestSupport.shown;
import static com.mirelix.tianying.LinkTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's "mine" tab: header, profile, the screens its rows open, logout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MineTabTest {
    /**
     * Static, so it keeps counting across every test in the same run and no two registrations
     * share a phone number.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        phoneWithBluetooth();
    }

    @After
    public void tearDown() {
        // main stays null in tests that never open the tab.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private MainActivity openMineTab() {
        main = startMain();
        main.get().findViewById(R.id.mine).performClick();
        idleFor(100);
        return main.get();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the next started screen is another class, or if nothing was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static State.Account account() {
        // The first call registers "13700000001": 137 plus the counter padded to eight digits.
        State.Account account = AppTestSupport.backend().state.register(String.format("137%08d", SERIAL.incrementAndGet()), "pw");
        SpUtils.putString("AccountId", account.accountId);
        return account;
    }

    private static void choose(UserInfoActivity activity, int button) {
        // Tapping the profile row opens a popup window; the chosen button is then clicked inside
        // the latest popup's content view.
        activity.findViewById(R.id.layout_userinfo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    @Test
    public void headerShowsSavedNicknameOrPlaceholder() {
        openMineTab();
        assertEquals("昵称", text(main.get(), R.id.user_nickname));
        // Without a saved nickname the header shows placeholder text and the no_icon picture.
        assertEquals(R.mipmap.no_icon, shown(main.get(), R.id.user_icon));
        SpUtils.putString("UserNickName", "老张");
        // Running the activity through stop and restart makes the tab read SpUtils again on
        // resume, picking up the nickname.
        main.pause().stop().restart().start().resume();
        assertEquals("老张", text(main.get(), R.id.user_nickname));
    }

    /** A decoded picture's width and whether it is the picked red one (JPEG shifts colours a little). */
    private static String picture(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the centre pixel; the loose thresholds accept pure red after JPEG shifts it, so
        // a 320-wide red picture gives "320 red".
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return bitmap.getWidth() + (Color.red(pixel) > 200 && Color.green(pixel) < 60 ? " red" : " other");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileSavedFromTheHeaderShowsThere() {
        State.Account account = account();
        openMineTab().findViewById(R.id.user_icon).performClick();
        Intent open = started(main.get(), UserInfoActivity.class);
        // Main is stopped as if the profile screen covered it, and restarted once the profile
        // closes.
        main.pause().stop();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        choose(profile, R.id.item_popupwindows_Photo);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // A 1280 by 960 red picture saved as a JPEG; the screen is expected to show it at width
        // 320, a quarter of 1280.
        Bitmap red = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Uri photo = Uri.fromFile(BitmapUtils.saveBmpFile(red, "me.jpg"));
        // Delivers the gallery pick to the profile screen's result handler as if the chooser had
        // returned the saved photo.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("320 red", picture(profile.findViewById(R.id.user_head_img)));
        ((EditText) profile.findViewById(R.id.nikeName)).setText("阿飞");
        profile.findViewById(R.id.save_txt).performClick();
        // UserIcon being saved marks the end of the save, after which the backend account holds
        // the new nickname.
        AppTestSupport.idleUntil(() -> SpUtils.getString("UserIcon", null) != null, 10000);
        assertEquals("阿飞", account.nickName);
        profile.findViewById(R.id.back_layout).performClick();
        assertTrue(profile.isFinishing());

        main.restart().start().resume();
        ImageView icon = main.get().findViewById(R.id.user_icon);
        // The header loads the icon asynchronously, so the wait is for a bitmap that has already
        // been scaled to width 320.
        AppTestSupport.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 320, 10000);
        assertEquals("320 red", picture(icon));
        assertEquals("阿飞", text(main.get(), R.id.user_nickname));
    }

    /** An account with no picture yet: the default head shows and is sent with a nickname alone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileNeedsANicknameSavesItWithoutAPictureAndTakesCameraPhotos() {
        State.Account account = account();
        // Write storage is granted up front so the camera path is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Saving with an empty nickname toasts a request for one; the pause then shows no nickname
        // reached the account.
        activity.findViewById(R.id.save_txt).performClick();
        assertEquals("请填写用户昵称", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertNull(account.nickName);
        assertEquals(R.mipmap.default_head_icon, shown(activity, R.id.user_head_img));
        ((EditText) activity.findViewById(R.id.nikeName)).setText("老张");
        activity.findViewById(R.id.save_txt).performClick();
        AppTestSupport.idleUntil(() -> SpUtils.getString("UserIcon", null) != null, 10000);
        assertEquals("老张", account.nickName);

        choose(activity, R.id.item_popupwindows_camera);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera result arrives as a bitmap in the "data" extra; at 120 by 90 it is shown at
        // its own width.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, photo);
        ImageView head = activity.findViewById(R.id.user_head_img);
        assertEquals(120, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity activity = openMineTab();
        // rows and screens are parallel arrays: row i must start screens[i], and intents keeps
        // each intent by the same index for the checks below.
        int[] rows = {R.id.user_icon, R.id.my_vehicle, R.id.fence_setting, R.id.light_setting, R.id.reference_setting,
                R.id.annual_bill, R.id.added_service, R.id.discover_friend, R.id.app_about};
        Class<?>[] screens = {UserInfoActivity.class, BindVehicleActivity.class, FenceSettingActivity.class,
                LightSettingActivity.class, ReferenceSettingActivity.class, AnnualBillActivity.class,
                OtherServiceActivity.class, DiscoverFriendActivity.class, AboutActivity.class};
        Intent[] intents = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            intents[i] = started(activity, screens[i]);
        }
        OtherServiceActivity services = Robolectric.buildActivity(OtherServiceActivity.class, intents[6]).setup().get();
        // Index 6 is the services screen, index 7 friends, index 8 about and index 4 preferences.
        assertEquals(8, ((RecyclerView) services.findViewById(R.id.other_service_recycle)).getAdapter().getItemCount());
        assertEquals("SITA24001", text(services, R.id.vehicele_sn));
        DiscoverFriendActivity friends = Robolectric.buildActivity(DiscoverFriendActivity.class, intents[7]).setup().get();
        assertEquals("发现好友", text(friends, R.id.head_tx));
        friends.findViewById(R.id.back_layout).performClick();
        assertTrue(friends.isFinishing());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intents[8]).setup().get();
        assertEquals("v 1.0", text(about, R.id.version_num));

        ReferenceSettingActivity preferences = Robolectric.buildActivity(ReferenceSettingActivity.class, intents[4]).setup().get();
        preferences.findViewById(R.id.mood_light).performClick();
        started(preferences, MoodLightActivity.class);
        preferences.findViewById(R.id.smart_light).performClick();
        started(preferences, SmartLightActivity.class);
    }

    /**
     * Returns the resource id the indicator dot's background was created from, which shows whether
     * it is white or gray.
     */
    private static int dot(LinearLayout dots, int index) {
        return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void annualBillHasFivePagesWithIndicatorAndAnimations() {
        AnnualBillActivity activity = Robolectric.buildActivity(AnnualBillActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        LinearLayout dots = activity.findViewById(R.id.ll_point_group);
        assertEquals(5, dots.getChildCount());
        assertEquals(R.drawable.point_white, dot(dots, 0));
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(5, pages.size());
        idleFor(3500); // animations run to their end under the test clock
        // These are the end values of the first and last pages' animations.
        assertEquals(0f, pages.get(0).getView().findViewById(R.id.content_txt).getPivotX(), 0f);
        assertEquals(0.5f, pages.get(4).getView().findViewById(R.id.point01).getScaleX(), 0f);

        // Moving to page 2 must gray dot 0, whiten dot 2 and leave the frame animations of pages 1
        // to 3 running.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.point_gray, dot(dots, 0));
        assertEquals(R.drawable.point_white, dot(dots, 2));
        for (int page = 1; page <= 3; page++) {
            ImageView ani = pages.get(page).getView().findViewById(R.id.ani);
            assertTrue(((AnimationDrawable) ani.getDrawable()).isRunning());
        }
    }

    @Test
    public void logoutClearsLoginDropsLinkUnregistersPushAndReturnsToLogin() {
        // Sets up a logged-in user with a saved vehicle, tracker id and account id, and a vehicle
        // that links once main opens.
        savedVehicle("SITA0001", "31323334");
        SpUtils.putString("SnID", "861234000000001");
        SpUtils.putString("AccountId", "4242");
        SpUtils.putBoolean("isLogin", true);
        Vehicle vehicle = new Vehicle("SITA0001", "1234");
        vehicle.appear();
        MainActivity activity = openMineTab();
        idleFor(2000);
        assertTrue(vehicle.isConnected());

        activity.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出？", shadowOf(dialog).getMessage().toString());
        // Confirming must clear the login flag and vehicle keys, drop the link, unregister the
        // account 4242 from push, start login and finish main.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertFalse(SpUtils.getBoolean("isLogin", true));
        assertNull(SpUtils.getString("DeviceID", null));
        assertNull(SpUtils.getString("SnID", null));
        assertFalse(vehicle.isConnected());
        // Expected to fail once the logout has unregistered this account from push.
        assertFalse(XGPushManager.pushTextMessage("4242", "hello"));
        started(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
    }
}
