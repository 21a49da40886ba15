/*
 * Shows the songs of one song-list folder, with a header of random-play, download-all and edit
 * buttons above the rows. The folder is handed in through setFolderInfos. onCreateView then wires
 * the title bar, builds the header and adapter, and loads the folder's entries from
 * DBMusicSongListAudios. During that load each entry is marked as downloaded or not through
 * DownloadManager, and downloaded entries are placed first. Between onActivityCreated and
 * onDestroyView the fragment listens for song-list sync and download events and reloads on them,
 * while skin and song changes only redraw rows. Tapping a row or using random play hands the whole
 * shown list to PlayerPageCtrl as the play queue.
 */
package com.calnotix.xinling.fragment.mine.songlist;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.mine.songlist.audios.ActivitySongListAudiosEdit;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.download.DownloadObserver;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.songlist.OnSongListSyncListener;
import com.calnotix.xinling.model.songlist.SongListManager;

import java.util.ArrayList;

public class FragmentMineSongListAudios extends LinkedFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnSongListSyncListener,
        DownloadObserver
{
    /**
     * The parent passed here is the fragment the title bar's back button shows again.
     */
    public static FragmentMineSongListAudios newInstance(
            LinkedFragment fragmentRoot, LinkedFragment fragmentParent)
    {
        FragmentMineSongListAudios newFragment = new FragmentMineSongListAudios();
        newFragment.setFragmentRoot(fragmentRoot);
        newFragment.setFragmentParent(fragmentParent);

        return newFragment;
    }

    /**
     * Folder whose songs are shown. When it is null the title is empty, nothing loads and the
     * header buttons do nothing.
     */
    private DatasMusicSongListFolderInfos datasMusicSongListFolderInfos;

    private View viewContent;
    private LayoutInflater inflater;

    private ImageButton buttonTitleLeft;
    private ImageButton buttonTitleRight;
    private TextView textViewTitle;
    private ListView listViewSongListAudios;
    private AdapterMineSongListAudios adapterSongListAudios;

    private Button buttonCtrlRandomPlay, buttonCtrlDonwload, buttonCtrlMore;

    /**
     * Must be called before onCreateView, because the title and the data are read from the folder
     * only there; a later call does not refresh the screen.
     */
    public void setFolderInfos(DatasMusicSongListFolderInfos folderInfos)
    {
        datasMusicSongListFolderInfos = folderInfos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated without a parent, so match-parent layout params are set explicitly afterwards.
        viewContent = LayoutInflater.from(getActivity()).inflate(
                R.layout.mine_songlist_audios, null);

        viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Order matters: loadUIContentBarInfos creates the adapter that loadDatasContent then
        // fills.
        loadUITitleBarInfos();
        loadUIHeadBarInfos();
        loadUIContentBarInfos();

        loadDatasContent();

        return viewContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Kept for inflating the list header in loadUIContentBarInfos; onCreate runs before
        // onCreateView, so it is ready by then.
        inflater = (LayoutInflater) getActivity().getSystemService(
                android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Registered here and removed in onDestroyView, so reload callbacks only arrive while the
        // view and adapter exist.
        SongListManager.getInstance().addOnSongListSyncListener(this);

        DownloadManager.getInstance().registerDownloadObserver(this);
    }

    @Override
    public void onDestroyView()
    {
        SongListManager.getInstance().removeOnSongListSyncListener(this);

        DownloadManager.getInstance().deregisterDownloadObserver(this);

        super.onDestroyView();
    }

    @Override
    public void updateViewControllerSkin(SkinObject skinObject)
    {
        super.updateViewControllerSkin(skinObject);

        if (skinObject != null)
        {
            int skinBaseColor = skinObject.getBaseColor();

            buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor,
                    PorterDuff.Mode.MULTIPLY);

            buttonTitleRight.getDrawable().setColorFilter(skinBaseColor,
                    PorterDuff.Mode.MULTIPLY);

            // The adapter reads the skin in getView, so a redraw is enough to recolour the rows
            // and their more buttons.
            adapterSongListAudios.notifyDataSetChanged();
        }
    }

    @Override
    public void playerOnStateChange(boolean isPlaying)
    {
    }

    @Override
    public void playerOnChangeSong()
    {
        super.playerOnChangeSong();

        if (adapterSongListAudios != null)
        {
            // A redraw moves the playing-row highlight to the new song.
            adapterSongListAudios.notifyDataSetChanged();
        }
    }

    // 标题
    private void loadUITitleBarInfos()
    {
        textViewTitle = (TextView) viewContent
                .findViewById(R.id.textView_title);

        buttonTitleLeft = (ImageButton) viewContent
                .findViewById(R.id.imageButton_left);

        buttonTitleRight = (ImageButton) viewContent
                .findViewById(R.id.imageButton_right);

        if (datasMusicSongListFolderInfos != null)
        {
            textViewTitle.setText(datasMusicSongListFolderInfos.folderName);
        }
        else
        {
            textViewTitle.setText("");
        }

        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
    }

    private void loadUIHeadBarInfos()
    {

    }

    // 内容栏
    private void loadUIContentBarInfos()
    {
        listViewSongListAudios = (ListView) viewContent
                .findViewById(R.id.listView_mine_songlist_audios);

        // This header takes list position 0 and shifts every song row down by one, which
        // onItemClick undoes.
        View viewSongListAudiosHead = inflater.inflate(
                R.layout.mine_songlist_audios_head, null);

        buttonCtrlRandomPlay = (Button) viewSongListAudiosHead
                .findViewById(R.id.button_songlist_audios_head_randomplay);

        buttonCtrlDonwload = (Button) viewSongListAudiosHead
                .findViewById(R.id.button_songlist_audios_head_download);

        buttonCtrlMore = (Button) viewSongListAudiosHead
                .findViewById(R.id.button_songlist_audios_head_more);

        buttonCtrlRandomPlay.setOnClickListener(this);
        buttonCtrlDonwload.setOnClickListener(this);
        buttonCtrlMore.setOnClickListener(this);

        listViewSongListAudios.addHeaderView(viewSongListAudiosHead);

        adapterSongListAudios = new AdapterMineSongListAudios(getActivity());
        listViewSongListAudios.setAdapter(adapterSongListAudios);
        listViewSongListAudios.setOnItemClickListener(this);
    }

    private void loadDatasContent()
    {
        if (datasMusicSongListFolderInfos != null)
        {
            ArrayList<DatasMusicSongListAudio> arrayAudioTempList = DBMusicSongListAudios
                    .getInstance().getDBMusicSongListAudios(
                            datasMusicSongListFolderInfos.folderName);

            if (arrayAudioTempList != null && arrayAudioTempList.size() > 0)
            {
                for (DatasMusicSongListAudio item : arrayAudioTempList)
                {
                    if (item != null && item.datasMusicAudio != null)
                    {
                        // Recomputed on every load, so a download that has just completed flips
                        // the flag and the entry moves into the downloaded group.
                        item.isDownloaded = DownloadManager
                                .getInstance()
                                .isExistCompletedDownloads(
                                        DownloadItem.DownloadFileType.DownloadFileType_Music,
                                        item.datasMusicAudio.idAudio);
                    }
                }
            }

            // The two passes keep the relative order inside each group; for example, [A pending, B
            // done, C pending, D done] becomes [B, D, A, C].
            ArrayList<DatasMusicSongListAudio> arrayAudioList = new ArrayList<DatasMusicSongListAudio>();

            ArrayList<DatasMusicSongListAudio> arrayAudioDownloaded = new ArrayList<DatasMusicSongListAudio>();
            ArrayList<DatasMusicSongListAudio> arrayAudioUndownloaded = new ArrayList<DatasMusicSongListAudio>();

            for (DatasMusicSongListAudio item : arrayAudioTempList)
            {
                if (item != null && item.datasMusicAudio != null)
                {
                    if (item.isDownloaded)
                    {
                        arrayAudioDownloaded.add(item);
                    }
                    else
                    {
                        arrayAudioUndownloaded.add(item);
                    }
                }
            }

            if (arrayAudioDownloaded.size() > 0)
            {
                arrayAudioList.addAll(arrayAudioDownloaded);
            }

            if (arrayAudioUndownloaded.size() > 0)
            {
                arrayAudioList.addAll(arrayAudioUndownloaded);
            }

            // setArrayList replaces the adapter's data, and the notify call redraws the list with
            // the new order.
            adapterSongListAudios.setArrayList(arrayAudioList);

            adapterSongListAudios.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view)
    {
        FragmentManager fragmentManager = null;
        FragmentTransaction fragmentTransaction = null;

        int idView = view.getId();
        // Back removes this fragment and shows the parent with slide animations. Committing with
        // state loss allowed lets the transaction run even after the activity has saved its state.
        if (idView == R.id.imageButton_left)
        {
            LinkedFragment lastFragment = getFragmentParent();

            if (lastFragment != null)
            {
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.left_in,
                        R.anim.right_out, R.anim.left_in, R.anim.right_out);
                fragmentTransaction.remove(this);
                fragmentTransaction.show(lastFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        else if (idView == R.id.imageButton_right)
        {
            // The right title button opens the full music player screen.
            Intent intentPlayMusic = new Intent(getActivity(),
                    ActivityMusicPlayer.class);
            startActivity(intentPlayMusic);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
        else if (idView == R.id.button_songlist_audios_head_randomplay)
        {
            // Each header button does nothing when there is no folder or the list is empty.
            if (datasMusicSongListFolderInfos == null
                    || adapterSongListAudios.getCount() <= 0)
            {
                return;
            }

            randomPlay();
        }
        else if (idView == R.id.button_songlist_audios_head_download)
        {
            if (datasMusicSongListFolderInfos == null
                    || adapterSongListAudios.getCount() <= 0)
            {
                return;
            }

            // Passes every audio currently in the adapter, including ones already downloaded.
            AddDownloadTask.addDownloadTask(getActivity(), getListAudios());
        }
        else if (idView == R.id.button_songlist_audios_head_more)
        {
            if (datasMusicSongListFolderInfos == null
                    || adapterSongListAudios.getCount() <= 0)
            {
                return;
            }

            Intent intentPlayMusic = new Intent(getActivity(),
                    ActivitySongListAudiosEdit.class);

            // The edit screen receives the whole folder info object.
            intentPlayMusic.putExtra("DatasFolderInfos",
                    datasMusicSongListFolderInfos);

            getActivity().startActivity(intentPlayMusic);
            getActivity().overridePendingTransition(
                    R.anim.slide_in_bottom_fade_to,
                    R.anim.slide_out_bottom_fade_out);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // position - 1 skips the list header view
        DatasMusicSongListAudio datasMusicSongListAudio = adapterSongListAudios
                .getItem(position - 1);

        // A tap on the header gives position -1, for which getItem returns null, so nothing
        // happens.
        if (datasMusicSongListAudio != null
                && datasMusicSongListAudio.datasMusicAudio != null)
        {
            // Opens the player page and then starts the tapped song, with the whole shown list in
            // its current order as the queue.
            PlayerPageCtrl.openPlayerPage(getActivity(),
                    PlayerType.PlayerType_Music);

            PlayerPageCtrl.playNewAudio(
                    datasMusicSongListAudio.datasMusicAudio, getListAudios());
        }
    }

    @Override
    public void syncToServerSongList(boolean result)
    {

    }

    @Override
    public void updateSongList(boolean result)
    {
        if (result)
        {
            // A failed sync leaves the shown list as it is.
            loadDatasContent();
        }
    }

    /**
     * Builds the play or download queue in the adapter's current order, downloaded first, and
     * skips entries that have no audio data.
     */
    private ArrayList<DatasMusicAudio> getListAudios()
    {
        ArrayList<DatasMusicAudio> listDatas = new ArrayList<DatasMusicAudio>();

        if (adapterSongListAudios.listDatasAudios != null)
        {
            for (DatasMusicSongListAudio item : adapterSongListAudios.listDatasAudios)
            {
                if (item != null && item.datasMusicAudio != null)
                {
                    listDatas.add(item.datasMusicAudio);
                }
            }
        }

        return listDatas;
    }

    private void randomPlay()
    {
        // Math.random() is in [0, 1), so with 5 songs the product lies in [0, 5) and truncation
        // picks an index from 0 to 4.
        int randomSelectedPosition = (int) (Math.random() * adapterSongListAudios
                .getCount());

        DatasMusicSongListAudio datasMusicSongListAudio = adapterSongListAudios
                .getItem(randomSelectedPosition);

        if (datasMusicSongListAudio != null
                && datasMusicSongListAudio.datasMusicAudio != null)
        {
            // Switches the shared play model to random before playback starts from the picked
            // song.
            PlayListManager.getInstance().setCurrentPlayModel(
                    PlayModel.PlayModel_Random);

            PlayerPageCtrl.playNewAudio(
                    datasMusicSongListAudio.datasMusicAudio, getListAudios());
        }
    }

    @Override
    public void onDownloadChanged(DownloadManager download)
    {

    }

    @Override
    public void onDownloadTask(DownloadManager download)
    {
        // Any download task event triggers a full reload from the database, which refreshes the
        // downloaded flags and the ordering; onDownloadChanged above ignores other download
        // changes.
        loadDatasContent();
    }

}
