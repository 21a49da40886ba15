/*
 * Checks that XiaMiTestActivity is declared so the package manager resolves it, then taps each SDK
 * button by its resource name and waits until the content view contains the line that call prints.
 * The expected lines are fixed results from the SDK's responses; the lyric path is built from the
 * xinling.sdk system property.
 */
package com.calnotix.xinling.sdk;

import android.content.Intent;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.calnotix.xinling.model.player.PlayerHost.waitFor;
import static org.junit.Assert.assertNotNull;

@RunWith(HostRunner.class)
public class XiaMiTestActivityTest {

    @Test
    public void eachButtonPrintsWhatItsSdkCallReturns() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), XiaMiTestActivity.class.getName());
        // resolveActivity returns null for an activity the manifest does not declare, so this
        // fails before the screen is built.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        XiaMiTestActivity screen = Robolectric.buildActivity(XiaMiTestActivity.class, intent).setup().get();
        TextView content = (TextView) screen.findViewById(R.id.textViewContent);
        String[][] prints = {
                {"buttonWeekHotAlbumsSync", "Count : 12\n"},
                {"buttonCollectsRecommendSync", "Collect name: 周末的午后\n"},
                {"buttonAlbumsDetailSync", "Song Name: 岁月如歌\n"},
                {"buttonSongByIdSync", "Song LyricFile: " + System.getProperty("xinling.sdk") + "lrc/1773833632.lrc\n"},
                {"buttonSongBySearch", "Query ResultCount: 1\n"}};
        for (String[] print : prints) {
            // Buttons are found by name with getIdentifier, so each row of prints names its button
            // as text.
            screen.findViewById(screen.getResources().getIdentifier(print[0], "id", screen.getPackageName())).performClick();
            // The check uses contains, so the content view may show other text beside the expected
            // line.
            waitFor(() -> content.getText().toString().contains(print[1]));
        }
    }
}
