package com.calnotix.xinling.fragment.settings.local;

import android.content.Intent;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class HelpPageTest {

    @Test
    public void helpOpensItsWebPage() throws Exception {
        SettingsTab tab = LocalPage.open();
        tab.top().getView().findViewById(R.id.layout_settingslocal_help).performClick();
        Intent web = tab.nextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.helpsite.example/help", web.getStringExtra("URL"));
    }
}
