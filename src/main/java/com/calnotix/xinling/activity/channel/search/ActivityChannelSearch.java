/*
 * Drives a search screen with two tabs, albums and audios, and three panels per tab: hot keywords,
 * saved history, and paged results. The tab state and per-tab panel state live in fields, and
 * every show method consults them before it touches visibility. onCreate wires all views before it
 * draws the hot keys and selects the album tab, because updateTabbarItem and the show methods read
 * views that the load methods assign. Typing, the keyboard's visibility, button clicks and pull-up
 * gestures all end in one of the show methods. Typing and hot key or history clicks also start a
 * search. Searches run as network tasks, and their callbacks replace or append the results shown
 * by the adapters.
 */
package com.calnotix.xinling.activity.channel.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.fragment.channel.FragmentChannelRoot;
import com.calnotix.xinling.fragment.channel.audios.FragmentChannelAudios;
import com.calnotix.xinling.model.datas.channel.DBChannelSearchAlbumHistoryKey;
import com.calnotix.xinling.model.datas.channel.DBChannelSearchAudioHistoryKey;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.http.BaseHttpTask;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnChannelUpdateStateListener;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;
import com.calnotix.xinling.model.network.UpdateState;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.tool.ResourcesUtil;
import com.calnotix.xinling.view.keyboard.KeyboardListenRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, list item taps, text changes, editor actions and
 * pull-to-refresh. Each callback therefore tells its source apart by view id, or by comparing the
 * AdapterView.
 */
public class ActivityChannelSearch extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Which tab is shown. It starts as TabType_None, so the show methods do nothing until
	 * updateTabbarItem sets a real tab.
	 */
	public enum TabType{
		TabType_None,
		TabType_Album,
		TabType_Audio,
	}
	
	/**
	 * The panel currently visible inside one tab. Each tab keeps its own value, so switching tabs
	 * keeps what the other tab was showing.
	 */
	public enum ShowView{
		ShowView_None,    //无
		ShowView_HotKey,  //热词 
		ShowView_History, //历史
		ShowView_Search,  //搜索结果
	}
	
	/**
	 * Number of hot key bars per tab. Each bar holds two buttons, so one batch shows at most 18
	 * keywords.
	 */
	private final int Hotkey_Bar_Count = 9;
	/**
	 * Page size requested for each search page, both the first page and each later one.
	 */
	private final int Search_Count = 20;
	
	private TabType tabType = TabType.TabType_None;
	/**
	 * Cached panel state for the album tab. A show method skips the visibility changes and the
	 * history reload when this already matches, so setting it out of step with the views would
	 * leave the wrong panel visible.
	 */
	private ShowView showViewAlbum = ShowView.ShowView_None;
	private ShowView showViewAudio = ShowView.ShowView_None;
	
	private KeyboardListenRelativeLayout layoutKeyboard;
	
	private EditText editTextInput;
	private Button imageButtonRight;
	private Button buttonTabItemAlbum;
	private Button buttonTabItemAudio;
	private RelativeLayout layoutAlbum;
	private RelativeLayout layoutAudio;
	
	private RelativeLayout layoutAlbumHotKey;
	private LayoutGroupHotkey[] layoutAlbumGroupHotkey;
	private Button buttonAlbumHotkeyChanage;
	/**
	 * Start offset into the stored album hot key list for the next batch. The change button passes
	 * it back in, and updateLayoutAlbumHotKeyButtons moves it forward.
	 */
	private int indexAlbumHotKeyPage;
	
	private RelativeLayout layoutAlbumHistory;
	private ListView listViewAlbumHistory;
	private View viewSearchAlbumHistoryFoot;
	private Button buttonAlbumHistoryClear;
	
	private RelativeLayout layoutSearchAlbums;
	private PullToRefreshListView listViewSearchAlbums;
	
	private RelativeLayout layoutAudioHotKey;
	private LayoutGroupHotkey[] layoutAudioGroupHotkey;
	private Button buttonAudioHotkeyChanage;
	private int indexAudioHotKeyPage;
	
	private RelativeLayout layoutAudioHistory;
	private ListView listViewAudioHistory;
	private View viewSearchAudioHistoryFoot;
	private Button buttonAudioHistoryClear;
	
	private RelativeLayout layoutSearchAudios;
	private PullToRefreshListView listViewSearchAudios;
	
	private AdapterChannelSearchHistoryAlbum adapterChannelSearchHistoryAlbum;
	private AdapterChannelSearchAlbums adapterChannelSearchAlbums;

	private AdapterChannelSearchHistoryAudio adapterChannelSearchHistoryAudio;
	private AdapterChannelSearchAudios adapterChannelSearchAudios;
	
	private LayoutInflater inflater;
	
	/**
	 * Holds the one running album search request, whether a first page or a later page. A new
	 * request cancels whatever is stored here before replacing it.
	 */
	private BaseHttpTask taskSearchAlbumKeyList;
	private BaseHttpTask taskSearchAudioKeyList;
	/**
	 * True from the start of a first-page search until a later page is requested.
	 * dynamicAddAlbumSearchList uses it to ignore pull-ups while the first page is still loading.
	 */
	private boolean isAlbumSearchFirstPage;
	private boolean isAudioSearchFirstPage;
	
	/**
	 * Number of the last album result page loaded, 1-based. A new search resets it to 1.
	 */
	private int indexSearchAlbums;
	private int indexSearchAduios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call in the load methods below.
        setContentView(R.layout.activity_channel_search);
        // Used to inflate the history footer views, which are not part of the activity layout.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // 添加控制键盘视图
        loadUIKeyBoard();
        
        // 加载标题栏视图
        loadUITitleBar();
        
        // 加载导航栏视图
        loadUITabBar();
        
        // 加载相册热词视图
        loadUIAlbumHotKey();
        
        // 加载相册历史视图
        loadUIAlbumHistory();
        
        // 加载相册搜索视图
        loadUISearchAlbums();
        
        // 加载相册热词数据
        loadDatasAlbumHotKey();
        
        // 加载音频热词视图
        loadUIAudioHotKey();
        
        // 加载音频历史视图
        loadUIAudioHistory();
        
        // 加载音频搜索视图
        loadUISearchAudios();
        
        // 加载音频热词数据
        loadDatasAudioHotKey();
        
        // 动态加载热词数据
        dynamicLoadDatasHotKey();
        
        // 更新tabbar
        updateTabbarItem(TabType.TabType_Album);
        
        // tabType is already the album tab at this point, so this shows the album hot key panel.
        showViewHotKey();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    public void playerOnStateChange(boolean bPlaying) {
    	super.playerOnStateChange(bPlaying);
    }
    
    @Override
    public void updateViewControllerSkin(SkinObject skinObject) {
    	super.updateViewControllerSkin(skinObject);
    }
    
    /**
     * The listener fires after each layout pass. It reads editTextInput, which loadUITitleBar
     * assigns after this method, but no layout pass runs before onCreate returns.
     */
    private void loadUIKeyBoard() {
    	layoutKeyboard = (KeyboardListenRelativeLayout) this.findViewById(R.id.layout_search_channel_keyboard);
    	layoutKeyboard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				layoutKeyboard.getWindowVisibleDisplayFrame(r); 
				int screenHeight = layoutKeyboard.getRootView().getHeight(); 
				// Root view height minus the visible frame height, in pixels. For example, a 1920
				// high root with a visible frame from 0 to 1200 gives 720, which counts as the
				// keyboard being shown.
				int KeyboardHeigth = screenHeight - (r.bottom - r.top);
				
				String searchContent = editTextInput.getText().toString();
				
				// 高度差大于250时视为软键盘已弹出
				if (KeyboardHeigth > 250) {
					if (TextUtils.isEmpty(searchContent)) {
						showViewHistory();
					} else {
						showViewSearch();
					}
				} else {
					if (TextUtils.isEmpty(searchContent)) {
						showViewHotKey();
					} else {
						showViewSearch();
					}
				}
			}
    	});
    }
    
    private void loadUITitleBar() {
    	editTextInput = (EditText) this.findViewById(R.id.editText_channelsearch_input);
    	imageButtonRight = (Button) this.findViewById(R.id.imageButtonRight);
    	
    	// Starts the screen with no focus in the input, so nothing raises the keyboard on entry.
    	editTextInput.clearFocus();
    	editTextInput.addTextChangedListener(this);
    	editTextInput.setOnEditorActionListener(this);
		imageButtonRight.setOnClickListener(this);
    }
    
	private void loadUITabBar() {
		buttonTabItemAlbum = (Button) findViewById(R.id.imageButton_channel_search_tabbar_album);
		buttonTabItemAudio = (Button) findViewById(R.id.imageButton_channel_search_tabbar_audio);

		buttonTabItemAlbum.setOnClickListener(this);
		buttonTabItemAudio.setOnClickListener(this);

		layoutAlbum = (RelativeLayout) findViewById(R.id.layout_search_channel_album);
		layoutAudio = (RelativeLayout) findViewById(R.id.layout_search_channel_audio);
	}
	
	private void loadUIAlbumHotKey() {
		layoutAlbumHotKey = (RelativeLayout) this.findViewById(R.id.layout_search_channel_album_hotkey);
		buttonAlbumHotkeyChanage = (Button) this.findViewById(R.id.button_searchchannel_album_hotkey_chanage);
		buttonAlbumHotkeyChanage.setOnClickListener(this);
		
		// Bar views are found by building resource names from the bar number 1 to 9. The layout
		// must define every layout_album_hotkey_bar and button_album_hotkey_bar id for all nine
		// bars, or findViewById returns null and the listener calls fail.
		layoutAlbumGroupHotkey = new LayoutGroupHotkey[Hotkey_Bar_Count];
		for (int i = 0; i < Hotkey_Bar_Count; i++) {
			layoutAlbumGroupHotkey[i] = new LayoutGroupHotkey();
			
			int idLayoutHotkeyBar = ResourcesUtil.getResIdByName(this, "id", "layout_album_hotkey_bar" + (i+1));
			layoutAlbumGroupHotkey[i].layoutHotkeyBar = (LinearLayout) this.findViewById(idLayoutHotkeyBar);
			int idButtonHotkeyBarLeft = ResourcesUtil.getResIdByName(this, "id", "button_album_hotkey_bar" + (i+1) + "_left");
			layoutAlbumGroupHotkey[i].buttonHotkeyBarLeft = (Button) this.findViewById(idButtonHotkeyBarLeft);
			int idButtonHotkeyBarRight = ResourcesUtil.getResIdByName(this, "id", "button_album_hotkey_bar" + (i+1) + "_right");
			layoutAlbumGroupHotkey[i].buttonHotkeyBarRight = (Button) this.findViewById(idButtonHotkeyBarRight);
			
			layoutAlbumGroupHotkey[i].buttonHotkeyBarLeft.setOnClickListener(this);
			layoutAlbumGroupHotkey[i].buttonHotkeyBarRight.setOnClickListener(this);
		}
	}
	
	private void loadUIAlbumHistory() {
		layoutAlbumHistory = (RelativeLayout) this.findViewById(R.id.layout_search_channel_album_history);
		
		listViewAlbumHistory = (ListView) this.findViewById(R.id.listView_searchchannel_album_history);
		
		// The footer holds the clear button. Adding it as a footer makes it scroll with the
		// history rows, and puts it after the last adapter position.
		viewSearchAlbumHistoryFoot = inflater.inflate(R.layout.search_channel_album_history_foot, null);
		buttonAlbumHistoryClear = (Button) viewSearchAlbumHistoryFoot.findViewById(R.id.button_searchchannel_album_history_clear);
		buttonAlbumHistoryClear.setOnClickListener(this);
		
		listViewAlbumHistory.addFooterView(viewSearchAlbumHistoryFoot);
		
		adapterChannelSearchHistoryAlbum = new AdapterChannelSearchHistoryAlbum(this);
		listViewAlbumHistory.setAdapter(adapterChannelSearchHistoryAlbum);
		listViewAlbumHistory.setOnItemClickListener(this);
	}
	
	private void loadUISearchAlbums() {
		layoutSearchAlbums = (RelativeLayout) this.findViewById(R.id.layout_search_channel_albums);
		
		listViewSearchAlbums = (PullToRefreshListView) this.findViewById(R.id.listView_searchchannel_album);
				// Only pulling up from the end is allowed, and onRefresh treats that as a request
				// for the next page.
				listViewSearchAlbums.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapterChannelSearchAlbums = new AdapterChannelSearchAlbums(this);
		
		listViewSearchAlbums.setAdapter(adapterChannelSearchAlbums);
		listViewSearchAlbums.setOnItemClickListener(this);
		listViewSearchAlbums.setOnRefreshListener(this);
	}
	
	/**
	 * Draws the first batch from stored album hot keys. dynamicLoadDatasHotKey may redraw it later
	 * once fresh keys arrive.
	 */
	public void loadDatasAlbumHotKey() {
		indexAlbumHotKeyPage = 0;
		updateLayoutAlbumHotKeyButtons(indexAlbumHotKeyPage);
	}
	
	/**
	 * Fills the nine bars from a window of the stored keys that starts at indexHotKeyShow, then
	 * saves where the next window should start.
	 */
	private void updateLayoutAlbumHotKeyButtons(int indexHotKeyShow) {
		ArrayList<String> arraySearchHotKey = DatabaseApp.getInstance().getChannelSearchAlbumHotKey();
		ArrayList<String> arrayShowHotkey = new ArrayList<String>();

		int iMaxHotKeyCount = (Hotkey_Bar_Count * 2);
		// With 18 keys or fewer, all of them are shown and the page offset is not moved, so the
		// change button redraws the same set.
		if (iMaxHotKeyCount >= arraySearchHotKey.size()) {
			if (arraySearchHotKey != null && arraySearchHotKey.size() > 0) {
				arrayShowHotkey.addAll(arraySearchHotKey);
			}
		} else {
			// With more than 18 keys, the window wraps round the list. For 25 keys starting at 18,
			// it takes indexes 18 to 24, then 0 to 10, and the offset becomes 11. Because the
			// offset never exceeds the list size, one modulo is enough to bring any index back in
			// range.
			for (int j = 0; j < iMaxHotKeyCount; j++) {
				int index = indexHotKeyShow + j;

				if (index >= arraySearchHotKey.size()) {
					index = index % (arraySearchHotKey.size());
				}

				// The last key of the window decides the next start. From start 0 with 25 keys,
				// the last index is 17, so the next batch starts at 18.
				if (j == (iMaxHotKeyCount - 1)) {
					indexAlbumHotKeyPage = index + 1;
				}

				arrayShowHotkey.add(arraySearchHotKey.get(index));
			}
		}

		// Bar i shows keys 2i on the left and 2i+1 on the right. With 5 keys, bars 0 and 1 are
		// full, bar 2 shows only its left button, and bars 3 to 8 are hidden.
		for (int i = 0; i < layoutAlbumGroupHotkey.length; i++) {
			LayoutGroupHotkey groupHotkey = layoutAlbumGroupHotkey[i];
			if (arrayShowHotkey.size() > (i * 2)) {
				groupHotkey.layoutHotkeyBar.setVisibility(View.VISIBLE);

				groupHotkey.buttonHotkeyBarLeft.setVisibility(View.VISIBLE);
				groupHotkey.buttonHotkeyBarLeft.setText(arrayShowHotkey
						.get(i * 2));
				if (arrayShowHotkey.size() > ((i * 2) + 1)) {
					groupHotkey.buttonHotkeyBarRight
							.setVisibility(View.VISIBLE);
					groupHotkey.buttonHotkeyBarRight.setText(arrayShowHotkey
							.get((i * 2) + 1));
				} else {
					groupHotkey.buttonHotkeyBarRight.setVisibility(View.GONE);
				}
			} else {
				groupHotkey.layoutHotkeyBar.setVisibility(View.GONE);
			}
		}
	}
	
	private void loadUIAudioHotKey() {
		layoutAudioHotKey = (RelativeLayout) this.findViewById(R.id.layout_search_channel_audio_hotkey);
		buttonAudioHotkeyChanage = (Button) this.findViewById(R.id.button_searchchannel_audio_hotkey_chanage);
		buttonAudioHotkeyChanage.setOnClickListener(this);
		
		layoutAudioGroupHotkey = new LayoutGroupHotkey[Hotkey_Bar_Count];
		for (int i = 0; i < Hotkey_Bar_Count; i++) {
			layoutAudioGroupHotkey[i] = new LayoutGroupHotkey();
			
			int idLayoutHotkeyBar = ResourcesUtil.getResIdByName(this, "id", "layout_audio_hotkey_bar" + (i+1));
			layoutAudioGroupHotkey[i].layoutHotkeyBar = (LinearLayout) this.findViewById(idLayoutHotkeyBar);
			int idButtonHotkeyBarLeft = ResourcesUtil.getResIdByName(this, "id", "button_audio_hotkey_bar" + (i+1) + "_left");
			layoutAudioGroupHotkey[i].buttonHotkeyBarLeft = (Button) this.findViewById(idButtonHotkeyBarLeft);
			int idButtonHotkeyBarRight = ResourcesUtil.getResIdByName(this, "id", "button_audio_hotkey_bar" + (i+1) + "_right");
			layoutAudioGroupHotkey[i].buttonHotkeyBarRight = (Button) this.findViewById(idButtonHotkeyBarRight);
			
			layoutAudioGroupHotkey[i].buttonHotkeyBarLeft.setOnClickListener(this);
			layoutAudioGroupHotkey[i].buttonHotkeyBarRight.setOnClickListener(this);
		}
	}

	private void loadUIAudioHistory() {
		layoutAudioHistory = (RelativeLayout) this.findViewById(R.id.layout_search_channel_audio_history);
		
		listViewAudioHistory = (ListView) this.findViewById(R.id.listView_searchchannel_audio_history);
		
		viewSearchAudioHistoryFoot = inflater.inflate(R.layout.search_channel_audio_history_foot, null);
		buttonAudioHistoryClear = (Button) viewSearchAudioHistoryFoot.findViewById(R.id.button_searchchannel_audio_history_clear);
		buttonAudioHistoryClear.setOnClickListener(this);
		
		listViewAudioHistory.addFooterView(viewSearchAudioHistoryFoot);
		
		adapterChannelSearchHistoryAudio = new AdapterChannelSearchHistoryAudio(this);
		listViewAudioHistory.setAdapter(adapterChannelSearchHistoryAudio);
		listViewAudioHistory.setOnItemClickListener(this);
	}
	
	private void loadUISearchAudios() {
		layoutSearchAudios = (RelativeLayout) this.findViewById(R.id.layout_search_channel_audios);
		
		listViewSearchAudios = (PullToRefreshListView) this.findViewById(R.id.listView_searchchannel_audio);
				listViewSearchAudios.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapterChannelSearchAudios = new AdapterChannelSearchAudios(this);

		listViewSearchAudios.setAdapter(adapterChannelSearchAudios);
		listViewSearchAudios.setOnItemClickListener(this);
		listViewSearchAudios.setOnRefreshListener(this);
	}
	
	public void loadDatasAudioHotKey() {
		indexAudioHotKeyPage = 0;
		updateLayoutAudioHotKeyButtons(indexAudioHotKeyPage);
	}
	
	/**
	 * Same windowing as the album version, but over the stored audio hot keys, and it moves
	 * indexAudioHotKeyPage.
	 */
	private void updateLayoutAudioHotKeyButtons(int indexHotKeyShow) {
		ArrayList<String> arraySearchHotKey = DatabaseApp.getInstance().getChannelSearchAudiosHotKey();
		ArrayList<String> arrayShowHotkey = new ArrayList<String>();

		int iMaxHotKeyCount = (Hotkey_Bar_Count * 2);
		if (iMaxHotKeyCount >= arraySearchHotKey.size()) {
			if (arraySearchHotKey != null && arraySearchHotKey.size() > 0) {
				arrayShowHotkey.addAll(arraySearchHotKey);
			}
		} else {
			for (int j = 0; j < iMaxHotKeyCount; j++) {
				int index = indexHotKeyShow + j;

				if (index >= arraySearchHotKey.size()) {
					index = index % (arraySearchHotKey.size());
				}

				if (j == (iMaxHotKeyCount - 1)) {
					indexAudioHotKeyPage = index + 1;
				}

				arrayShowHotkey.add(arraySearchHotKey.get(index));
			}
		}

		for (int i = 0; i < layoutAudioGroupHotkey.length; i++) {
			LayoutGroupHotkey groupHotkey = layoutAudioGroupHotkey[i];

			if (arrayShowHotkey.size() > (i * 2)) {
				groupHotkey.layoutHotkeyBar.setVisibility(View.VISIBLE);

				groupHotkey.buttonHotkeyBarLeft.setVisibility(View.VISIBLE);
				groupHotkey.buttonHotkeyBarLeft.setText(arrayShowHotkey
						.get(i * 2));
				if (arrayShowHotkey.size() > ((i * 2) + 1)) {
					groupHotkey.buttonHotkeyBarRight
							.setVisibility(View.VISIBLE);
					groupHotkey.buttonHotkeyBarRight.setText(arrayShowHotkey
							.get((i * 2) + 1));
				} else {
					groupHotkey.buttonHotkeyBarRight.setVisibility(View.GONE);
				}
			} else {
				groupHotkey.layoutHotkeyBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks the network layer about the "channel_search" version. Either outcome that changes the
	 * keys resets both page offsets and redraws both tabs from the database.
	 */
	public void dynamicLoadDatasHotKey() {
		NetworkManager.getInstance().checkChannelVersion("channel_search", new OnChannelUpdateStateListener() {

			@Override
			public void channelUpdateState(UpdateState updateState, int version) {
				// In this state no download is made, and the keys already stored are redrawn.
				if (updateState == UpdateState.UpdateState_Visiable) {
					indexAlbumHotKeyPage = 0;
					indexAudioHotKeyPage = 0;
					updateLayoutAlbumHotKeyButtons(indexAlbumHotKeyPage);
					updateLayoutAudioHotKeyButtons(indexAudioHotKeyPage);
				} else if (updateState == UpdateState.UpdateState_Datas) {
					// Here the content is fetched for the reported version first. The redraw
					// happens only when the fetch reports success, so a failure leaves the current
					// buttons as they are.
					NetworkManager.getInstance().updateChannelSearchContent(new OnNKResponseBlockBool() {

						@Override
						public void nkResponseBlockBool(boolean result) {
							if (result) {
								indexAlbumHotKeyPage = 0;
								indexAudioHotKeyPage = 0;
								updateLayoutAlbumHotKeyButtons(indexAlbumHotKeyPage);
								updateLayoutAudioHotKeyButtons(indexAudioHotKeyPage);
							}
						}

					}, version);
				}
			}

		});
	}
	
	/**
	 * Switches the visible tab, tints the selected segment button with the current skin colour,
	 * then picks the panel and reruns the search for the new tab. The panel choice uses the same
	 * keyboard test as the layout listener.
	 */
	public void updateTabbarItem(TabType type) {
		if (tabType != type) {
			if (type != TabType.TabType_Album) {
				layoutAlbum.setVisibility(View.VISIBLE);
				layoutAudio.setVisibility(View.GONE);
			} else if (type != TabType.TabType_Audio) {
				layoutAlbum.setVisibility(View.GONE);
				layoutAudio.setVisibility(View.VISIBLE);
			}

			tabType = type;
		}

		SkinObject skinObject = SkinControllerCenter.getInstance()
				.getCurrentSkinObject();

		// The selected segment gets its pressed drawable, multiplied by the skin base colour. The
		// other segment loses its filter and gets its normal drawable back.
		if (type == TabType.TabType_Album) {
			buttonTabItemAlbum
					.setBackgroundResource(R.drawable.button_segmented_left_press);
			buttonTabItemAlbum.getBackground().setColorFilter(
					skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			buttonTabItemAudio.getBackground().clearColorFilter();
			buttonTabItemAudio
					.setBackgroundResource(R.drawable.button_segmented_right_normal);
		} else if (type == TabType.TabType_Audio) {
			buttonTabItemAudio
					.setBackgroundResource(R.drawable.button_segmented_right_press);
			buttonTabItemAudio.getBackground().setColorFilter(
					skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
			buttonTabItemAlbum.getBackground().clearColorFilter();
			buttonTabItemAlbum
					.setBackgroundResource(R.drawable.button_segmented_left_normal);
		}
		
		// Repeats the keyboard height test from loadUIKeyBoard, because a tab switch does not
		// necessarily trigger a layout pass.
		Rect r = new Rect();
		layoutKeyboard.getWindowVisibleDisplayFrame(r); 
		int screenHeight = layoutKeyboard.getRootView().getHeight(); 
		int KeyboardHeigth = screenHeight - (r.bottom - r.top);
		
		String searchContent = editTextInput.getText().toString();
		
		if (KeyboardHeigth > 250) {
			if (TextUtils.isEmpty(searchContent)) {
				showViewHistory();
			} else {
				showViewSearch();
				// With text present, the new tab's results are fetched at once, so the tab does
				// not show results from an older query.
				if (tabType == TabType.TabType_Album) {
					updateAlbumSearchList();
				} else if (tabType == TabType.TabType_Audio) {
					updateAudioSearchList();
				}
			}
		} else {
			if (TextUtils.isEmpty(searchContent)) {
				showViewHotKey();
			} else {
				showViewSearch();
				if (tabType == TabType.TabType_Album) {
					updateAlbumSearchList();
				} else if (tabType == TabType.TabType_Audio) {
					updateAudioSearchList();
				}
			}
		}
	}
	
	/**
	 * The outer tab layouts are set on every call. The inner panels change only when the cached
	 * state differs.
	 */
	public void showViewHotKey() {
		if (tabType == TabType.TabType_Album) {
			layoutAlbum.setVisibility(View.VISIBLE);
			layoutAudio.setVisibility(View.GONE);
			
			if (showViewAlbum != ShowView.ShowView_HotKey) {
				layoutAlbumHotKey.setVisibility(View.VISIBLE);
				layoutAlbumHistory.setVisibility(View.GONE);
				layoutSearchAlbums.setVisibility(View.GONE);
				
				showViewAlbum = ShowView.ShowView_HotKey;
			}
		} else if (tabType == TabType.TabType_Audio) {
			layoutAlbum.setVisibility(View.GONE);
			layoutAudio.setVisibility(View.VISIBLE);
			
			if (showViewAudio != ShowView.ShowView_HotKey) {
				layoutAudioHotKey.setVisibility(View.VISIBLE);
				layoutAudioHistory.setVisibility(View.GONE);
				layoutSearchAudios.setVisibility(View.GONE);
				
				showViewAudio = ShowView.ShowView_HotKey;
			}
		}
	}
	
	public void showViewHistory() {
		if (tabType == TabType.TabType_Album) {
			layoutAlbum.setVisibility(View.VISIBLE);
			layoutAudio.setVisibility(View.GONE);
			
			if (showViewAlbum != ShowView.ShowView_History) {
				layoutAlbumHotKey.setVisibility(View.GONE);
				layoutAlbumHistory.setVisibility(View.VISIBLE);
				layoutSearchAlbums.setVisibility(View.GONE);
				
				// History is reloaded from the database only when the panel switches into history.
				// While it stays shown, it is not refreshed.
				ArrayList<String> arrayHistoryKey = DBChannelSearchAlbumHistoryKey.getInstance().getDBChannelHistorySearchList();
				adapterChannelSearchHistoryAlbum.setArrayList(arrayHistoryKey);
				adapterChannelSearchHistoryAlbum.notifyDataSetChanged();
				
				showViewAlbum = ShowView.ShowView_History;
			}
		} else if (tabType == TabType.TabType_Audio) {
			layoutAlbum.setVisibility(View.GONE);
			layoutAudio.setVisibility(View.VISIBLE);
			
			if (showViewAudio != ShowView.ShowView_History) {
				layoutAudioHotKey.setVisibility(View.GONE);
				layoutAudioHistory.setVisibility(View.VISIBLE);
				layoutSearchAudios.setVisibility(View.GONE);
				
				ArrayList<String> arrayHistoryKey = DBChannelSearchAudioHistoryKey.getInstance().getDBChannelHistorySearchList();
				adapterChannelSearchHistoryAudio.setArrayList(arrayHistoryKey);
				adapterChannelSearchHistoryAudio.notifyDataSetChanged();
				
				showViewAudio = ShowView.ShowView_History;
			}
		}
	}
	
	public void showViewSearch() {
		if (tabType == TabType.TabType_Album) {
			layoutAlbum.setVisibility(View.VISIBLE);
			layoutAudio.setVisibility(View.GONE);
			
			if (showViewAlbum != ShowView.ShowView_Search) {
				layoutSearchAlbums.setVisibility(View.VISIBLE);
				layoutAlbumHotKey.setVisibility(View.GONE);
				layoutAlbumHistory.setVisibility(View.GONE);
				
				showViewAlbum = ShowView.ShowView_Search;
			}
		} else if (tabType == TabType.TabType_Audio) {
			layoutAlbum.setVisibility(View.GONE);
			layoutAudio.setVisibility(View.VISIBLE);
			
			if (showViewAudio != ShowView.ShowView_Search) {
				layoutSearchAudios.setVisibility(View.VISIBLE);
				layoutAudioHotKey.setVisibility(View.GONE);
				layoutAudioHistory.setVisibility(View.GONE);
				
				showViewAudio = ShowView.ShowView_Search;
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		int idView = view.getId();
		
		// Closing the screen plays the bottom slide animation.
		if (idView == R.id.imageButtonRight) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		} else if (idView == R.id.button_searchchannel_album_hotkey_chanage) {
			// The page index holds the start of the next batch of 18 keys.
			updateLayoutAlbumHotKeyButtons(indexAlbumHotKeyPage);
		} else if (idView == R.id.button_searchchannel_audio_hotkey_chanage) {
			updateLayoutAudioHotKeyButtons(indexAudioHotKeyPage);
		} else if (idView == R.id.imageButton_channel_search_tabbar_album) {
			updateTabbarItem(TabType.TabType_Album);
		} else if (idView == R.id.imageButton_channel_search_tabbar_audio) {
			updateTabbarItem(TabType.TabType_Audio);
		} else if (idView == R.id.button_searchchannel_album_history_clear) {
			// After clearing, the list is read back from the database, so the adapter shows
			// whatever the store now holds.
			DBChannelSearchAlbumHistoryKey.getInstance().removeAllDBChannelHistorySearchList();
			ArrayList<String> arrayHistoryKey = DBChannelSearchAlbumHistoryKey.getInstance().getDBChannelHistorySearchList();
			adapterChannelSearchHistoryAlbum.setArrayList(arrayHistoryKey);
			adapterChannelSearchHistoryAlbum.notifyDataSetChanged();
		} else if (idView == R.id.button_searchchannel_audio_history_clear) {
			DBChannelSearchAudioHistoryKey.getInstance().removeAllDBChannelHistorySearchList();
			ArrayList<String> arrayHistoryKey = DBChannelSearchAudioHistoryKey.getInstance().getDBChannelHistorySearchList();
			adapterChannelSearchHistoryAudio.setArrayList(arrayHistoryKey);
			adapterChannelSearchHistoryAudio.notifyDataSetChanged();
		} else if (isSearchAlbumHotkeyButton(idView)) {
			if (view instanceof Button) {
				Button buttonHotkey = (Button) view;
				// The keyword becomes the query text. An album hot key always searches albums,
				// whatever the current tab.
				editTextInput.setText(buttonHotkey.getText());
				
				showViewSearch();
				updateAlbumSearchList();
			}
		} else if (isSearchAudioHotkeyButton(idView)) {
			if (view instanceof Button) {
				Button buttonHotkey = (Button) view;
				editTextInput.setText(buttonHotkey.getText());
				
				showViewSearch();
				updateAudioSearchList();
			}
		}
	}
	
	/**
	 * Returns true when idView is the left or right button of any of the nine album bars. Each
	 * call looks up 18 resource ids by name.
	 */
	private boolean isSearchAlbumHotkeyButton(int idView) {
		for (int i = 0; i < Hotkey_Bar_Count; i++) {
			int idButtonHotkeyBarLeft = ResourcesUtil.getResIdByName(this, "id", "button_album_hotkey_bar" + (i+1) + "_left");
			int idButtonHotkeyBarRight = ResourcesUtil.getResIdByName(this, "id", "button_album_hotkey_bar" + (i+1) + "_right");
			if (idView == idButtonHotkeyBarLeft || idView == idButtonHotkeyBarRight) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isSearchAudioHotkeyButton(int idView) {
		for (int i = 0; i < Hotkey_Bar_Count; i++) {
			int idButtonHotkeyBarLeft = ResourcesUtil.getResIdByName(this, "id", "button_audio_hotkey_bar" + (i+1) + "_left");
			int idButtonHotkeyBarRight = ResourcesUtil.getResIdByName(this, "id", "button_audio_hotkey_bar" + (i+1) + "_right");
			if (idView == idButtonHotkeyBarLeft || idView == idButtonHotkeyBarRight) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh lists share the inner id android.R.id.list, so they are told apart by
		// the AdapterView itself, the history lists by id.
		int idView = parent.getId();
		
		if (parent == listViewSearchAlbums.getRefreshableView()) {
			// The pull-to-refresh list places one row ahead of the adapter's items, so a tap at
			// position 1 maps to adapter item 0.
			DatasChannelAlbum datasChannelAlbum = adapterChannelSearchAlbums.getItem(position-1);
			if (datasChannelAlbum != null) {
				// The album's audio list opens inside FragmentChannelRoot's own fragment manager,
				// not in this activity. The root is hidden, then this activity finishes to reveal
				// it.
				FragmentChannelRoot fragmentChannelRoot = FragmentChannelRoot.getInstance();
				FragmentChannelAudios fragmentChannelAudios = FragmentChannelAudios.newInstance(fragmentChannelRoot, fragmentChannelRoot);
				fragmentChannelAudios.setChannelAlbum(datasChannelAlbum);
				
				FragmentManager fragmentManager = fragmentChannelRoot.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
				fragmentTransaction.add(R.id.channel_content, fragmentChannelAudios);
				fragmentTransaction.hide(fragmentChannelRoot);
				// commitAllowingStateLoss does not throw if that manager has already saved its
				// state.
				fragmentTransaction.commitAllowingStateLoss();
				
				this.finish();
				this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			}
		} else if (parent == listViewSearchAudios.getRefreshableView()) {
			DatasChannelAudio datasChannelAudio = adapterChannelSearchAudios.getItem(position-1);
			if (datasChannelAudio != null) {
				// A tap on the audio that is already playing does nothing. Any other audio is
				// played alone, in a one-item play list, after the player page opens.
				if (PlayListManager.getInstance().isPlayingItem(datasChannelAudio.idAlbum, datasChannelAudio.idAudio) == false) {
					ArrayList<DatasChannelAudio> listChannelAudioTemp = new ArrayList<DatasChannelAudio>();
					listChannelAudioTemp.add(datasChannelAudio);
					
					PlayerPageCtrl.openPlayerPage(this, PlayerType.PlayerType_Channel);
					PlayerPageCtrl.playNewAudio(datasChannelAudio, listChannelAudioTemp);
				}
			}
		} else if (idView == R.id.listView_searchchannel_album_history) {
			// History rows are not offset, so the position indexes the history adapter directly.
			String historyWord = adapterChannelSearchHistoryAlbum.getItem(position);
			if (TextUtils.isEmpty(historyWord) == false) {
				editTextInput.setText(historyWord);
				showViewSearch();
				
				// The search runs for the current tab, whichever history list was tapped.
				if (tabType == TabType.TabType_Album) {
					updateAlbumSearchList();
				} else if (tabType == TabType.TabType_Audio) {
					updateAudioSearchList();
				}
			}
		} else if (idView == R.id.listView_searchchannel_audio_history) {
			String historyWord = adapterChannelSearchHistoryAudio.getItem(position);
			if (TextUtils.isEmpty(historyWord) == false) {
				editTextInput.setText(historyWord);
				showViewSearch();
				
				if (tabType == TabType.TabType_Album) {
					updateAlbumSearchList();
				} else if (tabType == TabType.TabType_Audio) {
					updateAudioSearchList();
				}
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (tabType == TabType.TabType_Album) {
			this.dynamicAddAlbumSearchList();
		} else if (tabType == TabType.TabType_Audio) {
			this.dynamicAddAudioSearchList();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		// Runs on every edit. Clearing the text goes back to history, and each non-empty change
		// starts a fresh first-page search.
		if (editable.length() == 0) {
			showViewHistory();
		} else {
			showViewSearch();
			
			if (tabType == TabType.TabType_Album) {
				updateAlbumSearchList();
			} else if (tabType == TabType.TabType_Audio) {
				updateAudioSearchList();
			}
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the editor action with id 3 is handled here. It hides the keyboard and records the
		// non-empty query in the history of the current tab.
		if (actionId ==3) {
			InputMethodManager in =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			if (tabType == TabType.TabType_Album) {
				String searchContent = editTextInput.getText().toString();
				if (TextUtils.isEmpty(searchContent) == false) {
					DBChannelSearchAlbumHistoryKey.getInstance().addDBChannelHistorySearchListForKey(searchContent);
				}
			} else if (tabType == TabType.TabType_Audio) {
				String searchContent = editTextInput.getText().toString();
				if (TextUtils.isEmpty(searchContent) == false) {
					DBChannelSearchAudioHistoryKey.getInstance().addDBChannelHistorySearchListForKey(searchContent);
				}
			}
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
	
	/**
	 * Starts a first-page search for the current text. It cancels any album request still pending,
	 * including a page load. Only a non-empty result replaces the list.
	 */
	public synchronized void updateAlbumSearchList() {
		if (taskSearchAlbumKeyList != null) {
			taskSearchAlbumKeyList.cancel(true);
			taskSearchAlbumKeyList = null;
		}
		
		// A new query always starts again from page 1.
		indexSearchAlbums = 1;
		isAlbumSearchFirstPage = true;
		taskSearchAlbumKeyList = NetworkManager.getInstance().getChannelSearchAlbums(editTextInput.getText().toString(), indexSearchAlbums, Search_Count, new OnNKResponseBlockArray() {
			@Override
			public void nkResponseBlockArray(ArrayList<?> result) {
				if (result != null && result.size() > 0) {
					adapterChannelSearchAlbums.setArrayList((List) result);
					adapterChannelSearchAlbums.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Loads more album results and appends them. It shares the task field with
	 * updateAlbumSearchList, so a new search cancels a pending page; a running first page is
	 * left to finish.
	 */
	public synchronized void dynamicAddAlbumSearchList() {
		// While a first-page search is running, no page is loaded and the pull-up just ends, so
		// the new results are not mixed with the old ones.
		if (isAlbumSearchFirstPage && taskSearchAlbumKeyList != null && taskSearchAlbumKeyList.getStatus() != AsyncTask.Status.FINISHED) {
			// Ends the pull indicator at once, because no callback will end it on this path.
			listViewSearchAlbums.onRefreshComplete();
			return;
		}
		// Once a page load starts, the first-page guard is off, so a further pull cancels this
		// request and sends a new one.
		isAlbumSearchFirstPage = false;
		if (taskSearchAlbumKeyList != null) {
			taskSearchAlbumKeyList.cancel(true);
			taskSearchAlbumKeyList = null;
		}
		
		// Requests the page after the last one loaded. After a first search, indexSearchAlbums is
		// 1, so page 2 is asked for. If it returns 20 items, the counter becomes 2. If it returns
		// nothing, the next pull asks for page 2 again.
		taskSearchAlbumKeyList = NetworkManager.getInstance().getChannelSearchAlbums(editTextInput.getText().toString(), indexSearchAlbums + 1, Search_Count, new OnNKResponseBlockArray() {
			@Override
			public void nkResponseBlockArray(ArrayList<?> result) {
				// Pages are 1-based; the counter moves only when a page brought results.
				if (result != null && result.size() > 0) {
					indexSearchAlbums = indexSearchAlbums + 1;
					adapterChannelSearchAlbums.addArrayList((List) result);
					adapterChannelSearchAlbums.notifyDataSetChanged();
				}
				
				// The pull indicator is stopped whether or not the page brought results.
				listViewSearchAlbums.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Audio counterpart of updateAlbumSearchList. It uses its own task field, flag and page
	 * counter, so album and audio searches never cancel each other.
	 */
	public synchronized void updateAudioSearchList() {
		if (taskSearchAudioKeyList != null) {
			taskSearchAudioKeyList.cancel(true);
			taskSearchAudioKeyList = null;
		}
		
		indexSearchAduios = 1;
		isAudioSearchFirstPage = true;
		taskSearchAudioKeyList = NetworkManager.getInstance().getChannelSearchAudios(editTextInput.getText().toString(), indexSearchAduios, Search_Count, new OnNKResponseBlockArray() {
			@Override
			public void nkResponseBlockArray(ArrayList<?> result) {
				if (result != null && result.size() > 0) {
					adapterChannelSearchAudios.setArrayList((List) result);
					adapterChannelSearchAudios.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Audio counterpart of dynamicAddAlbumSearchList, with the same first-page guard,
	 * cancel-and-replace of the task, and page counter that moves only on results.
	 */
	public synchronized void dynamicAddAudioSearchList() {
		if (isAudioSearchFirstPage && taskSearchAudioKeyList != null && taskSearchAudioKeyList.getStatus() != AsyncTask.Status.FINISHED) {
			listViewSearchAudios.onRefreshComplete();
			return;
		}
		isAudioSearchFirstPage = false;
		if (taskSearchAudioKeyList != null) {
			taskSearchAudioKeyList.cancel(true);
			taskSearchAudioKeyList = null;
		}
		
		taskSearchAudioKeyList = NetworkManager.getInstance().getChannelSearchAudios(editTextInput.getText().toString(), indexSearchAduios + 1, Search_Count, new OnNKResponseBlockArray() {
			@Override
			public void nkResponseBlockArray(ArrayList<?> result) {
				if (result != null && result.size() > 0) {
					indexSearchAduios = indexSearchAduios + 1;
					adapterChannelSearchAudios.addArrayList((List) result);
					adapterChannelSearchAudios.notifyDataSetChanged();
				}
				
				listViewSearchAudios.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Views of one hot key bar. Each tab holds nine of these, filled by the load methods from
	 * resource names.
	 */
	public class LayoutGroupHotkey {
		public LinearLayout layoutHotkeyBar;
		public Button buttonHotkeyBarLeft;
		public Button buttonHotkeyBarRight;
	}
}
