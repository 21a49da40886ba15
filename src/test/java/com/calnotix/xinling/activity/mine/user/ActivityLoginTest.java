/*
 * Drives the login screen end to end under Robolectric, starting each test logged out with the
 * login activity opened from the Mine tab's head image. The helpers type, press, verify and
 * enterCode all act on the shared login field. The registration and password tests replace that
 * field with a fresh activity after logging out. verify has to run before enterCode, because it
 * builds the SMS screen that enterCode fills in. Outcomes are read from the latest toast, the
 * UserManager login state and whether an activity is finishing.
 */
package com.calnotix.xinling.activity.mine.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.mine.MineTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.ThirdSDKType;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.stubs.sms.SMSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.calnotix.xinling.fragment.channel.ChannelTab.idle;
import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ActivityLoginTest {

    /**
     * The Mine tab fixture; the tests pause and resume its controller so it redraws after a login,
     * and close() tears it down after every test.
     */
    private MineTab tab;
    /**
     * The login activity under test; it is built from the intent the tab launched, and rebuilt
     * from a bare intent in tests that log out and return.
     */
    private ActivityLogin login;

    /** Logged out, the head image of the Mine tab opens the login screen. */
    @Before
    public void openLogin() {
        // Logging out first makes the head image lead to the login screen rather than the profile,
        // whatever an earlier test left behind.
        MineTab.logOut();
        tab = new MineTab();
        tab.click(R.id.imageView_mine_user_headshot);
        // MineTab.started gives the intent the click launched, so the activity gets the same
        // extras the app would pass it.
        login = Robolectric.buildActivity(ActivityLogin.class, MineTab.started(ActivityLogin.class)).setup().get();
    }

    @After
    public void close() {
        tab.close();
    }

    @Test
    public void logsInWithAXinLingAccountAndTellsWhatFails() {
        // With both fields empty the click is refused on the spot, so the toast is checked right
        // after press without waiting.
        press(R.id.button_login_login);
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        type("13800138000", "654321");
        press(R.id.button_login_login);
        // A wrong password is answered asynchronously, so the test waits for the failure toast
        // instead of asserting it at once.
        waitFor("refused", () -> "登录失败，手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isUserLogin());

        type("13800138000", "123456");
        press(R.id.button_login_login);
        // A successful login finishes the screen, and the stored openid is the phone number
        // itself.
        waitFor("logged in", () -> login.isFinishing());
        assertTrue(UserManager.getInstance().isUserLogin());
        assertEquals("13800138000", UserManager.getInstance().getDatasUser().openid);
        // Pausing and resuming the tab makes it read the user again, so its username label
        // reflects the new session.
        tab.controller.pause().resume();
        assertEquals("新聆用户", ((TextView) tab.top().getView().findViewById(R.id.textView_mine_user_username)).getText().toString());
    }

    @Test
    public void registersAPhoneVerifiedBySms() {
        // The clock's last eight digits vary the phone between runs so it is not already
        // registered; for example nanoTime 987654321012 gives 54321012 and the phone 13954321012.
        String phone = "139" + (System.nanoTime() % 100000000L);
        ActivityRegistSMSVerifiCode sms = verify(R.id.button_login_regist, phone, "123456");
        ((EditText) sms.findViewById(R.id.editText_sms_code)).setText("x");
        // A code of x is refused locally with a toast, and the SMS screen stays open for another
        // try.
        sms.findViewById(R.id.button_sms_verify).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
        // The real code from the stub inbox completes registration, and the login screen finishes
        // once it receives the result.
        enterCode(sms, phone);
        waitFor("registered", () -> login.isFinishing());
        DatasUser user = UserManager.getInstance().getDatasUser();
        assertEquals(phone, user.openid);
        assertEquals(ThirdSDKType.ThirdSDKType_User, user.usertype);

        MineTab.logOut();
        // A login screen built without the tab's intent is enough to try registering the same
        // phone a second time, which must be refused.
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(phone, "123456");
        press(R.id.button_login_regist);
        waitFor("already known", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void setsANewPasswordForAVerifiedPhone() {
        // The 137 prefix keeps these numbers apart from the 139 numbers of the registration test.
        String phone = "137" + (System.nanoTime() % 100000000L);
        type(phone, "111111");
        // Resetting the password of a phone that was never registered is refused with a toast.
        press(R.id.button_login_updatepsd);
        waitFor("unknown user", () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        enterCode(verify(R.id.button_login_regist, phone, "111111"), phone);
        waitFor("registered", () -> login.isFinishing());

        MineTab.logOut();
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The update button goes through the same SMS screen; once the code is accepted the typed
        // text becomes the password, and the user stays logged out.
        enterCode(verify(R.id.button_login_updatepsd, phone, "new pass 2"), phone);
        waitFor("password set", () -> "新密码已设置，请登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isUserLogin());
        // The fields still hold the phone and the new password, so a plain login click proves the
        // new password works.
        press(R.id.button_login_login);
        waitFor("logged in with the new password", () -> login.isFinishing());
        assertTrue(UserManager.getInstance().isUserLogin());
        // registering, setting and logging in send the password in the form body, never in the URL
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseHttpClient")) {
            // The log message doubles as the assertion message, so a failure shows the offending
            // request.
            assertFalse(item.msg, item.msg.contains("password"));
        }
    }

    /** Logged in with QQ, the head image opens the profile, whose exit logs out after a confirmation. */
    @Test
    public void logsInWithQQAndTheProfileShowsTheUserAndLogsOut() {
        // The QQ button needs no typed fields; the user it yields has usertype QQ and an openid
        // starting with qq_.
        press(R.id.button_login_qq);
        waitFor("logged in", () -> login.isFinishing());
        DatasUser user = UserManager.getInstance().getDatasUser();
        assertTrue(UserManager.getInstance().isUserLogin());
        assertEquals(ThirdSDKType.ThirdSDKType_QQ, user.usertype);
        assertTrue(user.openid.startsWith("qq_"));
        tab.controller.pause().resume();
        tab.click(R.id.imageView_mine_user_headshot);
        // With a user signed in, the same head-image click opens the profile instead of the login
        // screen.
        ActivityUserInfos infos = Robolectric.buildActivity(ActivityUserInfos.class, MineTab.started(ActivityUserInfos.class)).setup().get();
        assertEquals(UserManager.getInstance().getDatasUser().nickname,
                ((EditText) infos.findViewById(R.id.editText_userinfos_username)).getText().toString());
        infos.findViewById(R.id.button_userinfos_exit).performClick();
        // The exit button only asks for confirmation; the logout happens after the dialog is
        // answered, which is why the test then waits for the profile to finish.
        MineTab.answerDialog(null);
        waitFor("logged out", () -> infos.isFinishing());
        assertFalse(UserManager.getInstance().isUserLogin());
    }

    /**
     * Overwrites both fields, so a caller never depends on text left by an earlier step.
     */
    private void type(String phone, String password) {
        ((EditText) login.findViewById(R.id.editText_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.editText_login_password)).setText(password);
    }

    private void press(int id) {
        // idle() lets work posted by the click run before the caller reads toasts or started
        // intents.
        login.findViewById(id).performClick();
        idle();
    }

    /** Asks for the SMS screen with the given button; it has sent a code to the phone. */
    private ActivityRegistSMSVerifiCode verify(int button, String phone, String password) {
        type(phone, password);
        press(button);
        // The phonenumber extra carries the typed phone into the SMS screen.
        Intent intent = MineTab.started(ActivityRegistSMSVerifiCode.class);
        assertEquals(phone, intent.getStringExtra("phonenumber"));
        return Robolectric.buildActivity(ActivityRegistSMSVerifiCode.class, intent).setup().get();
    }

    /** Types the code the phone received and hands the screen's result back to the login screen. */
    private void enterCode(ActivityRegistSMSVerifiCode sms, String phone) {
        ((EditText) sms.findViewById(R.id.editText_sms_code)).setText(SMSService.readInbox(phone));
        sms.findViewById(R.id.button_sms_verify).performClick();
        assertTrue(sms.isFinishing());
        // The SMS screen finishes with result code 1; receiveResult replays that code into the
        // login screen, which then goes on to register or set the password.
        assertEquals(1, shadowOf(sms).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, ActivityRegistSMSVerifiCode.class), 1, null);
        idle();
    }
}
