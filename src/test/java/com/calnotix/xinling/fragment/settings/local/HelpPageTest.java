/*
 * Taps the local settings page's help row and checks that ActivityWeb starts with the help address
 * in its "URL" extra. It then fetches that address through java.net.URL and compares the returned
 * page.
 */
package com.calnotix.xinling.fragment.settings.local;

import android.content.Intent;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class HelpPageTest {

    @Test
    public void helpOpensItsPageServedHere() throws Exception {
        SettingsTab tab = LocalPage.open();
        tab.top().getView().findViewById(R.id.layout_settingslocal_help).performClick();
        Intent web = tab.nextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.helpsite.example/help", web.getStringExtra("URL"));
        assertEquals("<html><body>/help</body></html>", page(web.getStringExtra("URL")));
    }

    /** The page at that address, fetched from the app's process. */
    public static String page(String url) throws Exception {
        // try-with-resources closes the scanner, and with it the stream from the connection.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // "\\A" matches only the start of the input, so next() returns the whole stream as one
            // token; an empty body makes next() throw.
            return in.useDelimiter("\\A").next();
        }
    }
}
