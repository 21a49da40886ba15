package com.calnotix.xinling.fragment.settings.local;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertTrue;

/** Test helper: the app started, with the local settings page opened from the Settings tab. */
class LocalPage {

    static SettingsTab open() throws Exception {
        SettingsTab tab = new SettingsTab();
        tab.main.findViewById(R.id.button_settings_ctrl_local).performClick();
        idle();
        assertTrue(tab.top() instanceof FragmentSettingsLocal);
        return tab;
    }
}
