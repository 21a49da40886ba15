/*
 * Shows the user's music downloads as two switchable lists, one of completed jobs and one of
 * queued jobs, inside a fragment that returns to a parent fragment. Both lists are rebuilt by
 * joining the download manager's job lists with records from the music download database, on each
 * resume and whenever the manager reports a task change. The fragment is a download observer from
 * activity creation until its view is destroyed. Progress changes go through a handler and redraw
 * the queued list only while its tab is selected. Tapping a finished row plays it with the whole
 * finished list, tapping a queued row pauses or resumes that job, and a header button plays a
 * random finished track.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DownloadMusicAduiosInfos;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.download.DownloadObserver;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.player.PlayerType;

import java.util.ArrayList;

/**
 * The fragment is its own click, row-click and download listener, so each callback dispatches on
 * the id of the view it came from.
 */
public class FragmentMineMusicDownload extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadObserver{
	/**
	 * Which list is showing; Unknow is only the starting value, so the first switch to a real tab
	 * always counts as a change and sets visibility.
	 */
	private enum TabBarType
	{
		TabBarType_Unknow,
		TabBarType_DownloadFinished,
		TabBarType_DownloadDoing
	}
	private View viewContent;
	/**
	 * Taken from the activity in onCreate and used only to inflate the finished list's header row.
	 */
	private LayoutInflater inflater;
	private TextView textViewTitle;
	private ImageButton buttonTitleLeft;
	private ImageButton buttonTitleRight;
	private AdapterMineMusicDownloadFinish adapterMineMusicDownloadFinish;
	private AdapterMineMusicDownloadDoing adapterMineMusicDownloadDoing;
	private Button buttonTabbarFinish;
	private Button buttonTabbarDoing;
	private ListView listViewMusicDownloadFinish;
	private ListView listViewMusicDownloadDoing;
	private TabBarType tabBarType;
	
	public FragmentMineMusicDownload() {
		super();
		tabBarType = TabBarType.TabBarType_Unknow;
	}
	
	/**
	 * Factory that links the new fragment into the chain; the parent is the fragment shown again
	 * when the back button removes this one.
	 */
	public static FragmentMineMusicDownload newInstance(LinkedFragment root, LinkedFragment parent) {
        final FragmentMineMusicDownload instance = new FragmentMineMusicDownload();
        instance.setFragmentRoot(root);
        instance.setFragmentParent(parent);
        return instance;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout params are dropped and
		// full-size params are set by hand on the next line.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.mine_local_musicdownload, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The loaders must run after inflation and in this order: the content loader ends by
		// selecting the finished tab, which styles the tab buttons the head loader found.
		loadUITitleBarInfos();
		loadUIHeadBarInfos();
		loadUIContentBarInfos();
		return viewContent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView in the fragment lifecycle, so the header inflation in
		// loadUIContentBarInfos finds this field set.
		inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lists are rebuilt on every resume, so downloads that changed while the fragment was
		// hidden show up when it returns.
		loadDatasContent();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with the deregistration in onDestroyView, so callbacks arrive only while the
		// views and adapters they refresh exist.
		DownloadManager.getInstance().registerDownloadObserver(this);
	}

	@Override
	public void onDestroyView() {
		DownloadManager.getInstance().deregisterDownloadObserver(this);
		super.onDestroyView();
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if(skinObject != null)
		{
			int skinBaseColor = skinObject.getBaseColor();
			// MULTIPLY tints the title icons with the skin's base color; the selected tab button
			// gets the same tint.
			this.buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			this.buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			// Passing the current tab leaves visibility untouched and only repaints the selected
			// segment in the new color.
			updateTabbarItem(this.tabBarType);
			adapterMineMusicDownloadFinish.notifyDataSetChanged();
			adapterMineMusicDownloadDoing.notifyDataSetChanged();
		}
	}
	
	@Override
	public void playerOnStateChange(boolean isPlaying) {
	}
	
	@Override
	public void playerOnChangeSong() {
		super.playerOnChangeSong();
		// The adapter is built in onCreateView, so it is null if this callback comes before the
		// view exists.
		if(adapterMineMusicDownloadFinish != null)
		{
			adapterMineMusicDownloadFinish.notifyDataSetChanged();
		}
	}

    private void loadUITitleBarInfos() {
    	textViewTitle = (TextView)viewContent.findViewById(R.id.textView_title);
    	buttonTitleLeft = (ImageButton)viewContent.findViewById(R.id.imageButton_left);
    	buttonTitleRight = (ImageButton)viewContent.findViewById(R.id.imageButton_right);
    	buttonTitleLeft.setOnClickListener(this);
    	buttonTitleRight.setOnClickListener(this);
    }
    
    private void loadUIHeadBarInfos() {
    	buttonTabbarFinish = (Button)viewContent.findViewById(R.id.imageButton_minelocal_musicdownload_tabbar_finish);
    	buttonTabbarDoing = (Button)viewContent.findViewById(R.id.imageButton_minelocal_musicdownload_tabbar_donging);
    	buttonTabbarFinish.setOnClickListener(this);
    	buttonTabbarDoing.setOnClickListener(this);
	}
    
    private void loadUIContentBarInfos() {
		listViewMusicDownloadFinish = (ListView)viewContent.findViewById(R.id.listView_mine_local_musicdownload_finish);
		//head
		View viewFinishHead = inflater.inflate(R.layout.mine_local_musicdownload_head_finish, null);
		viewFinishHead.findViewById(R.id.button_local_musicdownload_head_finish_randomplay).setOnClickListener(this);
		viewFinishHead.findViewById(R.id.button_local_musicdownload_head_finish_more).setOnClickListener(this);
		// The header takes no adapter index: its row id is -1, which getItem maps to null.
		listViewMusicDownloadFinish.addHeaderView(viewFinishHead);
		adapterMineMusicDownloadFinish = new AdapterMineMusicDownloadFinish(getActivity());
		listViewMusicDownloadFinish.setAdapter(adapterMineMusicDownloadFinish);
		listViewMusicDownloadDoing = (ListView)viewContent.findViewById(R.id.listView_mine_local_musicdownload_doing);
		adapterMineMusicDownloadDoing = new AdapterMineMusicDownloadDoing(getActivity());
		listViewMusicDownloadDoing.setAdapter(adapterMineMusicDownloadDoing);
		listViewMusicDownloadFinish.setOnItemClickListener(this);
		listViewMusicDownloadDoing.setOnItemClickListener(this);
		updateTabbarItem(TabBarType.TabBarType_DownloadFinished);
	}
    
    private void loadDatasContent() {
    	updateDatasDownloadFinished();
    	updateDatasDownloadDoing();
    }
    
    private void updateDatasDownloadFinished() {
    	ArrayList<DownloadMusicAduiosInfos> listDownloadAduiosInfosFinished = new ArrayList<DownloadMusicAduiosInfos>();
    	ArrayList<DownloadJob> listFinishDownloadJob = DownloadManager.getInstance().getCompletedDownloads();
    	if(listFinishDownloadJob != null && listFinishDownloadJob.size() > 0)
    	{
    		// Walks the completed jobs from last to first, so jobs [A, B, C] become rows C, B, A.
    		for(int i = listFinishDownloadJob.size() - 1; i >= 0; i--)
    		{
    			DownloadJob downloadJob = listFinishDownloadJob.get(i);
    			// Jobs with no item, or whose audio id has no record in the download database, are
    			// left out, so there can be fewer rows than jobs.
    			if(downloadJob != null && downloadJob.getDownloadItem() != null)
    			{
    				DatasMusicAudio datasMusicAudio = DBMusicDownload.getInstance().getDBMusicDownloadListDatas(downloadJob.getDownloadItem().idAudio);
    				if(datasMusicAudio != null)
    				{
    					DownloadMusicAduiosInfos downloadAduiosInfos = new DownloadMusicAduiosInfos();
    					downloadAduiosInfos.datasMusicAudio = datasMusicAudio;
    					downloadAduiosInfos.downloadJob = downloadJob;
    					listDownloadAduiosInfosFinished.add(downloadAduiosInfos);
    				}
    			}
    		}
    	}
		// The adapter gets a new list on each call; when nothing matches, the empty list still
		// replaces and clears the old rows.
		adapterMineMusicDownloadFinish.setArrayList(listDownloadAduiosInfosFinished);
		adapterMineMusicDownloadFinish.notifyDataSetChanged();
    }
    
    private void updateDatasDownloadDoing() {
    	ArrayList<DownloadMusicAduiosInfos> listDownloadAduiosInfosDoing = new ArrayList<DownloadMusicAduiosInfos>();
    	// Same reversed join as the finished list, but over the queued jobs.
    	ArrayList<DownloadJob> listFinishDownloadJob = DownloadManager.getInstance().getQueuedDownloads();
    	if(listFinishDownloadJob != null && listFinishDownloadJob.size() > 0)
    	{
    		for(int i = listFinishDownloadJob.size() - 1; i >= 0; i--)
    		{
    			DownloadJob downloadJob = listFinishDownloadJob.get(i);
    			if(downloadJob != null && downloadJob.getDownloadItem() != null)
    			{
    				DatasMusicAudio datasMusicAudio = DBMusicDownload.getInstance().getDBMusicDownloadListDatas(downloadJob.getDownloadItem().idAudio);
    				if(datasMusicAudio != null)
    				{
    					DownloadMusicAduiosInfos downloadAduiosInfos = new DownloadMusicAduiosInfos();
    					downloadAduiosInfos.datasMusicAudio = datasMusicAudio;
    					downloadAduiosInfos.downloadJob = downloadJob;
    					listDownloadAduiosInfosDoing.add(downloadAduiosInfos);
    				}
    			}
    		}
    	}
    	adapterMineMusicDownloadDoing.setArrayList(listDownloadAduiosInfosDoing);
    	adapterMineMusicDownloadDoing.notifyDataSetChanged();
    }
	
	@Override
	public void onClick(View v) {
		final int idView = v.getId();
		if(idView == R.id.imageButton_left)
		{
			final LinkedFragment lastFragment = getFragmentParent();
			// With no parent there is nothing to show, so the back button does nothing.
			if(lastFragment != null)
			{
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The same enter and exit animations are also given for the pop pair.
				fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
				fragmentTransaction.remove(this);
				fragmentTransaction.show(lastFragment);
				// commitAllowingStateLoss lets the removal go through even after the activity's
				// state was saved, at the cost of that change not being restored.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		else if(idView == R.id.imageButton_right)
		{
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
		else if(idView == R.id.imageButton_minelocal_musicdownload_tabbar_finish)
		{
			updateTabbarItem(TabBarType.TabBarType_DownloadFinished);
		}
		else if(idView == R.id.imageButton_minelocal_musicdownload_tabbar_donging)
		{
			updateTabbarItem(TabBarType.TabBarType_DownloadDoing);
		}
		else if(idView == R.id.button_local_musicdownload_head_finish_randomplay)
		{
			// Random play needs at least one finished row, because randomPlay scales the random
			// number by the count.
			if(adapterMineMusicDownloadFinish.getCount() > 0)
			{
				randomPlay();
			}
		}
		else if(idView == R.id.button_local_musicdownload_head_finish_more)
		{
			if(adapterMineMusicDownloadFinish.getCount() > 0)
			{
			}
		}
	}
	
	public void updateTabbarItem(TabBarType type) {
		// Visibility is only switched when the tab actually changes; re-selecting the same tab, as
		// the skin update does, skips it.
		if(tabBarType != type && type == TabBarType.TabBarType_DownloadFinished)
		{
			listViewMusicDownloadFinish.setVisibility(View.VISIBLE);
			listViewMusicDownloadDoing.setVisibility(View.GONE);
		}
		else if(tabBarType != type && type == TabBarType.TabBarType_DownloadDoing)
		{
			listViewMusicDownloadFinish.setVisibility(View.GONE);
			listViewMusicDownloadDoing.setVisibility(View.VISIBLE);
		}
		// The state is stored before styling, so the segment styling below always follows the tab
		// just chosen, even when it did not change.
		tabBarType = type;
		final SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
		if(tabBarType == TabBarType.TabBarType_DownloadFinished)
		{
			buttonTabbarFinish.setBackgroundResource(R.drawable.button_segmented_left_press);
			buttonTabbarFinish.getBackground().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			// The old background's filter is cleared before its resource is replaced, and the new
			// pressed background is tinted after it is set, because a color filter belongs to the
			// drawable that was current at the time.
			buttonTabbarDoing.getBackground().clearColorFilter();
			buttonTabbarDoing.setBackgroundResource(R.drawable.button_segmented_right_normal);
		}
		else if(type == TabBarType.TabBarType_DownloadDoing)
		{
			buttonTabbarDoing.setBackgroundResource(R.drawable.button_segmented_right_press);
			buttonTabbarDoing.getBackground().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			buttonTabbarFinish.getBackground().clearColorFilter();
			buttonTabbarFinish.setBackgroundResource(R.drawable.button_segmented_left_normal);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		final int idView = parent.getId();
		if(idView == R.id.listView_mine_local_musicdownload_finish)
		{
			// The row id, not the position, indexes the adapter here, because the header row
			// shifts every position in this list by one.
			DownloadMusicAduiosInfos downloadAduiosInfos = adapterMineMusicDownloadFinish.getItem((int)id);
			if(downloadAduiosInfos != null && downloadAduiosInfos.datasMusicAudio != null)
			{
				PlayerPageCtrl.openPlayerPage(getActivity(), PlayerType.PlayerType_Music);
				// The player page is opened first, then playback starts with the tapped track and
				// the adapter's full audio list as the queue.
				PlayerPageCtrl.playNewAudioDownloadLocalMusic(downloadAduiosInfos.datasMusicAudio, adapterMineMusicDownloadFinish.listDatasAudios);
			}
		}
		else if(idView == R.id.listView_mine_local_musicdownload_doing)
		{
			// The queued list has no header, so its row id and position point at the same adapter
			// row.
			DownloadMusicAduiosInfos downloadAduiosInfos = adapterMineMusicDownloadDoing.getItem((int)id);
			if(downloadAduiosInfos != null && downloadAduiosInfos.datasMusicAudio != null && downloadAduiosInfos.downloadJob != null)
			{
				// Toggle the download: pause a running job, resume a stopped one
				if(downloadAduiosInfos.downloadJob.isDownloadRunning())
				{
					downloadAduiosInfos.downloadJob.cancel();
				}
				else
				{
					downloadAduiosInfos.downloadJob.start();
				}
				// Redraws the queued rows right away so the tapped row shows the job's new state.
				adapterMineMusicDownloadDoing.notifyDataSetChanged();
			}
		}
	}
	
	private void randomPlay()
	{
		// Math.random is in [0, 1), so the index runs from 0 to count minus one; with 5 rows, 0.73
		// gives 3.65, truncated to 3.
		int randomSelectedPosition = (int)(Math.random() * adapterMineMusicDownloadFinish.getCount());
		DownloadMusicAduiosInfos downloadAduiosInfos = adapterMineMusicDownloadFinish.getItem(randomSelectedPosition);
		if(downloadAduiosInfos != null && downloadAduiosInfos.datasMusicAudio != null)
		{
			// Random mode is set before playback starts, so the track begins with the player
			// already in random mode.
			PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_Random);
			PlayerPageCtrl.playNewAudioDownloadLocalMusic(downloadAduiosInfos.datasMusicAudio, adapterMineMusicDownloadFinish.listDatasAudios);
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment; progress callbacks post here and the queued list is redrawn on that
	 * thread.
	 */
	Handler handlerUpdatePrgress = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapterMineMusicDownloadDoing.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onDownloadChanged(DownloadManager manager) {
		// Redraws happen only while the queued tab is showing; a hidden queued list is not redrawn
		// on progress changes.
		if(tabBarType == TabBarType.TabBarType_DownloadDoing)
		{
			handlerUpdatePrgress.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDownloadTask(DownloadManager manager) {
		// Unlike progress changes, task changes rebuild both lists directly in this callback
		// rather than through the handler.
		updateDatasDownloadFinished();
		updateDatasDownloadDoing();
	}
	
}
