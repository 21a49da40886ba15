/*
 * Settings root screen: it shows a sync panel chosen from user-list, login and authorization
 * state, opens the settings sub-screens, and runs microphone song recognition. A recognize tap
 * only sets a flag and asks the player for its state; playerOnStateChange then pauses playback,
 * remembers whether music was playing and calls start. start launches a recorder whose buffers
 * feed the Doreso manager, and the manager's success, failure or end callbacks call
 * resetRecognizeState, which can resume playback. Sync progress reaches onSyncUDiskState and is
 * posted to a Handler that updates the bar and texts.
 */
package com.calnotix.xinling.fragment.settings;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doreso.sdk.DoresoConfig;
import com.doreso.sdk.DoresoListener;
import com.doreso.sdk.DoresoManager;
import com.doreso.sdk.utils.DoresoMusicTrack;
import com.doreso.sdk.utils.DoresoUtils;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.music.search.ActivityMusicSearch;
import com.calnotix.xinling.activity.settings.udisk.ActivityUDiskUserList;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.settings.explorer.FragmentSettingsExplorer;
import com.calnotix.xinling.fragment.settings.local.FragmentSettingsLocal;
import com.calnotix.xinling.fragment.settings.udisk.FragmentSettingsUDisk;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.player.PlayerManager;
import com.calnotix.xinling.record.DoresoRecord;
import com.calnotix.xinling.record.DoresoRecordListener;
import com.calnotix.xinling.udisk.DatasSyncStateInfos;
import com.calnotix.xinling.udisk.OnUDiskUserListListener;
import com.calnotix.xinling.udisk.SyncAudiosState;
import com.calnotix.xinling.udisk.UDiskSyncManager;
import com.calnotix.xinling.udisk.UDiskUserManager;

public class FragmentSettingsRoot extends LinkedFragment implements View.OnClickListener, UDiskSyncManager.OnSyncUDiskListener, OnUDiskUserListListener, DoresoRecordListener, DoresoListener{

	private View viewContent = null;
	/**
	 * Single shared instance; getInstance creates it once, under the class lock, with no root or
	 * parent fragment set, and returns that same object on every later call.
	 */
	private static FragmentSettingsRoot instance = null;	
	
	private TextView textViewTitle = null;
	private ImageButton imageButtonLeft = null;
	private ImageButton imageButtonRight = null;
	private RelativeLayout layoutUpdateUserListTip = null;
	private RelativeLayout layoutUserLoginTip = null;
	private RelativeLayout layoutAuthTip = null;
	private TextView textViewAuthTip = null;
	private Button buttonAuthScanQRcode = null;
	private LinearLayout layoutSyncInfo = null;
	private ProgressBar progressBarSync = null;
	private TextView textViewSyncUpdateTime = null;
	private TextView textViewSyncState = null;
	private TextView textViewSyncResult = null;
	private Button buttonSettingsLocal = null;
	private Button buttonSettingsExplorer = null;
	private Button buttonSettingsUDisk = null;
	
	public static synchronized FragmentSettingsRoot getInstance() {
		if (FragmentSettingsRoot.instance == null) {
			FragmentSettingsRoot.instance = new FragmentSettingsRoot();
			FragmentSettingsRoot.instance.setFragmentRoot(null);
			FragmentSettingsRoot.instance.setFragmentParent(null);
		}
		return FragmentSettingsRoot.instance;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating without a parent drops the layout params of the XML root, so full-size params
		// are set by hand right after.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.main_settings, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	
		// Each loader looks views up in viewContent, so all of them must run after inflation;
		// loadUIRecognize also builds the Doreso manager and recorder that the recognition
		// callbacks use later.
		loadUITitleBarInfos();
		loadUISyncBarInfos();
		loadUISettingsCtrl();
		loadUIRecognize();
		return viewContent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Passes false, so only the visibility of the four panels is refreshed and the sync texts
		// keep what they last showed.
		loadDatasSyncBarInfos(false);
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
		// Runs after onCreateView, so sync and user-list callbacks arrive only once the views they
		// update have been found.
		UDiskSyncManager.getInstance().addOnSyncUDiskListener(this);
		UDiskUserManager.getInstance().addOnUDiskUserListListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();	
	}

	@Override
	public void onDetach() {
		super.onDetach();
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
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if(skinObject != null){
			int skinBaseColor = skinObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			buttonAuthScanQRcode.getBackground().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			// The current value is read before the drawable is swapped and written back
			// afterwards; the clip drawable shows the skin color from the left in proportion to
			// the level, so at 40 of 100 the left 40% is colored.
			int valueProgress = progressBarSync.getProgress();
			ClipDrawable drawable=new ClipDrawable(new ColorDrawable(skinBaseColor), Gravity.LEFT,ClipDrawable.HORIZONTAL);  
			progressBarSync.setProgressDrawable(drawable);
			progressBarSync.setProgress(valueProgress);
		}
	}	
	
	@Override
	public void playerOnStateChange(boolean isPlaying) {
		super.playerOnStateChange(isPlaying);
		// 播放/暂停 点击
		if (this.isClickRecognizeButton) {
			this.isClickRecognizeButton = false;
			this.lastIsPlaying = isPlaying;
			PlayerManager.getInstance().pause();
			start();
		}

	}
	
	private void loadUITitleBarInfos(){
		// 获得各组件对象
		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);
		// 设置监听器
		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}
	
	private void loadUISyncBarInfos(){
		// 获得各组件对象
		layoutUpdateUserListTip = (RelativeLayout) viewContent.findViewById(R.id.layout_udisk_updateuserlist);
		layoutUserLoginTip = (RelativeLayout) viewContent.findViewById(R.id.layout_udisk_isloginuser);
		layoutAuthTip = (RelativeLayout) viewContent.findViewById(R.id.layout_udisk_authTip);
		textViewAuthTip = (TextView) viewContent.findViewById(R.id.textView_udisk_authTip_tip);
		buttonAuthScanQRcode = (Button) viewContent.findViewById(R.id.button_udiskauth_scanqrcode);
		// 设置监听器
		buttonAuthScanQRcode.setOnClickListener(this);
		// 获得各组件对象
		layoutSyncInfo = (LinearLayout) viewContent.findViewById(R.id.layout_udisk_syncinfo);
		progressBarSync = (ProgressBar) viewContent.findViewById(R.id.progressBar_settings_sync_progress);
		textViewSyncUpdateTime = (TextView) viewContent.findViewById(R.id.textView_settings_sync_updatetime);
		textViewSyncState = (TextView) viewContent.findViewById(R.id.textView_settings_sync_state);
		textViewSyncResult = (TextView) viewContent.findViewById(R.id.textView_settings_sync_result);
		// 同步Bar样式
		progressBarSync.setMax(100);
		progressBarSync.setSecondaryProgress(100);
		progressBarSync.setProgress(100);
	}
	
	private void loadUISettingsCtrl(){
		// 获得各组件对象
		buttonSettingsLocal = (Button) viewContent.findViewById(R.id.button_settings_ctrl_local);
		buttonSettingsExplorer = (Button) viewContent.findViewById(R.id.button_settings_ctrl_explorer);
		buttonSettingsUDisk = (Button) viewContent.findViewById(R.id.button_settings_ctrl_udisk);
		// 设置监听器
		buttonSettingsLocal.setOnClickListener(this);
		buttonSettingsExplorer.setOnClickListener(this);
		buttonSettingsUDisk.setOnClickListener(this);
	}
	
	private void loadUIRecognize(){
		// Doreso
		imageViewRecognize1 = (ImageView) viewContent.findViewById(R.id.imageView_recognize_1);
		imageViewRecognize2 = (ImageView) viewContent.findViewById(R.id.imageView_recognize_2);
		imageViewRecognize3 = (ImageView) viewContent.findViewById(R.id.imageView_recognize_3);
		buttonRecognize = (ImageButton) viewContent.findViewById(R.id.imageButton_recognize_start);
		textViewRecognizeTip = (TextView) viewContent.findViewById(R.id.textView_recognize_tip);
		// 设置监听器
		buttonRecognize.setOnClickListener(this);
		// The manager reports results back to this fragment through the listener field; the
		// context is the hosting activity.
		doresoConfig = new DoresoConfig();
		doresoConfig.appkey = "YOUR_DORESO_APP_KEY";
		doresoConfig.appSecret = "YOUR_DORESO_APP_SECRET";
		doresoConfig.listener = this;
		doresoConfig.context = this.getActivity();
		DoresoUtils.setFileTagPartner("ttpod");
		DoresoUtils.setRecordTagPartner("ttpod");
		DoresoUtils.setServer("ttpod.rec.doreso.com");
		doresoManager = new DoresoManager(doresoConfig);
		// This recorder is replaced in start before each run; until then it gives
		// resetRecognizeState and onRecognizeEnd a non-null recorder to cancel.
		doresoRecord = new DoresoRecord(this, 16000);
		// Both animations use a linear interpolator, so the rotation keeps a steady speed with no
		// easing at the ends of each cycle.
		operatingAnim1 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_recognize_1);
		operatingAnim1.setInterpolator(new LinearInterpolator());		  
		operatingAnim3 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_recognize_3);
		operatingAnim3.setInterpolator(new LinearInterpolator());		  
	}
	
	/**
	 * Checks run in a fixed order and each branch makes exactly one of the four panels visible:
	 * user list not yet loaded, then not logged in or no user data, then user not authorized, and
	 * otherwise sync info.
	 */
	private void loadDatasSyncBarInfos(boolean isUpdateInfos){
		boolean isInitUpdateUserListFinished = UDiskUserManager.getInstance().isInitUpdateUserListFinished();
		if (isInitUpdateUserListFinished == false){
			// 显示用户列表更新提示
			layoutUpdateUserListTip.setVisibility(View.VISIBLE);
			layoutUserLoginTip.setVisibility(View.GONE);
			layoutAuthTip.setVisibility(View.GONE);
			layoutSyncInfo.setVisibility(View.GONE);
		}else{
			if (UserManager.getInstance().isUserLogin() == false){
				// 显示登录提示。
				layoutUpdateUserListTip.setVisibility(View.GONE);
				layoutUserLoginTip.setVisibility(View.VISIBLE);
				layoutAuthTip.setVisibility(View.GONE);
				layoutSyncInfo.setVisibility(View.GONE);
			}else{
				DatasUser datasUser = UserManager.getInstance().getDatasUser();
				if (datasUser == null){
					// 显示登录提示。
					layoutUpdateUserListTip.setVisibility(View.GONE);
					layoutUserLoginTip.setVisibility(View.VISIBLE);
					layoutAuthTip.setVisibility(View.GONE);
					layoutSyncInfo.setVisibility(View.GONE);					
				}else{
					boolean isAllowCurrentUser = UDiskUserManager.getInstance().isAllowCurrentUser(this.getActivity(), datasUser);
					if (isAllowCurrentUser == false){
						// 提示用户授权
						layoutUpdateUserListTip.setVisibility(View.GONE);
						layoutUserLoginTip.setVisibility(View.GONE);
						layoutAuthTip.setVisibility(View.VISIBLE);
						layoutSyncInfo.setVisibility(View.GONE);
					}else{
						// 显示 sync 同步信息 
						layoutUpdateUserListTip.setVisibility(View.GONE);
						layoutUserLoginTip.setVisibility(View.GONE);
						layoutAuthTip.setVisibility(View.GONE);
						layoutSyncInfo.setVisibility(View.VISIBLE);
						// True only from onAudiosHasChange; onResume and the user-list callback
						// pass false and leave the texts alone.
						if(isUpdateInfos){
							textViewSyncUpdateTime.setText("最后一次同步时间：" + UDiskSyncManager.getInstance().getLastSyncDate());
							Boolean isAudiosChange = UDiskSyncManager.getInstance().isAppAudiosChange();
							if (isAudiosChange){
								textViewSyncState.setText("存在未同步的新文件，您可以连接U盘Wifi进行同步");								
							}else{
								textViewSyncState.setText("当前没有可以同步的新文件");	
							}
							Boolean isSyncResult = UDiskSyncManager.getInstance().getLastSyncResult();
							if(isSyncResult == false){
								textViewSyncResult.setText("上次同步文件不理想，请重新同步");								
							}else{
								textViewSyncResult.setText("恭喜您，上次同步文件比较完美");								
							}
						}
					}					
				}				
			}			
		}
	}

	//
	// 此方法用于处理用户的一些操作
	// 
	@Override
	public void onClick(View view) {
		// Every navigation branch calls cancel first, so a running recognition stops before the
		// screen is left; the recognize button toggles recognition instead.
		int idView = view.getId();
		if (idView == R.id.imageButtonLeft) {
			// 取消任务
			this.cancel();
			
			Intent intentUDiskUserList = new Intent(this.getActivity(), ActivityUDiskUserList.class);
			this.getActivity().startActivity(intentUDiskUserList);
			this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} else if (idView == R.id.imageButtonRight) {
			// 取消任务
			this.cancel();

			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		} else if(idView == R.id.button_settings_ctrl_local) {
			// 取消任务
			this.cancel();
			
			// The sub-screen is added over the settings container and this fragment is only
			// hidden, not replaced, so its views and recognition state stay alive.
			// commitAllowingStateLoss lets the commit go through even after the activity saved its
			// state.
			FragmentSettingsLocal fragmentSettingLocal = FragmentSettingsLocal.newInstance(this, this);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
			fragmentTransaction.add(R.id.settings_content, fragmentSettingLocal);
			fragmentTransaction.hide(this);
			fragmentTransaction.commitAllowingStateLoss();			
		} else if(idView == R.id.button_settings_ctrl_explorer) {
			// 取消任务
			this.cancel();
			
			// Same add-and-hide transaction as the local branch, with the same four animations
			// used for enter, exit, pop enter and pop exit.
			FragmentSettingsExplorer fragmentSettingsSync = FragmentSettingsExplorer.newInstance(this, this);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
			fragmentTransaction.add(R.id.settings_content, fragmentSettingsSync);
			fragmentTransaction.hide(this);
			fragmentTransaction.commitAllowingStateLoss();			
			
		} else if(idView == R.id.button_settings_ctrl_udisk) {
			// 取消任务
			this.cancel();
			
			FragmentSettingsUDisk fragmentSettingsUDisk = FragmentSettingsUDisk.newInstance(this, this);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
			fragmentTransaction.add(R.id.settings_content, fragmentSettingsUDisk);
			fragmentTransaction.hide(this);
			fragmentTransaction.commitAllowingStateLoss();						
		} else if(idView == R.id.button_udiskauth_scanqrcode) {
			// 取消任务
			this.cancel();
			
			// Same target and transition as the left title button.
			Intent intentUDiskUserList = new Intent(this.getActivity(), ActivityUDiskUserList.class);
			this.getActivity().startActivity(intentUDiskUserList);
			this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		else if(idView == R.id.imageButton_recognize_start) {
			playPauseRecognize();
		}
	}
	
	/**
	 * Created together with the fragment, so messages are handled on that thread's looper whatever
	 * thread sends them; view updates from sync callbacks therefore happen here.
	 */
	Handler handlerSyncUDiskState = new Handler(){
		public void handleMessage(Message msg) {
			// Anything but a DatasSyncStateInfos is ignored. The progress value is always applied,
			// but state None leaves the texts unchanged.
			if(msg.obj != null){
				if(msg.obj instanceof DatasSyncStateInfos){
					DatasSyncStateInfos state = ((DatasSyncStateInfos) msg.obj);
					Log.e("========", state.stateInfos);
					Log.e("========", "progressValue=" + state.progressValue);
					progressBarSync.setProgress(state.progressValue);
					if(state.state != SyncAudiosState.SyncAudiosState_None){
						// The four in-progress states all show the same syncing result text, with
						// the manager's state info as the detail.
						if(state.state == SyncAudiosState.SyncAudiosState_ToTransfer){
							textViewSyncResult.setText("正在同步...");
							textViewSyncState.setText(state.stateInfos);
						}else if(state.state == SyncAudiosState.SyncAudiosState_Syncing){
							textViewSyncResult.setText("正在同步...");
							textViewSyncState.setText(state.stateInfos);
						}else if(state.state == SyncAudiosState.SyncAudiosState_GetUDiskDir){
							textViewSyncResult.setText("正在同步...");
							textViewSyncState.setText(state.stateInfos);
						}else if(state.state == SyncAudiosState.SyncAudiosState_ToUDisk){
							textViewSyncResult.setText("正在同步...");
							textViewSyncState.setText(state.stateInfos);
						}else if(state.state == SyncAudiosState.SyncAudiosState_Failed){
							textViewSyncUpdateTime.setText("最后一次同步时间：" + UDiskSyncManager.getInstance().getLastSyncDate());
							// An empty or null state info falls back to the default failure text;
							// otherwise the info is appended to the failure prefix.
							if(TextUtils.isEmpty(state.stateInfos)){
								textViewSyncState.setText("上次同步失败，等待下次自动同步文件");								
							}else{
								textViewSyncState.setText("上次同步失败。" + state.stateInfos);						
							}
							textViewSyncResult.setText("最后一次同步结果不理想，请重新同步！");
						}else if(state.state == SyncAudiosState.SyncAudiosState_Successed){
							// Success and failure both reread the last sync date from the manager,
							// so the time line reflects the run that just ended.
							textViewSyncUpdateTime.setText("最后一次同步时间：" + UDiskSyncManager.getInstance().getLastSyncDate());
							textViewSyncState.setText("当前没有可以同步的新文件");	
							textViewSyncResult.setText("恭喜您，上次同步文件比较完美");
						}					
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onSyncUDiskState(DatasSyncStateInfos state) {
		// The what code is not checked by the handler; only the payload object matters.
		Message message = new Message();
		message.what = 0;
		message.obj = state;
		handlerSyncUDiskState.sendMessage(message);
	}

	@Override
	public void onAudiosHasChange() {
		// Passes true so the sync texts, and not only the panel visibility, are rebuilt from the
		// manager's current values.
		loadDatasSyncBarInfos(true);
	}
	
	
	//
	// for Doreso
	//

	private DoresoConfig doresoConfig = null;
	private DoresoManager doresoManager = null;
	private DoresoRecord doresoRecord = null;


	private TextView textViewRecognizeTip = null;
	private ImageButton buttonRecognize = null;
	private ImageView imageViewRecognize1 = null;
	private ImageView imageViewRecognize2 = null;
	private ImageView imageViewRecognize3 = null;
	private Animation operatingAnim1 = null;
	private Animation operatingAnim3 = null;
	/**
	 * Time of the last accepted start, in milliseconds; it is only updated when a run is actually
	 * started.
	 */
	private long lastResetTime = 0;
	/**
	 * Whether music was playing when recognition was requested; resetRecognizeState clears it
	 * after resuming playback once.
	 */
	private boolean lastIsPlaying = false;
	/**
	 * True from an accepted start until cancel, reset or a recognition callback clears it.
	 */
	private boolean recognizeProcessing = false;
	/**
	 * Set by a recognize tap and consumed by the next playerOnStateChange, or cleared by cancel.
	 */
	private boolean isClickRecognizeButton = false;
	
	private void playPauseRecognize() {
		// When idle, recognition does not start here; start runs from playerOnStateChange once
		// that callback sees the flag. When running, the tap stops the run.
		if (recognizeProcessing == false) {
			this.isClickRecognizeButton = true;
			// 是否在播放状态
			PlayerManager.getInstance().requestPlayState();
		} else {
			resetRecognizeState();
			doresoManager.cancel();
			recognizeProcessing = false;
		}

	}

	public void start() {
	    if (recognizeProcessing == false) {
		    // Taps less than a second after the last accepted start are refused: last start at
		    // 10000 ms and a call at 10800 ms gives 800, so only the toast shows; a call at 11000
		    // gives 1000 and goes ahead.
		    if (((System.currentTimeMillis())-lastResetTime)<1000) {
		    	Toast.makeText(
		    		this.getActivity(),
		    		"操作太频繁，无法识别", 
		    		Toast.LENGTH_SHORT
		    	).show();
		    } else {
		    	lastResetTime = System.currentTimeMillis();
			    recognizeProcessing = true;
				this.imageViewRecognize1.startAnimation(operatingAnim1);
				this.imageViewRecognize3.startAnimation(operatingAnim3);
				this.textViewRecognizeTip.setText("正在识别...");
				// The previous recorder is cancelled before a new one is made, so only one
				// recorder feeds buffers to the manager.
				if(doresoRecord != null){
					doresoRecord.reqCancel();
					doresoRecord = null;
				}
				doresoRecord = new DoresoRecord(this, 15360);		    
				doresoRecord.start();
	            // If the manager refuses to start, the reset cancels the recorder that was just
	            // started and resumes playback if it was paused.
	            if (!doresoManager.startRecognize()) {
	                Toast.makeText(
	                	this.getActivity(),
	                	"无网络,无法识别",
	                	Toast.LENGTH_SHORT
	                ).show();
	                resetRecognizeState();
	            };
	        }
	    }
	}

	protected void stop() {
		// Only asks the recorder to stop; onRecordEnd then tells the manager that audio is
		// finished.
		if(recognizeProcessing){
			doresoRecord.reqStop(); 
		}
	}
	
	/**
	 * Does nothing unless recognition is running; otherwise ends the run as a tap does.
	 */
	protected void cancel() {
		if(recognizeProcessing){
			// Clearing the click flag keeps a pending player callback from starting recognition
			// after the user has moved on.
			isClickRecognizeButton = false;
			doresoManager.cancel();
			recognizeProcessing = false;
			resetRecognizeState();
		}
	}
	
	@Override
	public void onUpdateUDiskUserListFinish() {
		loadDatasSyncBarInfos(false);
	}

	@Override
	public void onRecording(byte[] buffer) {
        // Each recorded buffer goes straight to the manager, so recognition runs while recording
        // continues.
        doresoManager.doRecognize(buffer);	
	}

	@Override
	public void onRecordError(int errorcode, String msg) {
		// A recorder error ends the whole run; the reset also clears recognizeProcessing and
		// restores playback.
		Toast.makeText(
			this.getActivity(), 
			"识别错误", 
			Toast.LENGTH_SHORT
		).show();
		resetRecognizeState();	
	}
	
	@Override
	public void onRecordEnd() {
		// The end of recording marks the end of input for the manager, which can then finish with
		// a success or failure callback.
		doresoManager.stopRecognize();
	}

	@Override
	public void onRecognizeSuccess(DoresoMusicTrack[] tracks, String message) {
		// State is reset before the tracks are examined, so the button and animations are back to
		// idle whatever the result. A null array shows nothing, an empty one shows the not-found
		// toast, and only the first track's name is used.
		doresoManager.cancel();
		recognizeProcessing = false;
		resetRecognizeState();
		if(tracks != null){
			if(tracks.length == 0){
				Toast.makeText(
					this.getActivity(), 
					"未找到识别的歌曲", 
					Toast.LENGTH_SHORT
				).show();
			}else if((tracks[0] != null) && (TextUtils.isEmpty(tracks[0].getName()) == false)){
				Intent intentMusicSearch = new Intent(this.getActivity(), ActivityMusicSearch.class);
				// The extra key is spelled exactly as the search activity reads it; a different
				// spelling here would not match.
				intentMusicSearch.putExtra("SreachKey", tracks[0].getName());
				this.startActivity(intentMusicSearch);
				this.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			}else{
				Toast.makeText(
					this.getActivity(), 
					"识别错误", 
					Toast.LENGTH_SHORT
				).show();
			}
		}		
	}

	@Override
	public void onRecognizeFail(int errorCode, String message) {
		// A failure resets silently, with no toast, unlike a record error.
		doresoManager.cancel();
		recognizeProcessing = false;
		resetRecognizeState();
	}

	@Override
	public void onRecognizeEnd() {
		// Clears processing and cancels the recorder before the shared reset, which cancels again
		// and restores the idle views.
		recognizeProcessing = false;
		doresoRecord.reqCancel();
		resetRecognizeState();
	}
	
	/**
	 * Ends the run: the manager and the recorder stop, and playback is resumed once if music was
	 * playing when recognition was requested.
	 */
	private void resetRecognizeState() {
		recognizeProcessing = false;
		doresoManager.cancel();
		doresoRecord.reqCancel();
		this.imageViewRecognize1.clearAnimation();
		this.imageViewRecognize3.clearAnimation();
		this.textViewRecognizeTip.setText("歌曲识别");
		if(lastIsPlaying == true){
			// 播放/暂停音乐
			PlayerManager.getInstance().playOrPause();
			lastIsPlaying = false;
		}
	}

}
