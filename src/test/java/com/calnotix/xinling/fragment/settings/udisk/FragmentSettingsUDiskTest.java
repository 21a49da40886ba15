package com.calnotix.xinling.fragment.settings.udisk;

import android.app.Dialog;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.udisk.UDisk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class FragmentSettingsUDiskTest {

    private SettingsTab tab;

    @Before
    public void open() throws Exception {
        tab = new SettingsTab();
    }

    @After
    public void close() {
        UDisk.close(tab);
    }

    @Test
    public void restoringUDiskModeSwitchesTheDeviceAndTellsWhenItIsGone() throws Exception {
        UDisk.device("Setcardworkmode?workmode=0");
        tab.main.findViewById(R.id.button_settings_ctrl_udisk).performClick();
        idle();
        tab.top().getView().findViewById(R.id.layout_settingsudisk_reset).performClick();
        waitFor("restored", () -> DialogLoading.dialogLoading == null);
        assertTrue(UDisk.device("Getcardmode").contains("\"cardmode\":1"));

        String api = System.getProperty("xinling.udisk.api");
        System.setProperty("xinling.udisk.api", "http://127.0.0.1:9");
        try {
            tab.top().getView().findViewById(R.id.layout_settingsudisk_reset).performClick();
            waitFor("failed", () -> DialogLoading.dialogLoading == null && ShadowDialog.getLatestDialog().findViewById(R.id.imageView_dialogcallback_content) != null);
        } finally {
            System.setProperty("xinling.udisk.api", api);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恢复成U盘模式失败，请检查设备连接情况", ((TextView) dialog.findViewById(R.id.imageView_dialogcallback_content)).getText().toString());
    }
}
