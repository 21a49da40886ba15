/*
 * Shows the albums that have downloaded channel audio, read from the local download database into
 * a list. Tapping an album creates a per-album audio fragment, adds it to the shared container and
 * hides this one; the left title button removes this fragment and shows its parent again. While
 * the view exists, the fragment is registered with the download manager and reloads the album list
 * on each download-task notification. Skin changes retint the title buttons, and skin or song
 * changes redraw the rows.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.content.Context;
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
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.channel.DatasChannelSampleAlbum;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.download.DownloadObserver;

import java.util.ArrayList;

/**
 * Album-level screen of the local channel-download section; it links to a root and a parent
 * fragment for back navigation.
 */
public class FragmentMineChannelDownloadAlbum extends LinkedFragment 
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
	
	//Content Bar
	private AdapterMineChannelDownloadAlbum	adapterMineChannelAlbums;			
	private ListView				listViewLocalChannelAlbums;				
	private Button					buttonCtrlMore;
	
	
	/**
	 * A public no-argument constructor lets the framework recreate the fragment; navigation links
	 * are set only through newInstance.
	 */
	public FragmentMineChannelDownloadAlbum() {
		
	}
	
	/**
	 * The parent passed here is the fragment the left title button shows again when this one is
	 * removed.
	 */
	public static FragmentMineChannelDownloadAlbum newInstance(LinkedFragment root, LinkedFragment parent) {
		FragmentMineChannelDownloadAlbum instance = new FragmentMineChannelDownloadAlbum();
		instance.setFragmentRoot(root);
		instance.setFragmentParent(parent);
		
		return instance;
	}
	
	
	/*
	 *	view callback
	 */ 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params are set on the next line to make the
		// content fill its container.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.mine_local_channeldownload_album, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The content bar must be set up before loadDatasContent, because that call fills the
		// adapter created there.
		loadUITitleBarInfos();
		loadUIHeadBarInfos();
		loadUIContentBarInfos();
		loadDatasContent();
		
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
		// Paired with the deregistration in onDestroyView, so download callbacks arrive only while
		// the adapter and list exist.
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
    	
    	// A null skin leaves the current tint and rows unchanged.
    	if (skinObject != null) {
    		int skinBaseColor = skinObject.getBaseColor();
        	
        	// MULTIPLY blends the skin's base color into the icon drawable.
        	buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            // Redraws the album rows so they are rendered again under the new skin.
            adapterMineChannelAlbums.notifyDataSetChanged();
    	}
    	
    }
    
    @Override
    public void playerOnStateChange(boolean isPlaying) {
    	
    }
    
    @Override
    public void playerOnChangeSong() {
    	super.playerOnChangeSong();
    	
    	// The guard covers song changes that arrive before onCreateView has created the adapter.
    	if (adapterMineChannelAlbums != null) {
    		adapterMineChannelAlbums.notifyDataSetChanged();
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
	}

	private void loadUIHeadBarInfos() {
		
	}

	private void loadUIContentBarInfos() {
		listViewLocalChannelAlbums = (ListView) viewContent.findViewById(R.id.listView_mine_local_channeldownload_album);
		adapterMineChannelAlbums = new AdapterMineChannelDownloadAlbum(getActivity());
		listViewLocalChannelAlbums.setAdapter(adapterMineChannelAlbums);
		listViewLocalChannelAlbums.setOnItemClickListener(this);
	}

	/**
	 * Each call replaces the adapter's data with a fresh query of the download database and
	 * redraws the list.
	 */
	private void loadDatasContent() {
		ArrayList<DatasChannelSampleAlbum> arraySampleAlbums = 
				DBChannelDownload.getInstance().getDBChannelSampleAlbums();
			
		adapterMineChannelAlbums.setArrayList(arraySampleAlbums);
		adapterMineChannelAlbums.notifyDataSetChanged();
	}

	
	/*
	 * 	About View Event Callback
	 */
	//OnClickListener;
	@Override
	public void onClick(View v) {
		
		int idView = v.getId();
		
		if (idView == R.id.imageButton_left) {
			
			// With no parent set, the back button does nothing.
			LinkedFragment lastFragment = getFragmentParent();
			if (lastFragment != null) {
				FragmentManager fragmentManager = getFragmentManager();  
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();			
				// The enter and exit animations are the reverse of the forward slide in
				// onItemClick, so going back slides the other way.
				fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out,
						R.anim.left_in, R.anim.right_out);
				// This fragment is removed rather than hidden, so it is destroyed and the parent
				// reappears in its place.
				fragmentTransaction.remove(this);
				fragmentTransaction.show(lastFragment);
				// commitAllowingStateLoss still commits after the activity's state has been saved,
				// at the cost of the change being lost if that state is restored.
				fragmentTransaction.commitAllowingStateLoss();
			}	
			
		} else if (idView == R.id.imageButton_right){
			
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
			
		} else if(idView == R.id.button_local_channeldownload_album_head_more) {
			if (adapterMineChannelAlbums.getCount() > 0) {

			}
			
		}
		
		
	}

	//OnItemClickListener;
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The row id, narrowed to int, is used as the adapter index.
		DatasChannelSampleAlbum datasChannelAlbum = adapterMineChannelAlbums.getItem((int)id);
		if (datasChannelAlbum != null) {
			FragmentMineChannelDownloadAudio fragmentMineChannelDownloadAudio
				= FragmentMineChannelDownloadAudio.newInstance(this, this);
			fragmentMineChannelDownloadAudio.setSampleAlbum(datasChannelAlbum);
			
			FragmentManager fragmentManager = getFragmentManager();  
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();			
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out,
					R.anim.right_in, R.anim.left_out);
			// The new fragment goes into the shared mine_content container while this one is only
			// hidden, keeping its state for the return.
			fragmentTransaction.add(R.id.mine_content, fragmentMineChannelDownloadAudio);
			fragmentTransaction.hide(this);
			fragmentTransaction.commitAllowingStateLoss();
		}

	}



	@Override
	public void onDownloadChanged(DownloadManager manager) {
		
	}



	/**
	 * A new or finished download task can change which albums exist, so the whole album list is
	 * reloaded; onDownloadChanged above does nothing here.
	 */
	@Override
	public void onDownloadTask(DownloadManager manager) {
		loadDatasContent();
		
	}

	
	
}
