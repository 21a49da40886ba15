package com.calnotix.xinling.service;
import android.graphics.*;
import android.view.View;
import com.calnotix.xinling.R;
import com.calnotix.xinling.model.download.*;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotTest extends DownloadTestBase {
    void shot(String name) throws Exception {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/bd-downloads/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        AddDownloadTask.addDownloadTask(main, song(10011));
        waitFor(() -> DownloadManager.getInstance().getCompletedDownloads().size() > 0);
        View page = openMine(R.id.imageButton_minelocal_musicdownload_selected);
        shot("finish");
        page.findViewById(R.id.imageButton_minelocal_musicdownload_tabbar_donging).performClick();
        AddDownloadTask.addDownloadTask(main, song(10012));
        waitFor(() -> !DownloadManager.getInstance().getQueuedDownloads().isEmpty(), false);
        DownloadJob job = DownloadManager.getInstance().getQueuedDownloads().get(0);
        waitFor(() -> job.getTotalSize() > 0 && job.getDownloadedSize() >= job.getTotalSize(), false);
        ((android.widget.ListView) page.findViewById(R.id.listView_mine_local_musicdownload_doing)).performItemClick(null, 0, 0);
        shot("doing");
    }
}
