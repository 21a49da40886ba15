/*
 * Shows one album's downloaded channel audio on two tabs: finished downloads and queued ones.
 * setSampleAlbum must be called before the view is created, because the title and both lists are
 * read from that album. Each list is built by taking the download manager's jobs for the album id
 * and pairing each job with its audio record from the download database. Tapping a finished item
 * starts playback, and tapping a queued item cancels or restarts its job. Download-task
 * notifications rebuild both lists, while progress notifications only redraw the queued list
 * through a handler, and only while that tab is shown.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.content.Context;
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
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.channel.DatasChannelSampleAlbum;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.music.DownloadChannelAduiosInfos;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.download.DownloadObserver;
import com.calnotix.xinling.model.player.PlayerType;

import java.util.ArrayList;

/**
 * Audio-level screen reached from the album screen; it keeps one list per tab and toggles which
 * list is visible.
 */
public class FragmentMineChannelDownloadAudio extends LinkedFragment 
	implements View.OnClickListener, 
	AdapterView.OnItemClickListener, DownloadObserver
{
	//View
	private View 					viewContent;		//Container
	private LayoutInflater 			inflater;			//Inflater
	
	//Title Bar
	private TextView				textViewTitle;		//Title
	private ImageButton				buttonTitleLeft;	//Btn Left
	private ImageButton				buttonTitleRight;	//Btn Right
	
	//Head Bar
	private Button					buttonTabbarFinish;	//Btn Tabbar -> (1)
	private Button					buttonTabbarDoing;	//Btn Tabbar	   (2)
	
	//Content Bar
	private AdapterMineChannelDownloadFinish	adapterMineChannelDownloadFinish;
	private AdapterMineChannelDownloadDoing		adapterMineChannelDownloadDoing;		
	private ListView							listViewChannelDownloadFinish;
	private ListView							listViewChannelDownloadDoing;	
	
	//Datas
	private DatasChannelSampleAlbum sampleAlbum;
	/**
	 * Starting as Unknow makes the first updateTabbarItem(DownloadFinished) call see a change and
	 * set the list visibility.
	 */
	private TabBarType				tabBarType = TabBarType.TabBarType_Unknow;
	
	
	/**
	 * Unknow is only the initial state; the other two values choose which list and which segment
	 * button are active.
	 */
	private enum TabBarType{
		TabBarType_Unknow,
		TabBarType_DownloadFinished,
		TabBarType_DownloadDoing,
	}
	
	public FragmentMineChannelDownloadAudio() {
		
	}
	
	/**
	 * Called by the album fragment with itself as both root and parent, so the back button returns
	 * there.
	 */
	public static FragmentMineChannelDownloadAudio newInstance(LinkedFragment root, LinkedFragment parent) {
		FragmentMineChannelDownloadAudio instance = new FragmentMineChannelDownloadAudio();
		instance.setFragmentRoot(root);
		instance.setFragmentParent(parent);
		
		return instance;
	}
	
	
	/*
	 * 	public setting method
	 */
	public void setSampleAlbum(DatasChannelSampleAlbum sampleAlbum){
		// Must run before onCreateView; with a null album the title keeps the layout default and
		// both lists build empty.
		this.sampleAlbum = sampleAlbum;
	}
	
	/*
	 *	view callback
	 */ 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so explicit MATCH_PARENT layout params are set on the next
		// line.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.mine_local_channeldownload_audio, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadUITitleBarInfos();
		loadUIHeadBarInfos();
		loadUIContentBarInfos();
		
		return viewContent;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        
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
            // The lists are built here rather than in onCreateView, so they are rebuilt each time
            // the fragment resumes.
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
		// Registered here and deregistered in onDestroyView, so callbacks only reach existing
		// adapters.
		DownloadManager.getInstance().registerDownloadObserver(this);
		
	}
	
    public void onDestroyView() {
    	DownloadManager.getInstance().deregisterDownloadObserver(this);
        super.onDestroyView();
        
    }
    
    /*
     * 	Player State
     */
    @Override
    public void updateViewControllerSkin(SkinObject skinObject) {
    	super.updateViewControllerSkin(skinObject);
    	
    	if (skinObject != null) {
    		int skinBaseColor = skinObject.getBaseColor();
        	
        	buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            // Passing the current tab leaves list visibility alone but re-tints the active segment
            // button with the new base color.
            updateTabbarItem(tabBarType);
            adapterMineChannelDownloadFinish.notifyDataSetChanged();
            
            adapterMineChannelDownloadDoing.notifyDataSetChanged();
    	}
    	
    }
    
    public void playerOnStateChange(boolean isPlaying) {
		
	}
    
    @Override
    public void playerOnChangeSong() {
    	super.playerOnChangeSong();
    	
    	// Only the finished list is redrawn on a song change; the queued list is left as it is.
    	if (adapterMineChannelDownloadFinish != null) {
    		adapterMineChannelDownloadFinish.notifyDataSetChanged();
    	}
    	
    }
    
    
    /*
     * 	private methods
     */
    private void loadUITitleBarInfos(){
		textViewTitle = (TextView) viewContent.findViewById(R.id.textView_title);
		buttonTitleLeft = (ImageButton) viewContent.findViewById(R.id.imageButton_left);
		buttonTitleRight = (ImageButton) viewContent.findViewById(R.id.imageButton_right);
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
		
		// The album title replaces the generic title text.
		if (sampleAlbum != null) {
			textViewTitle.setText(sampleAlbum.title);
		}
		
	}

	private void loadUIHeadBarInfos() {
		buttonTabbarFinish = (Button) viewContent.findViewById(R.id.imageButton_minelocal_channeldownload_audio_tabbar_finish);
		buttonTabbarDoing = (Button) viewContent.findViewById(R.id.imageButton_minelocal_channeldownload_audio_tabbar_donging);
		buttonTabbarFinish.setOnClickListener(this);
		buttonTabbarDoing.setOnClickListener(this);
	}

	private void loadUIContentBarInfos() {
		listViewChannelDownloadFinish = (ListView) viewContent.findViewById(R.id.listView_mine_local_channeldownload_audio_finish);
		adapterMineChannelDownloadFinish = new AdapterMineChannelDownloadFinish(getActivity());
		listViewChannelDownloadFinish.setAdapter(adapterMineChannelDownloadFinish);
		
		listViewChannelDownloadDoing = (ListView) viewContent.findViewById(R.id.listView_mine_local_channeldownload_audio_doing);
		adapterMineChannelDownloadDoing = new AdapterMineChannelDownloadDoing(getActivity());
		listViewChannelDownloadDoing.setAdapter(adapterMineChannelDownloadDoing);
		
		listViewChannelDownloadFinish.setOnItemClickListener(this);
		listViewChannelDownloadDoing.setOnItemClickListener(this);
		
		// The finished tab is shown first; because the state starts as Unknow, this call hides the
		// queued list.
		updateTabbarItem(TabBarType.TabBarType_DownloadFinished);
		
	}

	/**
	 * Finished jobs are rebuilt first, then queued ones, each replacing its adapter's data.
	 */
	private void loadDatasContent() {
		updateDatasDownloadFinished();
		updateDatasDownloadDoing();
	}

	/**
	 * Builds the finished list from the manager's completed jobs for the album and skips any job
	 * whose item or database record is missing.
	 */
	private void updateDatasDownloadFinished() {
		ArrayList<DownloadChannelAduiosInfos> listDownloadAduiosInfosFinished = 
				new ArrayList<DownloadChannelAduiosInfos>();
		
		if (sampleAlbum != null) {
			ArrayList<DownloadJob> listFinishDownloadJob = 
					DownloadManager.getInstance().getCompletedDownloads(sampleAlbum.idAlbum);
			// A null or empty job list leaves the result empty, and the empty list is still handed
			// to the adapter below, clearing old rows.
			if (listFinishDownloadJob != null) {
				if (listFinishDownloadJob.size() > 0) {
					// Iterating from last to first reverses the manager's order; for example, jobs
					// [A, B, C] become rows [C, B, A].
					for (int i = (listFinishDownloadJob.size() - 1); i >= 0; i--) {
						DownloadJob downloadJob = listFinishDownloadJob.get(i);
						if (downloadJob != null && 
								downloadJob.getDownloadItem() != null) {
							// The job's audio id looks up the stored audio record, so a job with
							// no record produces no row.
							DatasChannelAudio datasChannelAudio = 
									DBChannelDownload.getInstance().getDBChannelDownloadListDatas(downloadJob.getDownloadItem().idAudio);
							
							if (datasChannelAudio != null) {
								DownloadChannelAduiosInfos downloadAduiosInfos = new DownloadChannelAduiosInfos();
								downloadAduiosInfos.datasChannelAudio = datasChannelAudio;
								downloadAduiosInfos.downloadJob = downloadJob;
								
								listDownloadAduiosInfosFinished.add(downloadAduiosInfos);
							}
						}
					}
				}
			}
			
		}
		
		// The adapter always receives a fresh list, never a shared one, and is then told to
		// redraw.
		adapterMineChannelDownloadFinish.setArrayList(listDownloadAduiosInfosFinished);
		adapterMineChannelDownloadFinish.notifyDataSetChanged();
		
	}
	
	/**
	 * Builds the queued list the same way, in reverse order, from getQueuedDownloads for the album
	 * id.
	 */
	private void updateDatasDownloadDoing() {
		ArrayList<DownloadChannelAduiosInfos> listDownloadAduiosInfosDoing = 
				new ArrayList<DownloadChannelAduiosInfos>();
		
		if (sampleAlbum != null) {
			ArrayList<DownloadJob> listFinishDownloadJob = 
					DownloadManager.getInstance().getQueuedDownloads(sampleAlbum.idAlbum);
			if (listFinishDownloadJob != null) {
				if (listFinishDownloadJob.size() > 0) {
					for (int i = (listFinishDownloadJob.size() - 1); i >= 0; i--) {
						DownloadJob downloadJob = listFinishDownloadJob.get(i);
						if (downloadJob != null && 
								downloadJob.getDownloadItem() != null) {
							DatasChannelAudio datasChannelAudio = 
									DBChannelDownload.getInstance().getDBChannelDownloadListDatas(downloadJob.getDownloadItem().idAudio);
							
							if (datasChannelAudio != null) {
								DownloadChannelAduiosInfos downloadAduiosInfos = new DownloadChannelAduiosInfos();
								downloadAduiosInfos.datasChannelAudio = datasChannelAudio;
								downloadAduiosInfos.downloadJob = downloadJob;
								
								listDownloadAduiosInfosDoing.add(downloadAduiosInfos);
							}
						}
					}
				}
			}
			
		}
		
		// An empty result clears the queued list on screen.
		adapterMineChannelDownloadDoing.setArrayList(listDownloadAduiosInfosDoing);
		adapterMineChannelDownloadDoing.notifyDataSetChanged();
		
	}
	
	
	/*
	 * 	About View Event Callback
	 */
	//OnClickListener;
	@Override
	public void onClick(View v) {
		
		int idView = v.getId();
		
		if (idView == R.id.imageButton_left) {
			
			LinkedFragment lastFragment = getFragmentParent();
			if (lastFragment != null) {
				FragmentManager fragmentManager = getFragmentManager();  
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();			
				fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out,
						R.anim.left_in, R.anim.right_out);
				fragmentTransaction.remove(this);
				fragmentTransaction.show(lastFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}	
			
		} else if (idView == R.id.imageButton_right){
			
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
			
		} else if (idView == R.id.imageButton_minelocal_channeldownload_audio_tabbar_finish) {
			updateTabbarItem(TabBarType.TabBarType_DownloadFinished);
			
		} else if (idView == R.id.imageButton_minelocal_channeldownload_audio_tabbar_donging) {
			updateTabbarItem(TabBarType.TabBarType_DownloadDoing);
			
		} else if(idView == R.id.button_local_channeldownload_audio_head_finish_more) {
			if (adapterMineChannelDownloadFinish.getCount() > 0) {

			}
			
		}
		
		
	}

	/**
	 * List visibility changes only when the requested tab differs from the current one, but the
	 * segment backgrounds are reapplied on every call. For example, Finished to Finished keeps the
	 * lists as they are and only re-tints the button, which is how the skin update refreshes it.
	 */
	public void updateTabbarItem(TabBarType type) {
		if (tabBarType != type && (type == TabBarType.TabBarType_DownloadFinished)) {
			listViewChannelDownloadFinish.setVisibility(ListView.VISIBLE);
			listViewChannelDownloadDoing.setVisibility(ListView.GONE);
		} else if (tabBarType != type && (type == TabBarType.TabBarType_DownloadDoing)) {
			listViewChannelDownloadFinish.setVisibility(ListView.GONE);
			listViewChannelDownloadDoing.setVisibility(ListView.VISIBLE);
		}
		tabBarType = type;
		
		// The current skin's base color tints the pressed segment.
		SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
		if (tabBarType == TabBarType.TabBarType_DownloadFinished) {
			buttonTabbarFinish.setBackgroundResource(R.drawable.button_segmented_left_press);
			buttonTabbarFinish.getBackground().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			// The inactive segment loses its tint and returns to its normal left or right
			// background.
			buttonTabbarDoing.getBackground().clearColorFilter();
			buttonTabbarDoing.setBackgroundResource(R.drawable.button_segmented_right_normal);
		} else if (type == TabBarType.TabBarType_DownloadDoing) {
			buttonTabbarDoing.setBackgroundResource(R.drawable.button_segmented_right_press);
			buttonTabbarDoing.getBackground().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			buttonTabbarFinish.getBackground().clearColorFilter();
			buttonTabbarFinish.setBackgroundResource(R.drawable.button_segmented_left_normal);
		}
		
	}
	
	//OnItemClickListener;
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Both lists share this listener, so the parent list's id decides which adapter the row id
		// indexes.
		int idView = parent.getId();
		
		if (idView == R.id.listView_mine_local_channeldownload_audio_finish) {
			DownloadChannelAduiosInfos downloadAduiosInfos = adapterMineChannelDownloadFinish.getItem((int)id);
			if (downloadAduiosInfos != null && downloadAduiosInfos.datasChannelAudio != null) {
				// The player page is opened first, then the chosen audio is played with the
				// finished adapter's listDatasAudios passed as the play list.
				PlayerPageCtrl.openPlayerPage(getActivity(), PlayerType.PlayerType_Channel);
				PlayerPageCtrl.playNewAudioDownloadLocalChannel(downloadAduiosInfos.datasChannelAudio, 
						adapterMineChannelDownloadFinish.listDatasAudios);
			}
		} else if (idView == R.id.listView_mine_local_channeldownload_audio_doing) {
			DownloadChannelAduiosInfos downloadAduiosInfos = adapterMineChannelDownloadDoing.getItem((int)id);
			if (downloadAduiosInfos != null && 
					downloadAduiosInfos.datasChannelAudio != null &&
					downloadAduiosInfos.downloadJob != null) 
			{
				// A running job is cancelled; any other job is started again, since there is no
				// pause.
				if (downloadAduiosInfos.downloadJob.isDownloadRunning()) {
					downloadAduiosInfos.downloadJob.cancel();
				} else {
					//Can not pause download job, just cancel is ok,
					//if you want, download again.
					downloadAduiosInfos.downloadJob.start();
				}
				
				// Redraws the queued rows so the toggled job shows its new state.
				adapterMineChannelDownloadDoing.notifyDataSetChanged();
			}
		}

	}

	@Override 
	public void onDownloadChanged(DownloadManager manager) {
		// Progress changes are dropped unless the queued tab is visible; the redraw goes through
		// the handler instead of touching the adapter directly.
		if (tabBarType == TabBarType.TabBarType_DownloadDoing) {
			handlerUpdatePrgress.sendEmptyMessage(0);
		}
	}



	@Override
	public void onDownloadTask(DownloadManager manager) {
		// A task change can move jobs between the two lists, so both are rebuilt.
		updateDatasDownloadFinished();
		updateDatasDownloadDoing();
	}

	
	
	
	
	/*
	 * 	Refreshes the running download list on the UI thread
	 */
	Handler handlerUpdatePrgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message contents are ignored; every message just redraws the queued rows with
			// their current progress.
			adapterMineChannelDownloadDoing.notifyDataSetChanged();
			super.handleMessage(msg);
		};
	};
}
