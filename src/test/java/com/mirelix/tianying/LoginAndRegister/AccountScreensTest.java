/*
 * Drives the login, register, password-reset and agreement screens under Robolectric and checks
 * both what the user sees and what the test backend stored. Activities are built one at a time,
 * and the Intent one screen started is used to build the next. Because replies arrive off the main
 * thread, each check waits by idling the looper through AppTestSupport until a finish flag or an
 * expected toast appears. SMS codes are read straight from the backend state.
 */
package com.mirelix.tianying.LoginAndRegister;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.Backend;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, login, password reset and the user agreement, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Static, so numbers stay unique across the instances JUnit makes for each test.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();
    /**
     * Started through AppTestSupport, which rethrows an IOException as IllegalStateException.
     */
    private final Backend backend = AppTestSupport.backend();

    @Test
    public void registerCountsDownThenReturnsToLoginWithFieldsFilled() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.jump_register).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        String phone = newPhone();
        type(register, R.id.register_phone, phone);
        TextView msgButton = register.findViewById(R.id.getMsg_btn);
        msgButton.performClick();
        waitForToast("验证码获取成功");
        assertTrue(msgButton.getText().toString().matches("\\d+s"));
        // After 25 seconds the countdown still runs, so a second request is refused with a toast;
        // by 30 seconds the button's label is back, so the countdown ends between those times.
        AppTestSupport.idleFor(25000);
        msgButton.performClick();
        assertEquals("验证码已发送，请耐心等待", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(5000);
        assertEquals("获取验证码", msgButton.getText().toString());

        type(register, R.id.register_msg, code(phone));
        type(register, R.id.register_pass, "secret1");
        type(register, R.id.register_confirm_pass, "secret1");
        register.findViewById(R.id.register_bt).performClick();
        AppTestSupport.idleUntil(register::isFinishing, 10000);
        // 99 is the result code RegisterActivity finishes with on success.
        assertEquals(99, shadowOf(register).getResultCode());
        // Robolectric does not carry the result between separately built activities, so it is
        // handed to LoginActivity by hand; the login fields are then filled from the returned
        // Intent.
        shadowOf(login).receiveResult(started.intent, 99, shadowOf(register).getResultIntent());
        assertEquals(phone, text(login, R.id.login_phone));
        assertEquals("secret1", text(login, R.id.login_pass));
        assertEquals("secret1", backend.state.accounts.get(phone).password);
    }

    @Test
    public void registerRefusesWrongCodeAndTakenNumber() {
        // The same RegisterActivity is reused for both attempts.
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        String fresh = newPhone();
        // No code was ever sent for this number, so registration fails and no account appears.
        fill(register, fresh, "000000", "pw");
        register.findViewById(R.id.register_bt).performClick();
        waitForToast("手机号已注册,或确保验证码输入正确");
        assertFalse(backend.state.accounts.containsKey(fresh));

        String taken = newPhone();
        // Registered straight in the backend state, so the second registration must leave the
        // first password in place.
        backend.state.register(taken, "first");
        type(register, R.id.register_phone, taken);
        register.findViewById(R.id.getMsg_btn).performClick();
        waitForToast("验证码获取成功");
        fill(register, taken, code(taken), "second");
        register.findViewById(R.id.register_bt).performClick();
        waitForToast("手机号已注册,或确保验证码输入正确");
        assertEquals("first", backend.state.accounts.get(taken).password);
    }

    @Test
    public void registerChecksInputBeforeAnyRequest() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // The spaces make the number invalid, so the app refuses it locally and the button shows
        // no countdown.
        String phone = "138 1234 567";
        type(register, R.id.register_phone, phone);
        register.findViewById(R.id.getMsg_btn).performClick();
        assertEquals("确认手机号输入正确", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(register, R.id.getMsg_btn));

        fill(register, "", "123456", "pw");
        register.findViewById(R.id.register_bt).performClick();
        assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
        phone = newPhone();
        fill(register, phone, "123456", "pw");
        type(register, R.id.register_confirm_pass, "other");
        register.findViewById(R.id.register_bt).performClick();
        assertEquals("确认密码,和验证码输入正确", ShadowToast.getTextOfLatestToast());
        // Idling a second gives any request time to reach the backend before checking that nothing
        // was registered.
        AppTestSupport.idleFor(1000);
        assertFalse(backend.state.accounts.containsKey(phone));
    }

    @Test
    public void loginOpensMainAndSavesTheAccount() {
        String phone = newPhone();
        State.Account account = backend.state.register(phone, "pw1");
        // The nickname and avatar are set on the backend account so the test can check that login
        // saves them.
        account.nickName = "骑手";
        account.avatar = "http://api-server.example:8080/avatar.png";
        LoginActivity login = login(phone, "pw1");
        AppTestSupport.idleUntil(login::isFinishing, 10000);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(account.accountId, SpUtils.getString("AccountId", null));
        assertEquals(account.avatar, SpUtils.getString("UserIcon", null));
        assertEquals("骑手", SpUtils.getString("UserNickName", null));
        assertEquals(phone, SpUtils.getString("UserPhone", null));
        assertTrue(SpUtils.getBoolean("isLogin", false));
    }

    @Test
    public void loginRefusesEmptyFieldsUnknownNumberAndWrongPassword() {
        // An empty phone number is refused without any request, so the toast is checked at once.
        login("", "pw");
        assertEquals("输入有误,请重新输入.", ShadowToast.getTextOfLatestToast());
        // Set beforehand so the test can see a failed login clear the flag.
        SpUtils.putBoolean("isLogin", true);
        login(newPhone(), "pw");
        waitForToast("手机号未注册");
        assertFalse(SpUtils.getBoolean("isLogin", true));
        String phone = newPhone();
        backend.state.register(phone, "right");
        LoginActivity login = login(phone, "wrong");
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginKeepsSettingsOfTheSameAccountAndClearsAnothers() {
        String phone = newPhone();
        State.Account account = backend.state.register(phone, "pw");
        SpUtils.putString("AccountId", account.accountId);
        SpUtils.putString("DeviceID", "SITA0001");
        // The saved AccountId matches the logged-in account, so DeviceID survives; with a
        // different AccountId saved, the next login clears it.
        AppTestSupport.idleUntil(login(phone, "pw")::isFinishing, 10000);
        assertEquals("SITA0001", SpUtils.getString("DeviceID", null));
        SpUtils.putString("AccountId", "another");
        AppTestSupport.idleUntil(login(phone, "pw")::isFinishing, 10000);
        assertNull(SpUtils.getString("DeviceID", null));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        String phone = newPhone();
        backend.state.register(phone, "old");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.forget_tx).performClick();
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.forget_phone, phone);
        forget.findViewById(R.id.forget_Msg_btn).performClick();
        // Waits until the backend holds a code for the number, since the test reads the code from
        // there.
        AppTestSupport.idleUntil(() -> code(phone) != null, 10000);
        reset(forget, phone, code(phone), "new");
        waitForToast("密码修改成功");
        assertTrue(forget.isFinishing());
        // After a reset, ForgetPassActivity starts LoginActivity, which must accept the new
        // password.
        Intent next = shadowOf(forget).getNextStartedActivity();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(again, R.id.login_phone, phone);
        type(again, R.id.login_pass, "new");
        again.findViewById(R.id.login_bt).performClick();
        AppTestSupport.idleUntil(again::isFinishing, 10000);
    }

    @Test
    public void resetRefusesUnknownNumberAndWrongCode() {
        ForgetPassActivity forget = Robolectric.setupActivity(ForgetPassActivity.class);
        // reset fills the fields and clicks, then the test waits for the refusal toast.
        reset(forget, newPhone(), "123456", "pw");
        waitForToast("手机号未注册");
        String phone = newPhone();
        backend.state.register(phone, "old");
        reset(forget, phone, "000000", "pw");
        waitForToast("验证码错误");
        assertEquals("old", backend.state.accounts.get(phone).password);
        assertFalse(forget.isFinishing());
    }

    @Test
    public void agreementOpensFromLoginAndRegisterAndBackClosesIt() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        Activity register = Robolectric.setupActivity(RegisterActivity.class);
        // Both screens open the same agreement, and back closes it each time.
        for (Activity from : new Activity[]{login, register}) {
            from.findViewById(R.id.user_rule_txt).performClick();
            Intent intent = shadowOf(from).getNextStartedActivity();
            UserRulesActivity rules = Robolectric.buildActivity(UserRulesActivity.class, intent).setup().get();
            assertEquals("用户协议", text(rules, R.id.head_tx));
            ArrayList<View> found = new ArrayList<>();
            rules.getWindow().getDecorView().findViewsWithText(found, "注册时请使用本人手机号", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            rules.findViewById(R.id.back_layout).performClick();
            assertTrue(rules.isFinishing());
        }
    }

    /** A fresh valid number per call: tests share one backend. */
    private static String newPhone() {
        // Zero-padded to eight digits: the first call gives 13900000001, eleven digits like a
        // mobile number.
        return String.format("139%08d", SERIAL.incrementAndGet());
    }

    private String code(String phone) {
        // Read under the state's monitor so it sees codes written by code that also locks it; null
        // until a code was sent for the number.
        synchronized (backend.state) {
            return backend.state.smsCodes.get(phone);
        }
    }

    /**
     * Only fills the fields and clicks; callers wait for the outcome themselves.
     */
    private static LoginActivity login(String phone, String pass) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pass, pass);
        login.findViewById(R.id.login_bt).performClick();
        return login;
    }

    private static void fill(Activity register, String phone, String code, String pass) {
        type(register, R.id.register_phone, phone);
        type(register, R.id.register_msg, code);
        type(register, R.id.register_pass, pass);
        type(register, R.id.register_confirm_pass, pass);
    }

    private static void reset(Activity forget, String phone, String code, String pass) {
        type(forget, R.id.forget_phone, phone);
        type(forget, R.id.forget_msg, code);
        type(forget, R.id.forget_pass, pass);
        type(forget, R.id.forget_confirm_pass, pass);
        forget.findViewById(R.id.forget_bt).performClick();
    }

    private static void waitForToast(String text) {
        AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Clearing toasts after a match stops the next wait for the same text from matching this
        // old toast.
        ShadowToast.reset();
    }

    /**
     * Sets the text directly, which runs any TextWatchers but sends no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
