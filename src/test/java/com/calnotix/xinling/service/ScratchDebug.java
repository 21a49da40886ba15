package com.calnotix.xinling.service;
import android.view.*;
import org.junit.Test;
public class ScratchDebug extends DownloadTestBase {
    static void dump(View v, String in) {
        System.out.println(in + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
    }
    @Test public void a() throws Exception { dumpMine(); }
    @Test public void dumpMine() throws Exception {
        main.findViewById(com.calnotix.xinling.R.id.imageView_main_tab3).performClick();
        idle();
        dump(main.findViewById(com.calnotix.xinling.R.id.mine_content), "");
    }
}
