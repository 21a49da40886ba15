/*
 * Opens the feedback dialog from the local settings page's info row and types a message into the
 * dialog's EditText. A tap on the positive button must then put the message into
 * FeedbackAgent.sentFeedback.
 */
package com.calnotix.xinling.fragment.settings.local;

import android.app.AlertDialog;
import android.widget.EditText;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackReachesTheFeedbackService() throws Exception {
        SettingsTab tab = LocalPage.open();
        tab.top().getView().findViewById(R.id.layout_settingslocal_info).performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        // The feedback dialog's custom view is the EditText itself.
        EditText text = (EditText) shadowOf(feedback).getView();
        text.setText("歌单同步很好用");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(FeedbackAgent.sentFeedback.contains("歌单同步很好用"));
    }
}
