/*
 * Shows the input dialog with a confirm listener that returns false for empty text. With no text
 * entered, confirming leaves the dialog open and records nothing. After a name is typed, the same
 * button records the name and closes the dialog.
 */
package com.calnotix.xinling.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class DialogCallBackInputTest {

    @Test
    public void inputDialogStaysOpenOnAnEmptyName() throws Exception {
        SettingsTab tab = new SettingsTab();
        final ArrayList<String> names = new ArrayList<String>();
        // The first lambda fills the content text when the dialog is built, and the boolean
        // returned by the second lambda decides whether the dialog closes.
        DialogCallBack.showInputDialog(tab.main, "新聆提醒您", (content, input) -> content.setText("请输入新的歌单名称"),
                "确定", (v, content, input) -> {
                    String name = input.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        return false;
                    }
                    names.add(name);
                    return true;
                }, "取消", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The input is still empty, so TextUtils.isEmpty is true and the listener returns before
        // it adds anything.
        dialog.findViewById(R.id.button_dialogcallback_input_1).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editText_dialogcallback_input_content)).setText("跑步");
        dialog.findViewById(R.id.button_dialogcallback_input_1).performClick();
        assertFalse(dialog.isShowing());
        // The list holds exactly one name, because the empty attempt returned before reaching add.
        assertEquals("[跑步]", names.toString());
    }
}
