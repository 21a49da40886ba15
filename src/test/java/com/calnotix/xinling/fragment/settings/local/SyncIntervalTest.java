/*
 * Checks the sync interval field: it starts at one minute, a typed value is stored in milliseconds
 * as soon as the text changes, it shows again after leaving and reopening the page, and both zero
 * and an empty field fall back to one minute.
 */
package com.calnotix.xinling.fragment.settings.local;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.settings.SettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class SyncIntervalTest {

    @Test
    public void syncIntervalIsSavedShownAgainAndNeverBelowOneMinute() throws Exception {
        SettingsTab tab = LocalPage.open();
        EditText minutes = tab.top().getView().findViewById(R.id.editText_settingslocal_checksynctime);
        assertEquals("1", minutes.getText().toString());
        minutes.setText("5");
        // Five minutes gives 5 * 60 * 1000 = 300000 ms, stored on the text change alone, before
        // any editor action.
        assertEquals(5 * 60 * 1000L, SettingsInfo.loadCheckSyncTimeInterval());
        // Leaving through the left button and reopening from the Settings tab makes the next check
        // read the field from a reopened page.
        tab.top().getView().findViewById(R.id.imageButtonLeft).performClick();
        idle();
        tab.main.findViewById(R.id.button_settings_ctrl_local).performClick();
        idle();
        minutes = tab.top().getView().findViewById(R.id.editText_settingslocal_checksynctime);
        assertEquals("5", minutes.getText().toString());

        minutes.setText("0");
        assertEquals("1", minutes.getText().toString());
        assertEquals(60 * 1000L, SettingsInfo.loadCheckSyncTimeInterval());
        // An empty field is only corrected once the done action is sent, while zero is corrected
        // on the text change itself.
        minutes.setText("");
        minutes.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1", minutes.getText().toString());
    }
}
