/*
 * Runs a music player as an Android service that is driven by broadcasts rather than by
 * onHandleIntent. Incoming commands reach mBroadcastReceiver, which maps each category to play,
 * pause, resume, skip or seek. play() takes the current item from PlayListManager, may refresh its
 * stream address through the XiaMi SDK inside an AsyncTaskProxy, then sets caching and starts the
 * lazily created MusicPlayer. Player callbacks and a single-worker scheduler ticking every 100 ms
 * send state, progress, errors and song changes back out as local broadcasts. Audio focus, call
 * state and headphone unplug events pause playback, and onCreate/onDestroy register and release
 * all of this.
 */
package com.calnotix.xinling.model.player;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calnotix.xinling.explorer.ExplorerManager;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.selvanix.sdk.MusicPlayer;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class XinLingPlayerServer extends IntentService {
	/**
	 * Stays false until play() has handed at least one item to the player; the switch-play-state
	 * command uses it to pick play() (load the current item) over resume() (continue the loaded
	 * one).
	 */
	private boolean isSeverFirsted = false;
	/**
	 * 构成线程池，
	 * 100ms更新播放音频状态的状态
	 */
	private PausableThreadPoolExecutor mScheduler;
	/**
	 * Each sender builds an intent with the shared sending action plus one category, so listeners
	 * filter on category; all of them go through sendLocalBroadcast, so they stay inside this
	 * app's process.
	 */
	private void sendChanageSongBroadcast(){
		Intent intent =new Intent();
		intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
		intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_CHANAGE_SONG);
		sendLocalBroadcast(intent);
	}
	private void sendPreparedBroadcast(){
		Intent intent =new Intent();
		intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
		intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_PREPARED);
		sendLocalBroadcast(intent);
	}
	private void sendPlayingBroadcast(){
		Intent intent =new Intent();
		intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
		intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_PLAYING);
		sendLocalBroadcast(intent);
	}
	private void sendPausedBroadcast(){
		Intent intent =new Intent();
		intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
		intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_PAUSED);
		sendLocalBroadcast(intent);
	}
	/**
	 * The message travels under PLAYER_SERVICE_BROADCAST_EXTRA_ERROR_KEY; receivers must read that
	 * key, whatever its string value suggests.
	 */
	private void sendErrorOccurredBroadcast(String errorMessage){
		Intent intent =new Intent();
		intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
		intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_ERROR_OCCURRED);
		intent.putExtra(PLAYER_SERVICE_BROADCAST_EXTRA_ERROR_KEY,errorMessage);
		sendLocalBroadcast(intent);
	}
	
	
	/**
	 * Time in milliseconds of the last completion that was acted on; 0 lets the first completion
	 * through, since any current clock value exceeds 1000.
	 */
	private long lastCompletionTime=0;
	private void sendCompletionBroadcast(){
		Intent intent =new Intent();
		intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
		intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_COMPLETE);
		sendLocalBroadcast(intent);
	}
	/**
	 * Calls getmPlayer(), so sending a state report also creates and wires the player if it does
	 * not exist yet.
	 */
	private void sendPlayStateBroadcast(){
		Intent intent =new Intent();
		intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
		intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_STATE_REPORT);
		intent.putExtra(PLAYER_SERVICE_BROADCAST_EXTRA_PLAYSTATE_KEY, getmPlayer().isPlaying());
		sendLocalBroadcast(intent);
	}

	
	public XinLingPlayerServer() {
		super("");
	}

	private MusicPlayer mPlayer;
	/**
	 * 获取本地播放器
	 */
	public MusicPlayer getmPlayer() {
		// Listeners are attached once, when the player is first built; later calls return the same
		// instance with the same callbacks.
		if(mPlayer==null){
			mPlayer= new MusicPlayer();
			mPlayer.setAutoDownload(true);
			// Default is stream-and-cache into the shared cache file; play() overrides both
			// settings per item before each start.
			mPlayer.setAutoDownloadFilePath(ExplorerManager.getInstance().getPlayerPathCacheFile());
			mPlayer.setOnPreparedListener(new MusicPlayer.OnPreparedListener() {
				@Override
				public void onPrepared() {
					sendPreparedBroadcast();
					sendPlayStateBroadcast();
					
					// The progress scheduler is first created here, on the first prepare, and is
					// resumed so that its 100 ms ticks run again after a completion or error
					// paused them.
					getmScheduler().purge();
					getmScheduler().resume();
				}
			});

			mPlayer.setOnCompletionListener(new MusicPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(int arg0) {
					// Checking the field instead of calling getmScheduler() avoids creating and
					// starting the scheduler just to pause it.
					if(mScheduler!=null){
						getmScheduler().purge();
						getmScheduler().pause();
					}
					// 1秒内重复的完成回调只处理一次
					if(System.currentTimeMillis()-lastCompletionTime>1000){
						// Example: completions at 5000 ms and 5600 ms; the second gives 600, not
						// above 1000, so it neither advances the playlist nor broadcasts.
						lastCompletionTime=System.currentTimeMillis();
						DatasPlayerItem datasPlayerItem=PlayListManager.getInstance().getCurrentPlayDatas();
						if(datasPlayerItem!=null){
							//频道直接播放下一首，其它按照播放模式播放
							if(datasPlayerItem.playerType==PlayerType.PlayerType_Channel){
								// Channels always step to the next entry, ignoring the play mode;
								// both branches then load the new current item through play().
								PlayListManager.getInstance().next();
								play();
							}else{
								PlayListManager.getInstance().nextWithPlayMode();
								play();
							}
						}
						sendCompletionBroadcast();
					}
				}
			});
			mPlayer.setOnErrorListener(new MusicPlayer.OnErrorListener() {
				@Override
				public void onError(int arg0, int arg1) {
					// An error only pauses progress ticks and reports; it does not advance the
					// playlist the way completion does.
					if(mScheduler!=null){
						getmScheduler().purge();
						getmScheduler().pause();
					}
					
					String error="error";
					sendErrorOccurredBroadcast(error);
				}
				
			});
			mPlayer.setOnSongChangeListener(new MusicPlayer.OnSongChangedListener() {
				@Override
				public void onSongChanged() {
					// Song-change messages reach handlerServer, whose handler currently takes no
					// action for them.
					sendChanageSongBroadcast();
					handlerServer.sendEmptyMessage(Message_UpdateNotificationTitle);
				}
			});
		}
		return mPlayer;
	}
	private static final int Message_UpdateNotificationTitle=100;
	private Handler handlerServer=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			switch (what) {
			case Message_UpdateNotificationTitle:
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private AsyncTaskProxy asyncTaskProxy;
	/**
	 * Loads whatever PlayListManager reports as current; callers move the playlist first and then
	 * call this.
	 */
	private void play(){
		// Cancelling the pending task means that when skips come in quickly, only the newest
		// request goes on to start playback.
		if(asyncTaskProxy!=null){
			asyncTaskProxy.cancel(true);
			asyncTaskProxy=null;
		}

		// As used here, readyTask captures the current item, runnableBody may rewrite its playUrl,
		// and completedTask applies it, so all three share datasPlayerItem.
		asyncTaskProxy=new AsyncTaskProxy(new ProxyTask() {
			DatasPlayerItem datasPlayerItem=null;
			@Override
			public void runnableBody() {
				// 临时播放的在线歌曲，重新获取播放地址
				if(datasPlayerItem!=null && datasPlayerItem.playerType==PlayerType.PlayerType_Music
						&& datasPlayerItem.playType==PlayType.PlayType_Temp){
					try {
						Log.e("===============", "重新获得歌曲播放地址:"+datasPlayerItem.idAudio+"当前："+datasPlayerItem.playUrl);
						// Only temporary online music items are re-fetched, at the L quality
						// level; on a null result, an empty listen file or an exception, the old
						// playUrl is kept.
						OnlineSong onlineSong=XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(datasPlayerItem.idAudio, OnlineSong.Quality.L);
						if(onlineSong!=null && !TextUtils.isEmpty(onlineSong.getListenFile())){
							datasPlayerItem.playUrl=onlineSong.getListenFile();
							Log.e("===============", "重新获得歌曲播放地址:重置地址");
						}
						} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e("===============", "重新获得歌曲播放地址:"+datasPlayerItem.idAudio+"之后："+datasPlayerItem.playUrl);
				}
			}
			@Override
			public void readyTask() {
				// The item is read once per task, so a playlist change after this point does not
				// affect the task already running.
				datasPlayerItem=PlayListManager.getInstance().getCurrentPlayDatas();
			}

            @Override
            public void completedTask(boolean result) {


				if(datasPlayerItem!=null){
					// For local items the player's download path is pointed at the item's own file
					// with downloading off; an empty playUrl leaves the previous path in place.
					if(datasPlayerItem.playType==PlayType.PlayType_Local){
						Log.e("ServerPlayer", "关闭边听边播放");
						mPlayer.setAutoDownload(false);
						if(!TextUtils.isEmpty(datasPlayerItem.playUrl)){
							Log.e("ServerPlayer", "路径："+datasPlayerItem.playUrl);
							mPlayer.setAutoDownloadFilePath(datasPlayerItem.playUrl);
						}
					}else if(datasPlayerItem.playType==PlayType.PlayType_Temp){
						Log.e("ServerPlayer", "打开边听边播放");
						// Temporary items switch back to stream-and-cache into the shared cache
						// file; other play types keep whatever settings the previous item left.
						mPlayer.setAutoDownload(true);
						Log.e("ServerPlayer", "路径："+ExplorerManager.getInstance().getPlayerPathCacheFile());
						mPlayer.setAutoDownloadFilePath(ExplorerManager.getInstance().getPlayerPathCacheFile());
					}
					// Caching settings must be applied before setSong, so the player sees them for
					// this song.
					getmPlayer().setSong(datasPlayerItem);
					// Focus is requested on every start so that getmFocusListener() can pause on
					// loss; the request result is not checked.
					getmAudioManager().requestAudioFocus(getmFocusListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
					getmPlayer().play();
					// Set only when an item was actually played; if the playlist had no current
					// item, a later toggle still calls play().
					isSeverFirsted=true;
				}
            }
        });
        asyncTaskProxy.execute();
	}
	/**
	 * Returns true only if the player was playing, which is what lets the focus listener tell a
	 * pause it caused from one that was already in effect.
	 */
	private boolean pause(){
		boolean isOk=false;
		if(getmPlayer().isPlaying()){
			getmPlayer().pause();
			isOk=true;
			sendPausedBroadcast();
		}
		return isOk;
	}
	/**
	 * Always returns true and always requests focus and calls play(), even if nothing is loaded or
	 * playback is already running.
	 */
	private boolean resume() {
		boolean isOK=true;
		getmAudioManager().requestAudioFocus(getmFocusListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		getmPlayer().play();
		sendPlayStateBroadcast();
		return isOK;
	}

	private void previous(){
		PlayListManager.getInstance().previous();
		play();
	}
	private void previousWithPlayMode(){
		PlayListManager.getInstance().previousWithPlayMode();
		play();
	}
	private void next(){
		PlayListManager.getInstance().next();
		play();
	}
	private void nextWithPlayMode(){
		PlayListManager.getInstance().nextWithPlayMode();
		play();
	}
	private void seekTo(int milliSecond){
		getmPlayer().seekTo(milliSecond);
	}
	public PausableThreadPoolExecutor getmScheduler() {
		if(mScheduler==null){
			// One worker thread, so progress ticks never overlap one another.
			mScheduler=new PausableThreadPoolExecutor(1);
			// These policies only affect shutdown(); onUnbind uses shutdownNow(), which cancels
			// the periodic task regardless.
			mScheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(true);
			mScheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(true);
			// Fixed-rate task with no initial delay and a 100 ms period; it keeps its own tick
			// counter and last-seen play state between runs.
			mScheduler.scheduleAtFixedRate(new Runnable(){
					private boolean lastPlayState=false;
					private int icount=0;
					@Override
					public void run() {
						// A state report goes out only when the playing flag changes, not on every
						// tick.
						if(lastPlayState!=getmPlayer().isPlaying()){
							lastPlayState=getmPlayer().isPlaying();
							sendPlayStateBroadcast();
						}

						// 每5次（500ms）广播一次进度
						icount++;
						// Example: ticks 1 to 4 only check state; tick 5 sends position, buffer
						// position and duration, then the counter goes back to 0.
						if(icount==5){
							int currentPosition=getmPlayer().getCurrentPosition();
							int bufferPositon=getmPlayer().getBufferPosition();
							int duration=getmPlayer().getDuration();
							Intent intent =new Intent();
							intent.setAction(PLAYER_SENDING_BROADCAST_ACTION);
							intent.addCategory(PLAYER_SENDING_BROADCAST_CATEGORY_CURRENT_POSITION);
							intent.putExtra(PLAYER_SERVICE_BROADCAST_EXTRA_CURRENT_POSITION_KEY, currentPosition);
							intent.putExtra(PLAYER_SERVICE_BROADCAST_EXTRA_BUFFER_POSITION_KEY, bufferPositon);
							intent.putExtra(PLAYER_SERVICE_BROADCAST_EXTRA_DURATION_KEY, duration);
							sendLocalBroadcast(intent);
							icount=0;
						}
					}}, 0, 100, TimeUnit.MILLISECONDS);
		}
		return mScheduler;
	}


	//播放器接收的广播：播放、暂停 、上一首、下一首
	public static final String PLAYER_RECEIVING_BROADCAST_ACTION="player_receiving_broadcast";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_PAUSE="player_receiving_broadcast_category_pause";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY="player_receiving_broadcast_category_play";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_PREVIOUS="player_receiving_broadcast_category_play_previous";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_PREVIOUSWITHPLAYMODE="player_receiving_broadcast_category_play_previouswithplaymode";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_NEXT="player_receiving_broadcast_category_play_next";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_NEXTWITHPLAYMODE="player_receiving_broadcast_category_play_nextwithplaymode";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_SWITCH_PLAYSTATE="player_receiving_broadcast_category_switch_playstate";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_SEEKTO="player_receiving_broadcast_category_seekto";
	public static final String PLAYER_RECEIVING_BROADCAST_CATEGORY_REQUEST_PLAYSTATE="player_receiving_broadcast_category_request_paystate";
	public static final String PLAYER_RECEIVING_BROADCAST_EXTRA_SEEKTO_KEY="player_receiving_broadcast_category_extra_seekto_key";

	/**
	 * Registered both with LocalBroadcastManager and with the system, so commands from inside the
	 * app and from other senders both reach it.
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Set<String> categorys=intent.getCategories();
			String action=intent.getAction();
			// Categories are checked in a fixed order and only the first match runs, so an intent
			// that carries both PLAY and PAUSE plays.
			if(PLAYER_RECEIVING_BROADCAST_ACTION.equals(action)){
				if(categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY)){
					play();
				}else if(categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_PAUSE)){
					pause();
				}else if(categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_REQUEST_PLAYSTATE)){
					Log.d("yuedu", "some one sent request for playing state!!!!");
					sendPlayStateBroadcast();
				}else if (categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_PREVIOUS)) {
					previous();
				}else if (categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_PREVIOUSWITHPLAYMODE)) {
					previousWithPlayMode();
				}else if (categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_NEXT)) {
					next();
				}else if (categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_NEXTWITHPLAYMODE)) {
					nextWithPlayMode();
				}else if (categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_SWITCH_PLAYSTATE)) {
					// Example: first toggle after start with nothing playing calls play(); once an
					// item has been played, later toggles from paused call resume().
					if(getmPlayer().isPlaying()){
						pause();
					}else {
						if(!isSeverFirsted){
							play();
						}else {
							resume();
						}
					}
				}else if (categorys.contains(PLAYER_RECEIVING_BROADCAST_CATEGORY_SEEKTO)) {
					// A missing extra seeks to 0, the start of the song.
					int position=intent.getIntExtra(PLAYER_RECEIVING_BROADCAST_EXTRA_SEEKTO_KEY,0);
					seekTo(position);
				}
			}
		}
	};
	//播放器发送的广播：播放状态、进度、缓冲进度、暂停、播放、错误、准备完毕、播放完毕
	public static final String PLAYER_SENDING_BROADCAST_ACTION="player_sending_broadcast";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_PREPARED="player_sending_category_player_prepared";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_COMPLETE="player_sending_category_player_complete";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_ERROR_OCCURRED="player_sending_category_player_error_occurred";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_PLAYING="player_sending_category_player_playing";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_PAUSED="player_sending_category_player_paused";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_CHANAGE_SONG="player_sending_category_player_chanage_song";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_STATE_REPORT="player_sending_category_player_state_report";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_PLAYER_STOPPED="player_sending_category_player_stopped";
	public static final String PLAYER_SENDING_BROADCAST_CATEGORY_CURRENT_POSITION="player_sending_category_current_position";
	public static final String PLAYER_SERVICE_BROADCAST_EXTRA_ERROR_KEY="player_service_category_extra_tune_path_key";
	public static final String PLAYER_SERVICE_BROADCAST_EXTRA_CURRENT_POSITION_KEY="player_service_category_extra_current_position_key";
	public static final String PLAYER_SERVICE_BROADCAST_EXTRA_PLAYSTATE_KEY="player_service_category_extra_playstate_key";
	public static final String PLAYER_SERVICE_BROADCAST_EXTRA_BUFFER_POSITION_KEY="player_service_category_extra_buffer_duration_key";
	public static final String PLAYER_SERVICE_BROADCAST_EXTRA_DURATION_KEY="player_service_category_extra_current_duration_key";
	/**
	 * A null intent is silently dropped.
	 */
	private void sendLocalBroadcast(Intent intent){
		if(intent!=null){
			LocalBroadcastManager broadcastManager=LocalBroadcastManager.getInstance(getApplicationContext());
			broadcastManager.sendBroadcast(intent);
		}
	}
	private void registerBroadcastReceiver(){
		assert(mBroadcastReceiver!=null);
		// Android matches an intent only if every category it carries is listed here, so a new
		// command category must be added to this filter too.
		IntentFilter intentFilter=new IntentFilter(PLAYER_RECEIVING_BROADCAST_ACTION);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_PAUSE);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_PREVIOUS);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_PREVIOUSWITHPLAYMODE);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_NEXT);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_PLAY_NEXTWITHPLAYMODE);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_SWITCH_PLAYSTATE);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_REQUEST_PLAYSTATE);
		intentFilter.addCategory(PLAYER_RECEIVING_BROADCAST_CATEGORY_SEEKTO);
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver,intentFilter);
		// The same receiver object is also registered system-wide, so unregisterBroadcastReceiver
		// must remove both registrations.
		registerReceiver(mBroadcastReceiver,intentFilter);
	}
	private void unregisterBroadcastReceiver(){
		assert(mBroadcastReceiver!=null);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mBroadcastReceiver);
	}
	private AudioManager mAudioManager;
	private static final ComponentName REMOTE_CONTROL_RECEIVER_NAME=new ComponentName(
			"com.calnotix.xinling",
			"RemoteControlReceiver");


	public AudioManager getmAudioManager() {
		if(mAudioManager==null){
			mAudioManager=(AudioManager) XinLingPlayerServer.this.getSystemService(Context.AUDIO_SERVICE);
		}
		return mAudioManager;
	}
	private TelephonyManager mTelephonyManager;
	public  TelephonyManager getmTelephonyManager() {

		if(mTelephonyManager==null){
			mTelephonyManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		return mTelephonyManager;
	}
	private AudioManager.OnAudioFocusChangeListener mFocusListener;

	/**
	 * Created once and reused, so requestAudioFocus and abandonAudioFocus in onDestroy refer to
	 * the same listener.
	 */
	public AudioManager.OnAudioFocusChangeListener getmFocusListener() {
		if(mFocusListener==null){
			mFocusListener=new AudioManager.OnAudioFocusChangeListener() {
				// Set only when a transient focus loss actually paused playback.
				boolean isPausedByFocusLoss;
				@TargetApi(Build.VERSION_CODES.FROYO)
				@Override
				public void onAudioFocusChange(int focusChange) {
					// Only a transient loss can be undone by a later gain; a permanent loss pauses
					// without setting the flag, so regaining focus does not restart playback.
					switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
						// resume playback only if a transient loss paused it
						if(isPausedByFocusLoss){
							isPausedByFocusLoss=false;
							resume();
						}
						break;
					case AudioManager.AUDIOFOCUS_LOSS:
						// Lost focus for an unbounded amount of time: pause playback
						pause();
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						// Lost focus for a short time: pause playback
						if(pause()){
							isPausedByFocusLoss=true;
						}
						break;
					default:
						break;
					}
				}
			};
		}
		return mFocusListener;
	}
	//来电时暂停播放，通话结束后恢复之前被暂停的播放
	private PhoneStateListener mPhoneStateListener;
	public PhoneStateListener getmPhoneStateListener(){
		if(mPhoneStateListener==null){
			// isPausedByCall plays the same role as the focus listener's flag, but for telephony
			// state.
			mPhoneStateListener=new PhoneStateListener(){
				boolean isPausedByCall;
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					switch (state) {
					// Ringing and off-hook both pause only when playing, so a user-paused song is
					// not marked as paused by the call.
					case TelephonyManager.CALL_STATE_RINGING:
						if(getmPlayer().isPlaying()){
							pause();
							isPausedByCall=true;
						}
						Log.d("yuedu", "incoming call!!!! number is "+incomingNumber);
						break;
					// Resumes only if the call caused the pause and playback has not already
					// restarted; the flag is cleared afterwards, so one call gives at most one
					// resume.
					case TelephonyManager.CALL_STATE_IDLE:
						if(!getmPlayer().isPlaying()){
							if(isPausedByCall){
								resume();
								isPausedByCall=false;
							}
						}
						Log.d("yuedu", "not in call!!!!");
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if(getmPlayer().isPlaying()){
							pause();
							isPausedByCall=true;
						}
						break;
					}
					super.onCallStateChanged(state, incomingNumber);
				}
			};
		}
		return mPhoneStateListener;
	}
	private NoisyAudioStreamReceiver mNoisyAudioStreamReceiver;
	public NoisyAudioStreamReceiver getmNoisyAudioStreamReceiver(){
		if(mNoisyAudioStreamReceiver==null){
			mNoisyAudioStreamReceiver=new NoisyAudioStreamReceiver();
		}
		return mNoisyAudioStreamReceiver;
	}

	/**
	 * Filter for the audio-becoming-noisy broadcast, used with NoisyAudioStreamReceiver in
	 * onCreate.
	 */
	private IntentFilter intentFilter=new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	private boolean isRegistStreamReceiver=false;
	/**
	 * Left empty: onStartCommand below does not call super, so IntentService never queues intents
	 * to this method.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
	}


	/**
	 * Pauses when output is about to switch to the speaker, for example when headphones are
	 * unplugged; it does not set any resume flag.
	 */
	private class NoisyAudioStreamReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				pause();
			}
		}
	}
	/**
	 * Releases the command receivers, the call-state listener and the progress scheduler;
	 * onDestroy calls it directly.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		unregisterBroadcastReceiver();
		TelephonyManager telMgr=getmTelephonyManager();
		if(telMgr!=null){
			// LISTEN_NONE stops all callbacks to this listener.
			telMgr.listen(getmPhoneStateListener(), PhoneStateListener.LISTEN_NONE);
		}
		if(mScheduler!=null){
			mScheduler.purge();
			// shutdownNow cancels the periodic progress task and interrupts the worker, even if it
			// is blocked in beforeExecute while paused.
			mScheduler.shutdownNow();
		}
		return super.onUnbind(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("yuedu", "on start command ");
		sendPlayStateBroadcast();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and re-registers everything.
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		// All receivers and the call-state listener are set up here, once per service instance,
		// and matched by the teardown in onDestroy.
		super.onCreate();
		registerBroadcastReceiver();
		registerReceiver(getmNoisyAudioStreamReceiver(), intentFilter);
		TelephonyManager telMgr=getmTelephonyManager();
		if(telMgr!=null){
			Log.d("yuedu", "start listen phone state");
			telMgr.listen(getmPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The service is started and never bound, so onUnbind() never runs: its teardown runs here.
		onUnbind(null);
		// The noisy receiver is registered only in onCreate, so it is unregistered here rather
		// than in onUnbind.
		unregisterReceiver(getmNoisyAudioStreamReceiver());
		// Focus is abandoned only if the listener was ever created, which happens on the first
		// play or resume.
		if(mFocusListener!=null){
			getmAudioManager().abandonAudioFocus(mFocusListener);
		}
		if(mPlayer!=null){
			mPlayer.release();
		}
	}

	/**
	 * Scheduled executor whose worker blocks before each task run while paused, so the 100 ms
	 * progress ticks can be stopped without cancelling them.
	 */
	static class PausableThreadPoolExecutor extends ScheduledThreadPoolExecutor {
		private boolean isPaused;
		private ReentrantLock pauseLock = new ReentrantLock();
		private Condition unpaused = pauseLock.newCondition();

		public PausableThreadPoolExecutor(int corePoolSize) {
			super(corePoolSize);
		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			super.beforeExecute(t, r);
			pauseLock.lock();
			try {
				while(isPaused){
					unpaused.await();
				}
			} catch (InterruptedException ie) {
				// An interrupt ends the wait early; the flag is set again on the thread and the
				// task then runs.
				t.interrupt();
			} finally {
				pauseLock.unlock();
			}
		}

		/**
		 * Takes effect at the next task run; it does not block or cancel a run in progress.
		 */
		public void pause() {
			pauseLock.lock();
			try {
				isPaused = true;
			} finally {
				pauseLock.unlock();
			}
		}

		/**
		 * signalAll wakes the worker blocked in beforeExecute, which rechecks isPaused and
		 * proceeds.
		 */
		public void resume() {
			pauseLock.lock();
			try {
				isPaused = false;
				unpaused.signalAll();
			} finally {
				pauseLock.unlock();
			}
		}
	}
}
