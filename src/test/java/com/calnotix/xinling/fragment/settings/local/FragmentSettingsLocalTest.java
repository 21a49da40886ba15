package com.calnotix.xinling.fragment.settings.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.settings.skin.ActivitySkin;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.fragment.settings.FragmentSettingsRoot;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.settings.SettingsInfo;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class FragmentSettingsLocalTest {

    private static SettingsTab openLocal() throws Exception {
        SettingsTab tab = new SettingsTab();
        tab.main.findViewById(R.id.button_settings_ctrl_local).performClick();
        idle();
        assertTrue(tab.top() instanceof FragmentSettingsLocal);
        return tab;
    }

    @Test
    public void wifiDownloadReminderToggles() throws Exception {
        SettingsTab tab = openLocal();
        View off = tab.top().getView().findViewById(R.id.button_settingslocal_networktip_off);
        assertTrue(SettingsInfo.isNetworkTip());
        tab.top().getView().findViewById(R.id.layout_settingslocal_networktip).performClick();
        assertFalse(SettingsInfo.isNetworkTip());
        assertEquals(View.VISIBLE, off.getVisibility());
        off.performClick();
        assertTrue(SettingsInfo.isNetworkTip());
        assertEquals(View.GONE, off.getVisibility());
    }

    @Test
    public void syncIntervalIsSavedShownAgainAndNeverBelowOneMinute() throws Exception {
        SettingsTab tab = openLocal();
        EditText minutes = tab.top().getView().findViewById(R.id.editText_settingslocal_checksynctime);
        assertEquals("1", minutes.getText().toString());
        minutes.setText("5");
        assertEquals(5 * 60 * 1000L, SettingsInfo.loadCheckSyncTimeInterval());
        tab.top().getView().findViewById(R.id.imageButtonLeft).performClick();
        idle();
        tab.main.findViewById(R.id.button_settings_ctrl_local).performClick();
        idle();
        minutes = tab.top().getView().findViewById(R.id.editText_settingslocal_checksynctime);
        assertEquals("5", minutes.getText().toString());

        minutes.setText("0");
        assertEquals("1", minutes.getText().toString());
        assertEquals(60 * 1000L, SettingsInfo.loadCheckSyncTimeInterval());
        minutes.setText("");
        minutes.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1", minutes.getText().toString());
    }

    @Test
    public void checkForUpdateTellsANewerVersionOrUpToDate() throws Exception {
        SettingsTab tab = openLocal();
        View checkUpdate = tab.top().getView().findViewById(R.id.layout_settingslocal_checkupdate);
        try {
            System.setProperty("xinling.update.latest", "1.2");
            checkUpdate.performClick();
            idle();
            AlertDialog newer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(newer.isShowing());
            assertEquals("最新版本：1.2", shadowOf(newer).getMessage().toString());
            newer.dismiss();

            System.setProperty("xinling.update.latest", "1.0");
            checkUpdate.performClick();
            idle();
            Dialog upToDate = ShadowDialog.getLatestDialog();
            assertTrue(upToDate.isShowing());
            assertEquals("当前已经是最新了！",
                    ((TextView) upToDate.findViewById(R.id.imageView_dialogcallback_content)).getText().toString());
        } finally {
            System.clearProperty("xinling.update.latest");
        }
    }

    @Test
    public void helpOpensItsWebPage() throws Exception {
        SettingsTab tab = openLocal();
        tab.top().getView().findViewById(R.id.layout_settingslocal_help).performClick();
        Intent web = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.helpsite.example/help", web.getStringExtra("URL"));
    }

    @Test
    public void feedbackReachesTheFeedbackService() throws Exception {
        SettingsTab tab = openLocal();
        tab.top().getView().findViewById(R.id.layout_settingslocal_info).performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) shadowOf(feedback).getView();
        text.setText("歌单同步很好用");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(FeedbackAgent.sentFeedback.contains("歌单同步很好用"));
    }

    @Test
    public void skinPickerRetintsAtOnceAndKeepsTheSkin() throws Exception {
        SettingsTab tab = openLocal();
        tab.top().getView().findViewById(R.id.layout_settingslocal_skin).performClick();
        Intent intent = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(ActivitySkin.class.getName(), intent.getComponent().getClassName());
        ActivitySkin skin = Robolectric.buildActivity(ActivitySkin.class, intent).setup().get();
        skin.findViewById(R.id.imageButton_skin_4).performClick();
        SkinObject blueSkin = new SkinObject();
        blueSkin.setSkinType(SkinObject.SkinType.SkinType_Blue);
        int blue = blueSkin.getBaseColor();
        ImageView tabIcon = tab.main.findViewById(R.id.imageView_main_tab4);
        assertEquals(new PorterDuffColorFilter(blue, PorterDuff.Mode.MULTIPLY), tabIcon.getDrawable().getColorFilter());
        assertFalse(skin.isFinishing());

        SkinControllerCenter.getInstance().loadCurrentSkin();
        assertEquals(blue, SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor());
    }
}
