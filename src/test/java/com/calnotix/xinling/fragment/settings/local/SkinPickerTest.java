/*
 * Opens the skin picker from the local settings page, builds the activity the app asked for from
 * its intent, and taps the fourth skin button. The test then expects the main screen's fourth tab
 * icon to be tinted at once with the blue skin's base color in MULTIPLY mode, and the picker to
 * stay open. It finally reloads the current skin to show that the choice was stored, not only
 * applied to the views.
 */
package com.calnotix.xinling.fragment.settings.local;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.settings.skin.ActivitySkin;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(HostRunner.class)
public class SkinPickerTest {

    @Test
    public void skinPickerRetintsAtOnceAndKeepsTheSkin() throws Exception {
        SettingsTab tab = LocalPage.open();
        tab.top().getView().findViewById(R.id.layout_settingslocal_skin).performClick();
        Intent intent = tab.nextStartedActivity();
        assertEquals(ActivitySkin.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but opens nothing, so the picker is built and set
        // up here from that intent.
        ActivitySkin skin = Robolectric.buildActivity(ActivitySkin.class, intent).setup().get();
        skin.findViewById(R.id.imageButton_skin_4).performClick();
        // A separate blue SkinObject gives the expected color, so the test does not hold the color
        // value itself.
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
