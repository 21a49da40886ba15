/*
 * Shows a one-button dialog and then a three-button dialog. In the one-button form, buttons 2 and
 * 3 are hidden. In each dialog, a click runs only that button's listener and then closes the
 * dialog.
 */
package com.calnotix.xinling.dialog;

import android.app.Dialog;
import android.view.View;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(HostRunner.class)
public class DialogCallBackTest {

    @Test
    public void buttonsShowByTheirLabelsAndEachTellsItsListenerThenCloses() throws Exception {
        SettingsTab tab = new SettingsTab();
        final ArrayList<String> told = new ArrayList<String>();
        DialogCallBack.showDialog(tab.main, "新聆提醒您", "当前已经是最新了！", "确定", v -> told.add("1"));
        Dialog one = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, one.findViewById(R.id.button_dialogcallback_2).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.button_dialogcallback_3).getVisibility());
        one.findViewById(R.id.button_dialogcallback_1).performClick();
        assertFalse(one.isShowing());

        // Labels and listeners are given in pairs for buttons 1, 2 and 3 in order, so button 3
        // runs the third listener, which adds "c".
        DialogCallBack.showDialog(tab.main, "新聆提醒您", "?", "是", v -> told.add("a"), "否", v -> told.add("b"), "取消", v -> told.add("c"));
        Dialog three = ShadowDialog.getLatestDialog();
        three.findViewById(R.id.button_dialogcallback_3).performClick();
        assertFalse(three.isShowing());
        // "1" comes from the first dialog and "c" from the third button; "a" and "b" are absent
        // because their buttons were never clicked.
        assertEquals("[1, c]", told.toString());
    }
}
