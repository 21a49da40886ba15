/*
 * Plays a melody into the host microphone and taps the recognise button on the settings tab, then
 * checks three outcomes. An unknown song shows the no-match toast, puts the tip back to its idle
 * text and starts no screen. A second tap during recognition cancels it at once, and no toast
 * follows. With no active network, a tap ends the run with the no-network toast.
 */
package com.calnotix.xinling.fragment.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.host.HostMicrophone;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.stubs.DoresoStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class RecognizeNoMatchTest {

    @Test
    public void aSongNotKnownIsReportedATapCancelsAndNoNetworkEndsTheRun() throws Exception {
        HostMicrophone.hear(DoresoStandIn.melody(new int[] {48, 55, 52, 60, 50, 57, 53, 62, 59, 65, 61, 54}, 300));
        SettingsTab tab = new SettingsTab();
        TextView tip = tab.main.findViewById(R.id.textView_recognize_tip);
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        waitFor("no match told", () -> "未找到识别的歌曲".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("歌曲识别", tip.getText().toString());
        assertNull(tab.nextStartedActivity());

        // The toast record is cleared so the cancelled run below can be checked for a late toast.
        ShadowToast.reset();
        Thread.sleep(1000);
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        waitFor("recognising", () -> tip.getText().toString().equals("正在识别..."));
        // A tap while recognising cancels, and the tip goes back to its idle text before any
        // looper work runs.
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        assertEquals("歌曲识别", tip.getText().toString());
        // After seven seconds the queued work is run, and still no toast may have been posted by
        // the cancelled run.
        Thread.sleep(7000);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) tab.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the connectivity manager reports that no network is
        // connected.
        shadowOf(network).setActiveNetworkInfo(null);
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        waitFor("no network told", () -> "无网络,无法识别".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("歌曲识别", tip.getText().toString());
    }
}
