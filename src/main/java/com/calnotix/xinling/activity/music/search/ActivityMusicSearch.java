/*
 * Drives a music search screen that shows one of three panels: hot keys, search history or online
 * search results. A layout listener and the text watcher pick the panel from whether the soft
 * keyboard looks open and whether the input is empty, and showView keeps repeat switches from
 * redoing work. Each edit starts a first-page search through AsyncTaskProxy, and pulling up at the
 * list end appends the next page. Both kinds of request share the single taskSearchKeyList slot,
 * so a new one cancels the one in flight. Hot keys come from DatabaseApp and are shown eighteen at
 * a time, and each submitted search term is saved to history.
 */
package com.calnotix.xinling.activity.music.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.calnotix.xinling.model.datas.music.DBMusicSearchHistoryKey;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnMusicUpdateStateListener;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;
import com.calnotix.xinling.model.network.UpdateState;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.tool.ResourcesUtil;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.calnotix.xinling.view.keyboard.KeyboardListenRelativeLayout;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityMusicSearch extends BaseFragmentActivity 
	implements 
	View.OnClickListener, 
	AdapterView.OnItemClickListener,
	TextWatcher,
	TextView.OnEditorActionListener,
	OnRefreshListener<ListView>
{
	/**
	 * Intent extra read by loadContentIntent; the value is used only when it is a String, and any
	 * other type is ignored.
	 */
	public static final String Extras_Key_SreachKey						= "SreachKey";
	
	/**
	 * Which panel is visible; it starts at ShowView_None so the first call to any showView method
	 * always applies.
	 */
	public enum ShowView
	{
		ShowView_None,
		ShowView_HotKey,
		ShowView_History,
		ShowView_Audios;
	}

	/**
	 * Nine bars with two buttons each, so at most eighteen hot keys show at once; this also bounds
	 * the resource names layout_hotkey_bar1 to layout_hotkey_bar9.
	 */
	private final int Hotkey_Bar_Count									= 9;
	/**
	 * Page size passed to every searchSongSync call.
	 */
	private final int Search_Audios_Count								= 20;
	
	private KeyboardListenRelativeLayout layoutKeyboard;
	private RelativeLayout layoutHotKey;

	private RelativeLayout layoutHistory;
	private RelativeLayout layoutSearchAudios;
	
	private LayoutInflater inflater;
	
	private EditText editTextInput;
	private Button imageButtonRight;
	
	private Button buttonHotkeyChanage;
	private LayoutGroupHotkey[] layoutGroupHotkey;
	
	private Button buttonHistoryClear;
	
	private ListView listViewHistory;
	private View viewSearchHistoryFoot;
	
	private PullToRefreshListView listViewSearchAudios;
	
	private AdapterMusicSearchHistory adapterMusicSearchHistory;
	private AdapterMusicSearchAudios adapterMusicSearchAudios;
	
	/**
	 * Start index in the hot key list for the next batch; updateLayoutHotKeyButtons changes it
	 * only when there are more than eighteen keys.
	 */
	private int indexHotKeyShow;
	/**
	 * Last result page loaded: set to 1 by updateSearchList, then raised by one each time a
	 * further page returns songs.
	 */
	private int indexSearchAduios;
	private ShowView showView											= ShowView.ShowView_None;
	
	private String searchContentIntent;
	
	/**
	 * The only search request in flight, for either a first page or a further page; whichever
	 * starts next cancels it.
	 */
	private AsyncTaskProxy taskSearchKeyList;
	
	/**
	 * True from the start of updateSearchList until its completedTask runs; dynamicAddSearchList
	 * refuses to page while it is set.
	 */
	private boolean isSearchFirstPageLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_search);
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Views are bound before loadDatasHotKey because updateLayoutHotKeyButtons writes into
		// layoutGroupHotkey.
		loadContentIntent();
		loadUIKeyBoard();
		loadUITitleBar();
		loadUIHotKey();
		loadUIHistory();
		loadUISearchAudios();
		
		loadDatasHotKey();
		dynamicLoadDatasHotKey();
		
		
		showViewHotKey();
		
		// setText fires afterTextChanged, which already switches to results and starts a search;
		// the explicit updateSearchList call then cancels that task and starts the same search
		// again.
		if (!TextUtils.isEmpty(searchContentIntent))
		{
			editTextInput.setText(searchContentIntent);
			showViewSearchAudios();
			updateSearchList();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	public void playerOnStateChange(boolean isPlay)
	{
		super.playerOnStateChange(isPlay);
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject)
	{
		super.updateViewControllerSkin(skinObject);
	}

	
	private void loadContentIntent()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			Serializable objectSearchKey = bundle.getSerializable(Extras_Key_SreachKey);
			if (null != objectSearchKey && objectSearchKey instanceof String)
			{
				searchContentIntent = (String) objectSearchKey;
			}
		}
	}
	
	private void loadUIKeyBoard()
	{
		layoutKeyboard				= (KeyboardListenRelativeLayout)findViewById(R.id.layout_search_music_keyboard);
		// Treats the soft keyboard as open when the root view is more than 250 pixels taller than
		// the visible window frame. For example, a 1920 px root with a visible frame from 0 to
		// 1100 gives 820, so the keyboard counts as open and empty input shows history. This runs
		// on every layout pass, and the showView guard keeps repeated calls cheap.
		layoutKeyboard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
	    {      
	        @Override  
	        public void onGlobalLayout() 
	        {  
	            //获取当前根视图在屏幕上显示的大小    
	            Rect r = new Rect();  
	            layoutKeyboard.getWindowVisibleDisplayFrame(r);  
	            int screenHeight = layoutKeyboard.getRootView().getHeight();
	            int KeyboardHeigth = screenHeight - (r.bottom - r.top);  
	                            
	            String searchContent = editTextInput.getText().toString();
	            
	            if( KeyboardHeigth> 250)
	            {
	                if (TextUtils.isEmpty(searchContent))
	                {
	                	showViewHistory();
	                }
	                else
	                {
	                	showViewSearchAudios();
	                }
	            } 
	            else 
	            {
	            	if(TextUtils.isEmpty(searchContent))
	            	{
	            		showViewHotKey();
	            	}
	            	else
	            	{
	            		showViewSearchAudios();
	            	}
	            }  
	            
	        }  
	    }); 
	}
	
	private void loadUITitleBar()
	{
		editTextInput				= (EditText)findViewById(R.id.editText_musicsearch_input);
		imageButtonRight			= (Button)findViewById(R.id.imageButtonRight);

		editTextInput.clearFocus();
		
		editTextInput.addTextChangedListener(this);
		editTextInput.setOnEditorActionListener(this);
		
		imageButtonRight.setOnClickListener(this);
	}
	
	private void loadUIHotKey()
	{
		layoutHotKey					= (RelativeLayout)findViewById(R.id.layout_search_music_hotkey);
		buttonHotkeyChanage				= (Button)findViewById(R.id.button_searchmusic_hotkey_chanage);
		buttonHotkeyChanage.setOnClickListener(this);

		layoutGroupHotkey				= new LayoutGroupHotkey[Hotkey_Bar_Count];
		for (int i = 0; i < Hotkey_Bar_Count; i++)
		{
			layoutGroupHotkey[i] = new LayoutGroupHotkey();
			
			// Resolves ids by name, so i = 0 gives layout_hotkey_bar1, button_hotkey_bar1_left and
			// button_hotkey_bar1_right; the layout must define all nine sets.
			int idLayoutHotkeyBar		= ResourcesUtil.getResIdByName(this, "id", "layout_hotkey_bar" + (i + 1));
			layoutGroupHotkey[i].layoutHotkeyBar = (LinearLayout)findViewById(idLayoutHotkeyBar);
			
			int idButtonHotkeyBarLeft	= ResourcesUtil.getResIdByName(this, "id", "button_hotkey_bar" + (i + 1) + "_left");
			layoutGroupHotkey[i].buttonHotkeyBarLeft = (Button)findViewById(idButtonHotkeyBarLeft);
			
			int idButtonHotkeyBarRight	= ResourcesUtil.getResIdByName(this, "id", "button_hotkey_bar" + (i + 1) + "_right");
			layoutGroupHotkey[i].buttonHotkeyBarRight = (Button)findViewById(idButtonHotkeyBarRight);
			
			layoutGroupHotkey[i].buttonHotkeyBarLeft.setOnClickListener(this);
			layoutGroupHotkey[i].buttonHotkeyBarRight.setOnClickListener(this);
		}
	}
	
	private void loadUIHistory()
	{
		layoutHistory				= (RelativeLayout)findViewById(R.id.layout_search_music_history);
		listViewHistory				= (ListView)findViewById(R.id.listView_searchmusic_history);

		// The footer holds the clear button and is added before the adapter is set, so it sits
		// after the last history row.
		viewSearchHistoryFoot		= inflater.inflate(R.layout.search_music_history_foot, null);
		buttonHistoryClear			= (Button)viewSearchHistoryFoot.findViewById(R.id.button_searchmusic_history_clear);
		buttonHistoryClear.setOnClickListener(this);
		
		listViewHistory.addFooterView(viewSearchHistoryFoot);
		adapterMusicSearchHistory	= new AdapterMusicSearchHistory(this);
		listViewHistory.setAdapter(adapterMusicSearchHistory);
		listViewHistory.setOnItemClickListener(this);
		
	}
	
	private void loadUISearchAudios()
	{
		layoutSearchAudios			= (RelativeLayout)findViewById(R.id.layout_search_music_audios);
		listViewSearchAudios		= (PullToRefreshListView)findViewById(R.id.listView_searchmusic_audios);
		
		// Only a pull up at the bottom triggers onRefresh, which loads the next page.
		listViewSearchAudios.setMode(Mode.PULL_FROM_END);
		
		adapterMusicSearchAudios	= new AdapterMusicSearchAudios(this);
		listViewSearchAudios.setAdapter(adapterMusicSearchAudios);
		listViewSearchAudios.setOnItemClickListener(this);
		listViewSearchAudios.setOnRefreshListener(this);
	}
	
	/**
	 * Draws the first batch from whatever hot keys the database already holds, before any network
	 * check.
	 */
	public void loadDatasHotKey()
	{
		indexHotKeyShow = 0;
		updateLayoutHotKeyButtons(indexHotKeyShow);
	}
	
	/**
	 * Asks the server about the "music_search" version. For the visible state it redraws from
	 * index 0. For the data state it fetches new content for that version and redraws only when
	 * the fetch reports success.
	 */
	public void dynamicLoadDatasHotKey()
	{
		NetworkManager.getInstance().checkMusicVersion("music_search", new OnMusicUpdateStateListener()
		{
			@Override
			public void musicUpdateState(UpdateState updateState, int version)
			{
				if (updateState == UpdateState.UpdateState_Visiable)
				{
					indexHotKeyShow = 0;
					updateLayoutHotKeyButtons(indexHotKeyShow);
				}
				else if (updateState == UpdateState.UpdateState_Datas)
				{
					NetworkManager.getInstance().updateMusicSearchContent(new OnNKResponseBlockBool()
					{
						@Override
						public void nkResponseBlockBool(boolean result)
						{
							if (result)
							{
								indexHotKeyShow = 0;
								updateLayoutHotKeyButtons(indexHotKeyShow); 
							}
						}
					}, version); 
				}
			}

		});
	}
	
	/**
	 * The parameter shadows the field, and the next-batch index is written through
	 * this.indexHotKeyShow. With eighteen keys or fewer, all are shown and the index is left
	 * alone. Otherwise eighteen consecutive keys are taken with wrap-around. For example, with 20
	 * keys and start 0 it shows 0 to 17 and stores 18. The next call shows 18, 19 and then 0 to
	 * 15, and stores 16.
	 */
	private void updateLayoutHotKeyButtons(int indexHotKeyShow)
	{
		ArrayList<String> arraySearchHotKey	= DatabaseApp.getInstance().getMusicSearchHotKey();
		ArrayList<String> arrayShowHotkey = new ArrayList<String>();
		
		if (Hotkey_Bar_Count * 2 >= arraySearchHotKey.size())
		{
			if (null != arraySearchHotKey && arraySearchHotKey.size() > 0)
			{
				arrayShowHotkey.addAll(arraySearchHotKey);
			}
		}
		else
		{
			for (int j = 0; j < Hotkey_Bar_Count * 2; j++)
			{
				int index = indexHotKeyShow + j;
				if (index >= arraySearchHotKey.size())
				{
					// A single modulo is enough because the index is never above the list size
					// plus seventeen; a stored index equal to the size wraps to 0 here.
					index = index % arraySearchHotKey.size();
				}
				if (j == Hotkey_Bar_Count * 2 - 1)
				{
					// next batch starts after the last key shown
					this.indexHotKeyShow = index + 1;
				}
				
				arrayShowHotkey.add(arraySearchHotKey.get(index));
			}
		}
		
		// Bar i takes keys 2i and 2i+1. With five keys, bars 0 and 1 are full, bar 2 shows only
		// its left button, and bars 3 to 8 are gone.
		for (int i = 0; i < layoutGroupHotkey.length; i++)
		{
			LayoutGroupHotkey groupHotkey = layoutGroupHotkey[i];
			
			if (arrayShowHotkey.size() > i * 2)
			{
				groupHotkey.layoutHotkeyBar.setVisibility(View.VISIBLE);
				groupHotkey.buttonHotkeyBarLeft.setVisibility(View.VISIBLE);
				groupHotkey.buttonHotkeyBarLeft.setText(arrayShowHotkey.get(i * 2));
				
				if (arrayShowHotkey.size() > i * 2 + 1)
				{
					groupHotkey.buttonHotkeyBarRight.setVisibility(View.VISIBLE);
					groupHotkey.buttonHotkeyBarRight.setText(arrayShowHotkey.get(i * 2 + 1));
				}
				else
				{
					groupHotkey.buttonHotkeyBarRight.setVisibility(View.GONE);
				}
			}
			else
			{
				groupHotkey.layoutHotkeyBar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Each showView method shows its panel and hides the other two, and does nothing if that panel
	 * is already current.
	 */
	public void showViewHotKey()
	{
		if (showView != ShowView.ShowView_HotKey)
		{
			layoutHotKey.setVisibility(View.VISIBLE);
			layoutHistory.setVisibility(View.GONE);
			layoutSearchAudios.setVisibility(View.GONE);
			
			showView = ShowView.ShowView_HotKey;
		}
	}
	
	public void showViewHistory()
	{
		if (showView != ShowView.ShowView_History)
		{
			layoutHistory.setVisibility(View.VISIBLE);
			layoutHotKey.setVisibility(View.GONE);
			layoutSearchAudios.setVisibility(View.GONE);
			
			// History is reloaded from the database each time the panel is entered, so terms saved
			// by onEditorAction appear.
			ArrayList<String> arrayHistoryKey = DBMusicSearchHistoryKey.getInstance().getDBMusicHistorySearchList();
			adapterMusicSearchHistory.setArrayList(arrayHistoryKey);
			adapterMusicSearchHistory.notifyDataSetChanged();
			
			showView = ShowView.ShowView_History;
		}
	}
	
	public void showViewSearchAudios()
	{
		if (showView != ShowView.ShowView_Audios)
		{
			layoutSearchAudios.setVisibility(View.VISIBLE);
			layoutHotKey.setVisibility(View.GONE);
			layoutHistory.setVisibility(View.GONE);
			
			showView = ShowView.ShowView_Audios;
		}
	}

	@Override
	public void onClick(View view)
	{
		int idView = view.getId();
		
		if (idView == R.id.imageButtonRight)
		{
			// Closes the screen with a slide-out-to-bottom animation.
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		else if (idView == R.id.button_searchmusic_hotkey_chanage) /**换一批按钮*/
		{
			// Shows the batch that starts where the previous one ended.
			updateLayoutHotKeyButtons(indexHotKeyShow);
		}
		else if (idView == R.id.button_searchmusic_history_clear) /**清除历史记录按钮*/
		{
			DBMusicSearchHistoryKey.getInstance().removeAllDBMusicHistorySearchList();
			
			// Reloads the list after clearing so the adapter drops the removed rows.
			ArrayList<String> arrayHistoryKey = DBMusicSearchHistoryKey.getInstance().getDBMusicHistorySearchList();
			adapterMusicSearchHistory.setArrayList(arrayHistoryKey);
			adapterMusicSearchHistory.notifyDataSetChanged();
		}
		else if (isSearchHotkeyButton(idView)) /**热门按钮*/
		{
			if (view instanceof Button)
			{
				Button buttonHotkey = (Button)view;
				editTextInput.setText(buttonHotkey.getText());
				showViewSearchAudios();
				updateSearchList();
			}
		}
	}
	
	/**
	 * Looks the ids up by name on every click and checks all nine bars, returning true at the
	 * first match.
	 */
	private boolean isSearchHotkeyButton(int idView)
	{
		for (int i = 0; i < Hotkey_Bar_Count; i++)
		{
			int idButtonHotkeyBarLeft	= ResourcesUtil.getResIdByName(this, "id", "button_hotkey_bar" + (i + 1) + "_left");
			int idButtonHotkeyBarRight	= ResourcesUtil.getResIdByName(this, "id", "button_hotkey_bar" + (i + 1) + "_right");
			
			if (idView == idButtonHotkeyBarLeft || idView == idButtonHotkeyBarRight)
			{
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> view, View tabView, int position, long id)
	{
		int idView = view.getId();
		
		// The callback's parent is the list inside the pull-to-refresh wrapper, so it is compared
		// with that inner list's id.
		if (idView == listViewSearchAudios.getRefreshableView().getId())
		{
			// The position is shifted down by one, so list position 1 maps to adapter item 0.
			OnlineSong onlineSong = adapterMusicSearchAudios.getItem(position - 1);
			
			if (onlineSong != null)
			{
				// The player page is opened first, and then the chosen online song is wrapped and
				// played.
				PlayerPageCtrl.openPlayerPage(this, PlayerType.PlayerType_Music);
				DatasMusicAudio datasMusicAudio = new DatasMusicAudio(onlineSong);
				if (datasMusicAudio != null)
				{
					PlayerPageCtrl.playNewAudioLocal(datasMusicAudio);
				}
			}
		}
		else if (idView == R.id.listView_searchmusic_history)
		{
			// History rows are indexed by position directly, because this list has no header row.
			String historyWord = adapterMusicSearchHistory.getItem(position);
			
			if (!TextUtils.isEmpty(historyWord))
			{
				editTextInput.setText(historyWord);
				showViewSearchAudios();
				updateSearchList();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charsequent, int start, int before, int count)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence charsequent, int start, int before, int count)
	{
		
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		// An empty input returns to history. Any other edit starts a fresh first-page search, so
		// each keystroke cancels the search before it.
		if (editable.length() == 0)
		{
			showViewHistory();
		}
		else
		{
			showViewSearchAudios();
			updateSearchList();
		}
	}

	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// On the keyboard's search action, hides the keyboard and saves a non-empty term to
		// history. Returning false leaves the event to default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) 
		{  
            InputMethodManager in = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
            in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            
            String searchContent = editTextInput.getText().toString();
            if (!TextUtils.isEmpty(searchContent))
            {
            	DBMusicSearchHistoryKey.getInstance().addDBMusicHistorySearchListForKey(searchContent);
            }
		}  
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		dynamicAddSearchList();
	}

	/**
	 * Restarts paging at page 1 and sets the loading flag so that paging waits until this search
	 * completes.
	 */
	public synchronized void updateSearchList()
	{
		// Cancels any earlier search or page load so it cannot overwrite the new results, and ends
		// the pull-up of a cancelled page load.
		if (taskSearchKeyList != null)
		{
			taskSearchKeyList.cancel(true);
			taskSearchKeyList = null;
			listViewSearchAudios.onRefreshComplete();
		}
		
		indexSearchAduios				= 1;
		isSearchFirstPageLoading		= true;
		
		taskSearchKeyList = new AsyncTaskProxy(new ProxyTask()
		{
			// Carries the result from runnableBody to completedTask.
			Pair<QueryInfo, List<OnlineSong>> pairQuery = null;

			@Override
			public void readyTask()
			{

			}

			@Override
			public void runnableBody()
			{
				// Reads the input text when the body runs, not when the task is created.
				pairQuery = XiaMiManager.getInstance().getXiaMiSDK().searchSongSync(editTextInput.getText().toString(), Search_Audios_Count, indexSearchAduios);
			}

			@Override
			public void completedTask(boolean completed)
			{
				// The flag is cleared even when the query fails. The list is replaced only when
				// both parts of the pair are present, so a failed search leaves the earlier
				// results in place.
				isSearchFirstPageLoading = false;
				if (null != pairQuery && pairQuery.first != null && pairQuery.second != null)
				{
					adapterMusicSearchAudios.setArrayList(pairQuery.second);
					adapterMusicSearchAudios.notifyDataSetChanged();
				}
			}

		});
		taskSearchKeyList.execute();
	}
	
	public synchronized void dynamicAddSearchList()
	{
		// While a first-page search is running, no page is loaded and the pull-up just ends, so
		// the new results are not mixed with the old ones.
		if (isSearchFirstPageLoading)
		{
			listViewSearchAudios.onRefreshComplete();
			return;
		}
		
		// An earlier paging task is dropped here without ending the pull-up, because the new task
		// ends it when it completes.
		if (taskSearchKeyList != null)
		{
			taskSearchKeyList.cancel(true);
			taskSearchKeyList = null;
		}
		
		taskSearchKeyList = new AsyncTaskProxy(new ProxyTask()
		{
			Pair<QueryInfo, List<OnlineSong>> pairQuery = null;

			@Override
			public void readyTask()
			{

			}

			@Override
			public void runnableBody()
			{
				// Requests the page after the last one loaded. For example, after a first search
				// the index is 1, so page 2 is requested.
				pairQuery = XiaMiManager.getInstance().getXiaMiSDK().searchSongSync(editTextInput.getText().toString(), Search_Audios_Count, indexSearchAduios + 1);
			}

			@Override
			public void completedTask(boolean completed)
			{
				if (null != pairQuery && pairQuery.first != null && pairQuery.second != null)
				{
					// The index moves on only when songs come back, so an empty page leaves it
					// unchanged and the next pull asks for the same page again.
					if (pairQuery.second.size() > 0)
					{
						indexSearchAduios = indexSearchAduios + 1;
					}
					adapterMusicSearchAudios.addArrayList(pairQuery.second);
					adapterMusicSearchAudios.notifyDataSetChanged();
				}
				
				// Ends the pull-up animation whether or not the query returned data.
				listViewSearchAudios.onRefreshComplete();
			}

		});
		taskSearchKeyList.execute();
	}
	
	/**
	 * Views for one hot key bar: the bar's container and its left and right buttons, bound in
	 * loadUIHotKey and filled by updateLayoutHotKeyButtons.
	 */
	public class LayoutGroupHotkey
	{
		public LinearLayout layoutHotkeyBar;
		public Button buttonHotkeyBarLeft;
		public Button buttonHotkeyBarRight;
	
	}
}
