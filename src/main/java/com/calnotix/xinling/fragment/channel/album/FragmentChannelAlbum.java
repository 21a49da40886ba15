/*
 * Lists the albums of one channel tag in a pull-to-refresh list. setDatasChannelTags must be
 * called before the view is created, because onCreateView reads the tag both for the title and for
 * the first request. Pulling down reloads from page 1, and pulling up asks for the page after the
 * last one received. Both kinds of load append to listAlbums and then push the whole list into the
 * adapter. Tapping an album adds FragmentChannelAudios over this one and hides this one. The left
 * button removes this fragment and shows the parent again.
 */
package com.calnotix.xinling.fragment.channel.album;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.channel.audios.FragmentChannelAudios;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelTags;
import com.calnotix.xinling.model.datas.channel.DatasResultAlbums;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockResultAlbums;

import java.util.ArrayList;

public class FragmentChannelAlbum extends LinkedFragment implements OnClickListener, OnItemClickListener, OnRefreshListener<ListView>, OnLastItemVisibleListener{
	
	public enum AlbumsSearchType {
		AlbumsSearchType_Keywords,
		AlbumsSearchType_ArtistId
	}
	
	public static int Album_Page_Count = 20;
	
	private View viewContent;
	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private ImageButton imageButtonRight;
	private PullToRefreshListView pullToRefreshListViewChannelAlbum;
	private ListView listViewChannelAlbum;
	private ImageView imageViewLoading;
	
	private DatasChannelTags datasChannelTags;
	private AdapterChannelAlbum adapterChannelAlbum;
	/**
	 * Albums gathered across every page loaded since the last full reload. The adapter is refilled
	 * from this list after each successful response.
	 */
	private ArrayList<DatasChannelAlbum> listAlbums = new ArrayList<DatasChannelAlbum>();
	
	/**
	 * The page number from the last non-empty successful response. It is 0 after a reset and is
	 * never changed by a failed or empty response.
	 */
	private int currentPageIndex;
	
	/**
	 * The parent given here is the fragment that the left button shows again when this one is
	 * removed.
	 */
	public static FragmentChannelAlbum newInstance(LinkedFragment fragmentRoot, LinkedFragment fragmentParent)
    {
        FragmentChannelAlbum fragment = new FragmentChannelAlbum();
        fragment.setFragmentRoot(fragmentRoot);
        fragment.setFragmentParent(fragmentParent);
        return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewContent = inflater.inflate(R.layout.channel_albums, container, false);
		viewContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Order matters here. The title bar reads datasChannelTags. The loading image and the
		// adapter must exist before loadDatasAlbumBar starts the request, because its callback
		// uses both.
		this.loadUITitleBarInfos();
		this.loadUILoading();
		this.loadUIContentBarInfos();
		this.loadDatasAlbumBar();
		return viewContent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Multiplies both title-bar button icons by the skin's base color. A null skin leaves them
	 * unchanged.
	 */
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if(skinObject != null)
		{
			int ibaseColor = skinObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(ibaseColor, PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(ibaseColor, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	@Override
	public void playerOnStateChange(boolean isPlay) {
		super.playerOnStateChange(isPlay);
	}

	/**
	 * Must be called before onCreateView. A null tag skips the title, but the album request
	 * dereferences it.
	 */
	public void setDatasChannelTags(DatasChannelTags datasChannelTags)
	{
		this.datasChannelTags = datasChannelTags;
	}
	
	private void loadUITitleBarInfos()
	{
		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);
		if(this.datasChannelTags != null)
		{
			textViewTitle.setText(this.datasChannelTags.name);
		}
		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}
	
	private void loadUILoading()
	{
		imageViewLoading = (ImageView) viewContent.findViewById(R.id.imageView_loading);
	}
	
	private void loadUIContentBarInfos()
	{
		pullToRefreshListViewChannelAlbum = (PullToRefreshListView) viewContent.findViewById(R.id.listView_channel_album);
		// BOTH enables pull-down and pull-up, and onRefresh tells the two apart by the current
		// mode.
		pullToRefreshListViewChannelAlbum.setMode(Mode.BOTH);
		// The arguments (false, true) select only the end loading layout, so the push-to-refresh
		// label applies to the pull-up direction.
		pullToRefreshListViewChannelAlbum.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.text_push_to_refresh));
		
		this.adapterChannelAlbum = new AdapterChannelAlbum(this.getActivity());
		listViewChannelAlbum = pullToRefreshListViewChannelAlbum.getRefreshableView();
		listViewChannelAlbum.setAdapter(this.adapterChannelAlbum);
		listViewChannelAlbum.setOnItemClickListener(this);
		pullToRefreshListViewChannelAlbum.setOnRefreshListener(this);
		pullToRefreshListViewChannelAlbum.setOnLastItemVisibleListener(this);
	}
	
	private void loadDatasAlbumBar()
	{
		
		// A full reload resets the accumulated albums and page index right away. The adapter keeps
		// its previous rows until a non-empty successful response calls setArrayList.
		this.listAlbums.clear();
		this.currentPageIndex = 0;
		
		// The frame animation runs only for full reloads. Next-page loads show only the
		// pull-to-refresh indicator.
		this.imageViewLoading.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimationLoading = (AnimationDrawable) this.imageViewLoading.getDrawable();
        frameAnimationLoading.start();
        
		// Always requests page 1, whatever currentPageIndex held before.
		NetworkManager.getInstance().getChannelAlbumInfos(this.datasChannelTags.idCategories, this.datasChannelTags.name, 1, new OnNKResponseBlockResultAlbums() {
			
			@Override
			public void nkResponseBlockResultAlbums(DatasResultAlbums datasResultAlbum) {
				AnimationDrawable frameAnimationLoading = (AnimationDrawable) imageViewLoading.getDrawable();
                frameAnimationLoading.stop();
                imageViewLoading.setVisibility(View.GONE);
                
				// A ret of 0 is treated as success. Any other ret, a null result or an empty page
				// leaves the list and page index as they were.
				if((datasResultAlbum != null) && (datasResultAlbum.ret == 0))
				{
					if((datasResultAlbum.arrayDatasAlbums != null) && (datasResultAlbum.arrayDatasAlbums.size() > 0))
					{
						// The page number comes from the response, not from the page that was
						// requested.
						currentPageIndex = datasResultAlbum.page;
						for(int iIndex = 0; iIndex < datasResultAlbum.arrayDatasAlbums.size(); iIndex++)
						{
							DatasChannelAlbum datasAlbumTemp = datasResultAlbum.arrayDatasAlbums.get(iIndex);
							if(datasAlbumTemp != null)
							{
								listAlbums.add(datasAlbumTemp);
							}
						}
						// Passes the whole accumulated list, not just the new page, so the adapter
						// copies every album again.
						adapterChannelAlbum.setArrayList(listAlbums);
						adapterChannelAlbum.notifyDataSetChanged();
					}
				}
				// Runs on every outcome, so the pull indicator closes even when the request fails.
				pullToRefreshListViewChannelAlbum.onRefreshComplete();
			}
		});
		
	}
	
	private void dynamicLoadDatasAlbumBar()
	{
		// After page 2 has arrived, this requests page 3. If that request fails, currentPageIndex
		// stays at 2, so the next pull-up asks for page 3 again.
		NetworkManager.getInstance().getChannelAlbumInfos(this.datasChannelTags.idCategories, this.datasChannelTags.name, this.currentPageIndex + 1, new OnNKResponseBlockResultAlbums() {
			
			@Override
			public void nkResponseBlockResultAlbums(DatasResultAlbums datasResultAlbum) {
				if((datasResultAlbum != null) && (datasResultAlbum.ret == 0))
				{
					if((datasResultAlbum.arrayDatasAlbums != null) && (datasResultAlbum.arrayDatasAlbums.size() > 0))
					{
						currentPageIndex = datasResultAlbum.page;
						for(int iIndex = 0; iIndex < datasResultAlbum.arrayDatasAlbums.size(); iIndex++)
						{
							DatasChannelAlbum datasAlbumTemp = datasResultAlbum.arrayDatasAlbums.get(iIndex);
							if(datasAlbumTemp != null)
							{
								listAlbums.add(datasAlbumTemp);
							}
						}
						adapterChannelAlbum.setArrayList(listAlbums);
						adapterChannelAlbum.notifyDataSetChanged();
					}
				}
				// Closes the pull-up indicator on every outcome, including errors and empty pages.
				pullToRefreshListViewChannelAlbum.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Shows the time of this pull, with date and time abbreviated, as the last-updated label.
		String strLabel = DateUtils.formatDateTime(XinLingApplication.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(strLabel);
                
        // Pulling down reloads from the first page, pulling up loads the next page
        if(pullToRefreshListViewChannelAlbum.getCurrentMode() == Mode.PULL_FROM_START)
        {
        	this.loadDatasAlbumBar();
        } else
        {
        	this.dynamicLoadDatasAlbumBar();
        }
	}

	/**
	 * Left empty, so more pages load only when the user pulls up.
	 */
	@Override
	public void onLastItemVisible() {
		
	}

	@Override
	public void onClick(View v) {
		int idView = v.getId();
        if(idView == R.id.imageButtonLeft)
        {
            // With no parent, the back button does nothing.
            LinkedFragment fragmentLinkedLast = this.getFragmentParent();
            if(fragmentLinkedLast != null)
            {

                FragmentManager fragmentManager = this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
                // Undoes the add-and-hide used to open a child: this fragment is removed and the
                // hidden parent is shown again.
                fragmentTransaction.remove(this);
                fragmentTransaction.show(fragmentLinkedLast);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if(idView == R.id.imageButtonRight)
        {
        	// Opens the player page for whatever is currently playing.
        	PlayerPageCtrl.openCurrentPlayerPage(this.getActivity());
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int idParent = parent.getId();
		// Reacts only to clicks from this fragment's own album list.
		if(idParent == listViewChannelAlbum.getId())
		{
			// The list position counts the pull-to-refresh header row
			DatasChannelAlbum datasItemTemp = this.adapterChannelAlbum.getItem(position - 1);
			if(datasItemTemp != null)
			{
				// This fragment is passed as both root and parent, so the audio list's back
				// navigation returns here.
				FragmentChannelAudios fragmentChannelAudios = FragmentChannelAudios.newInstance(this, this);
				fragmentChannelAudios.setChannelAlbum(datasItemTemp);
				
				FragmentManager fragmentManager = this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
                // The audio list is added, and this fragment is hidden rather than removed. Its
                // list and loaded pages are therefore still there when the user comes back.
                fragmentTransaction.add(R.id.channel_content, fragmentChannelAudios);
                fragmentTransaction.hide(this);
                fragmentTransaction.commitAllowingStateLoss();
            
			}
		}
	}
	
}
