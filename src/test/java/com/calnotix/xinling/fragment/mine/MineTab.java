/*
 * Starts ActivityMain from the app's launch intent, switches it to the Mine tab, and gives the
 * tests shared steps: reach and click the tab's top page, fake a login or logout in UserManager,
 * fetch catalog songs, catch activities the app started, and answer its callback dialogs. Clicks
 * and dialog answers run idle afterwards, so queued work finishes before a test asserts.
 * Robolectric only records activities the app starts, so tests pass the intent from started to
 * Robolectric.buildActivity and build them themselves.
 */
package com.calnotix.xinling.fragment.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.user.DatasLogin;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.LoginState;
import com.calnotix.xinling.model.datas.user.ThirdSDKType;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.selvanix.sdk.entities.OnlineSong;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.channel.ChannelTab.idle;
import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app started from its launcher intent with the Mine tab selected.
 */
public class MineTab {

    public final ActivityController<ActivityMain> controller;
    public final ActivityMain main;

    public MineTab() {
        // Uses the package's launch intent, so ActivityMain receives what a launcher tap would
        // send.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup();
        main = controller.get();
        // The third tab image opens the Mine tab. Running idle lets the fragment transaction
        // finish, so top finds the page.
        main.findViewById(R.id.imageView_main_tab3).performClick();
        idle();
    }

    /** The page on top of the Mine tab's stack. */
    public Fragment top() {
        // Returns whatever fragment currently fills mine_content, so after a click that opens a
        // page it returns that page.
        return main.getSupportFragmentManager().findFragmentById(R.id.mine_content);
    }

    public void click(int id) {
        // Throws a NullPointerException if the id is not in the top page's view.
        top().getView().findViewById(id).performClick();
        idle();
    }

    public void close() {
        // Runs the lifecycle calls in order: pause, stop, then destroy.
        controller.pause().stop().destroy();
    }

    /** A XinLing account stored as logged in, the way ActivityLogin stores it. */
    public static void logIn(String openid) {
        DatasLogin login = new DatasLogin();
        login.thirdSDKType = ThirdSDKType.ThirdSDKType_User;
        login.loginState = LoginState.LoginState_Successed;
        login.openId = openid;
        // Both the login data and the user data are set. logOut replaces only the login data and
        // leaves the user data as it was.
        UserManager.getInstance().setCurrentLoginDatas(login);
        DatasUser user = new DatasUser();
        user.openid = openid;
        user.userid = openid;
        user.usertype = ThirdSDKType.ThirdSDKType_User;
        user.nickname = "用户" + openid;
        UserManager.getInstance().setCurrentUserDatas(user);
    }

    public static void logOut() {
        DatasLogin login = new DatasLogin();
        login.thirdSDKType = ThirdSDKType.ThirdSDKType_None;
        // A login of type None in the Failed state is what the tests use as logged out.
        login.loginState = LoginState.LoginState_Failed;
        UserManager.getInstance().setCurrentLoginDatas(login);
    }

    /** A song of the online-music catalog. */
    public static DatasMusicAudio song(long id) {
        // A synchronous lookup at quality L that blocks until the catalog answers.
        return new DatasMusicAudio(XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(id, OnlineSong.Quality.L));
    }

    /** The next activity started for the given class, skipping others started before it. */
    public static Intent started(Class<?> activityClass) {
        // A one-element array lets the lambda hand back the intent, since locals captured by a
        // lambda must be effectively final.
        Intent[] found = new Intent[1];
        waitFor(activityClass.getSimpleName() + " started", () -> {
            Intent next;
            // Drains the recorded started-activity queue and drops intents for other classes until
            // one matches. waitFor repeats this while the app has not started the class yet.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (activityClass.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Presses the first button of the last dialog, after typing text into it when it has an input. */
    public static void answerDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null stands for a plain message dialog, so its first button is pressed. Any other text
        // goes into the input dialog before its own first button is pressed.
        if (text == null) {
            dialog.findViewById(R.id.button_dialogcallback_1).performClick();
        } else {
            ((EditText) dialog.findViewById(R.id.editText_dialogcallback_input_content)).setText(text);
            dialog.findViewById(R.id.button_dialogcallback_input_1).performClick();
        }
        idle();
    }
}
