/*
 * Drives the full-screen music player: it shows the current song's cover, title, play mode, like
 * state, progress bar, elapsed and total time, and scrolling lyrics. The view caches the current
 * item and audio in datasPlayerItem and datasMusicAudio, filled by loadPlayDatas from
 * PlayListManager and then read by every update method. While the screen is between onStart and
 * onStop it is registered with PlayerManager, whose callbacks reload the song on a change and
 * update progress and lyrics on each position tick. Taps, seek-bar drags and lyric drags go back
 * to PlayerManager or PlayListManager as commands, and the screen redraws when the manager reports
 * the result.
 */
package com.calnotix.xinling.activity.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.share.ActivityMusicShare;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.http.HttpTaskDo;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockString;
import com.calnotix.xinling.model.player.DatasPlayerItem;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.player.PlayerManager;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.view.lrc.DefaultLrcBuilder;
import com.calnotix.xinling.view.lrc.ILrcBuilder;
import com.calnotix.xinling.view.lrc.ILrcView;
import com.calnotix.xinling.view.lrc.LrcRow;
import com.calnotix.xinling.view.lrc.LrcView;

import java.util.List;

/**
 * Serves as the listener for its own buttons, its seek bar and its lyric view, so each
 * registration in loadUIControl passes this.
 */
public class ActivityMusicPlayer extends BaseFragmentActivity implements View.OnClickListener , SeekBar.OnSeekBarChangeListener , ILrcView.LrcViewListener
{
    /*
	 * Title Bar
	 */
    private ImageButton imageButtonLeft;
    private ImageButton imageButtonRight;
    private TextView textViewTitle;
    private ImageView imageViewBackground;
    /*
     * Play Control
     */
    private SeekBar seekBarPlayProgress;
    private TextView textViewCtrlProgress;
    private TextView textViewCtrlDuration;
    private ImageButton imageButtonPlay;
    private ImageButton imageButtonPrevious;
    private ImageButton imageButtonNext;
    private ImageButton imageButtonPlayModel;
    private ImageButton imageButtonPlayLike;
    private ImageButton imageButtonPlayDownload;
    private ImageButton imageButtonPlayShare;
    /*
     * LRC
     */
    private LrcView lrcViewPlayer;
    /**
     * Read and cancelled before each lyric reload and by clearLRC; when non-null it is cancelled
     * with interruption and dropped.
     */
    private HttpTaskDo baseHttpTaskLRC;
    
    
    private ImageView imageViewBgCover;
    
    /**
     * Holds the last music item taken from the play list; it is null whenever the current item is
     * missing or is not music.
     */
    private DatasPlayerItem datasPlayerItem;
    /**
     * Holds the audio data of datasPlayerItem; every button handler and update method checks it
     * for null before use.
     */
    private DatasMusicAudio datasMusicAudio;
    /**
     * Holds the track length in milliseconds from the latest position tick; it is reset to 0 on a
     * song change, so a drag before the first tick seeks to 0.
     */
    private int durationTotal = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views must be bound before loadDatasPlayInfos, because its update methods write into
        // them.
        super.onCreate(savedInstanceState);
        
        // 设置主界面
      setContentView(R.layout.activity_play_music);
        // 加载UI控件
        loadUIControl();
        
        // Fills the screen once at creation; onStart repeats the check, but after onCreate its
        // loadPlayDatas finds the same item and only refreshes mode and like icons.
        loadDatasPlayInfos();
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
        // Registering here and removing in onStop means player callbacks reach the views only
        // while the screen is visible.
        super.onStart();
        
        // 注册播放状态监听器
        PlayerManager.getInstance().addOnPlayerStateListener(this);
        
        // The song or its like state may have changed while the listener was removed.
        DatasMusicAudio previousAudio = datasMusicAudio;
        // The second test catches the case where loadPlayDatas cleared the audio to null and
        // returned false, for example when a non-music item is now playing.
        if (loadPlayDatas() || datasMusicAudio != previousAudio)
        {
            // A new song makes the old total length invalid for seek math until the next position
            // tick arrives.
            durationTotal = 0;
            loadDatasPlayInfos();
        }
        else
        {
            // Mode and like may have been changed from another screen while the song stayed the
            // same, so these icons are refreshed cheaply without reloading lyrics.
            updateControlPlayModel();
            updateControlPlayLike();
        }
    }
    
    @Override
    protected void onStop()
    {
        // 注销播放状态监听器
        PlayerManager.getInstance().removeOnPlayerStateListener(this);
        
        // Unregistered before the superclass call so no callback touches the views during the
        // stop.
        super.onStop();
    }
    
    /**
     * 加载UI控件
     */
    private void loadUIControl()
    {
        imageViewBackground = (ImageView) findViewById(R.id.imageViewBackground);
        imageViewBgCover = (ImageView) findViewById(R.id.imageViewBgCover);
        
        /*
		 * Title Bar
		 */
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        
        // The left button closes the screen and the right one opens the play list, as handled in
        // onClick.
        imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
        imageButtonRight = (ImageButton) findViewById(R.id.imageButtonRight);
        
        /*
		 * Play Control
		 */
        textViewCtrlProgress = (TextView) findViewById(R.id.textViewCtrlProgress);
        textViewCtrlDuration = (TextView) findViewById(R.id.textViewCtrlDuration);
        
        seekBarPlayProgress = (SeekBar) findViewById(R.id.seekBarPlayProgress);
        
        imageButtonPlay = (ImageButton) findViewById(R.id.imageButtonPlay);
        imageButtonPrevious = (ImageButton) findViewById(R.id.imageButtonPrevious);
        imageButtonNext = (ImageButton) findViewById(R.id.imageButtonNext);
        imageButtonPlayModel = (ImageButton) findViewById(R.id.imageButtonPlayModel);
        imageButtonPlayDownload = (ImageButton) findViewById(R.id.imageButtonPlayDownload);
        imageButtonPlayLike = (ImageButton) findViewById(R.id.imageButtonPlayLike);
        imageButtonPlayShare = (ImageButton) findViewById(R.id.imageButtonPlayShare);
        
        /*
		 * LRC
		 */
        lrcViewPlayer = (LrcView) findViewById(R.id.lrcView_Player);
        
        // 设置点击事件监听
        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);
        imageButtonPlay.setOnClickListener(this);
        imageButtonPrevious.setOnClickListener(this);
        imageButtonNext.setOnClickListener(this);
        imageButtonPlayModel.setOnClickListener(this);
        imageButtonPlayDownload.setOnClickListener(this);
        imageButtonPlayLike.setOnClickListener(this);
        imageButtonPlayShare.setOnClickListener(this);
        seekBarPlayProgress.setOnSeekBarChangeListener(this);
        // Lyric drags arrive in onLrcSeeked.
        lrcViewPlayer.setListener(this);
    }
    
    /*
	 * Update Skin
	 */
    @Override
    @SuppressLint("NewApi")
	public void updateViewControllerSkin(SkinObject skinObject)
	{
		// A null skin leaves all colors as they are.
		if (skinObject != null) {
			int skinBaseColor = skinObject.getBaseColor();
			
	        /*
			 * Title Bar
			 */
			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(skinBaseColor,PorterDuff.Mode.MULTIPLY);
	        /*
			 * Play Control
			 */
			Drawable drawableSeekProgressBar = seekBarPlayProgress.getProgressDrawable();
			// Only the progress layer is tinted, so the track background keeps its own color.
			if (drawableSeekProgressBar != null && drawableSeekProgressBar instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) drawableSeekProgressBar;
				Drawable drawableProgress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
				drawableProgress.setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
				// The tinted layer is set back and the drawable is reassigned so the seek bar
				// redraws with the new tint.
				layerDrawable.setDrawableByLayerId(android.R.id.progress, drawableProgress);
				seekBarPlayProgress.setProgressDrawable(layerDrawable);
			}
			
			// The highlighted line and the seek line follow the skin color, while other lines use
			// a fixed light gray.
			lrcViewPlayer.setmHignlightRowColor(skinBaseColor);
			lrcViewPlayer.setmSeekLineColor(skinBaseColor);
			lrcViewPlayer.setmSeekLineTextColor(skinBaseColor);
			
			lrcViewPlayer.setmNormalRowColor(getResources().getColor(R.color.color_base_lightgray));
			
			// The thumb gets the same multiply tint as the buttons.
			seekBarPlayProgress.getThumb().setColorFilter(skinBaseColor,PorterDuff.Mode.MULTIPLY);
		}
	}
    
    /*
	 * Player State Listener
	 */
    @Override
    public void playerOnStateChange(boolean isPlaying)
    {
        // 更新播放图标
        updatePlayerState(isPlaying);
    }
    
    @Override
    public void playerOnChangeSong()
    {
        // The old total length belongs to the previous song, so it is cleared before the reload.
        durationTotal = 0;
        
        // 加载新的播放数据
        loadDatasPlayInfos();
    }
    
    /**
     * Nothing to do here; progress and lyrics are driven by playerCurrentPosition.
     */
    @Override
    public void playerOnPrepared()
    {
        
    }
    
    @Override
    public void playerOnCompletion()
    {
        
    }

    @Override
    public void playerCurrentPosition(int currentPosition, int bufferPosition, int duration)
    {
        // Kept so onStopTrackingTouch can turn a percentage back into milliseconds.
        durationTotal = duration;
        
        // 更新播放状态
        setCurrentPosition(currentPosition , duration);
        // The lyric view follows the same millisecond position as the progress bar.
        setCurrentLRCPosition(currentPosition);
    }
    
    @Override
    public void playerError()
    {
        // After an error the button shows the play icon so the user can retry.
        updatePlayerState(false);
    }
    
    /**
     * 加载当前的播放的信息
     */
    private void loadDatasPlayInfos()
    {
        // 加载当前的信息
        loadPlayDatas();
        // 更新背景
        updateControlBackground();
        // 更新标题栏
        updateControlTitleBar();
        // 更新播放模式
        updateControlPlayModel();
        // 更新喜欢图标
        updateControlPlayLike();
        // 更新播放控制
        updateControlPlayCtrl();
        // 更新播放歌词
        updateControlLRCView();
    }
    
    /**
     * 获取当前的音乐信息
     * 
     * @return 当前音乐数据是否已更换
     */
    private boolean loadPlayDatas()
    {
        // Stays false unless a different music item is taken over below.
        boolean bRet = false;
        DatasPlayerItem datasPlayerItemTemp = PlayListManager.getInstance().getCurrentPlayDatas();
        
        // No current item clears both cached values and reports no change.
        if (datasPlayerItemTemp == null)
        {
            datasPlayerItem = null;
            datasMusicAudio = null;
        }
        else
        {
            // A non-music item also clears the cache; the caller sees this through the audio
            // reference, not the return value.
            if (datasPlayerItemTemp.playerType != PlayerType.PlayerType_Music)
            {
                // 当前播放的数据不是音乐，清空当前数据
                datasPlayerItem = null;
                datasMusicAudio = null;
            }
            else
            {
                // A change of album id or audio id counts as a new song; for example, moving from
                // audio 12 to audio 13 on the same album takes this branch and returns true.
                if (datasPlayerItem == null || datasPlayerItemTemp == null || datasPlayerItem.idAlbum != datasPlayerItemTemp.idAlbum || datasMusicAudio == null || datasMusicAudio.idAudio != datasPlayerItemTemp.idAudio)
                {
                    datasPlayerItem = datasPlayerItemTemp;
                    
                    // 获取数据
                    if ((datasPlayerItem != null) && (datasPlayerItem.datasAudio != null) && (datasPlayerItem.datasAudio instanceof DatasMusicAudio))
                    {
                        // The audio is cast only when it is a music audio; otherwise the earlier
                        // value stays.
                        datasMusicAudio = (DatasMusicAudio) datasPlayerItem.datasAudio;
                    }
                    
                    bRet = true;
                }
            }
        }
        
        return bRet;
    }
    
    /**
     * 设置当前界面背景信息
     */
    private void updateControlBackground()
    {
        // With no audio the default large cover is shown, which also resets the screen after the
        // item is cleared.
        if (datasMusicAudio != null)
        {
            // The same default image is passed in so it shows while the cover loads or if it
            // fails.
            VolleyImageLoader.displayImage(datasMusicAudio.urlCoverLarge, imageViewBgCover, R.drawable.image_default_audio_large);
        }
        else
        {
            imageViewBgCover.setImageResource(R.drawable.image_default_audio_large);
        }
    }
    
    /**
     * 设置当前界面标题栏
     */
    private void updateControlTitleBar()
    {
        /*
		 * 更新标题栏信息
		 */
        if (datasMusicAudio != null)
        {
            textViewTitle.setText(datasMusicAudio.nameSong);
        }
        else
        {
            // An empty title avoids showing the previous song's name.
            textViewTitle.setText("");
        }
    }
    
    /**
     * 更新播放状态
     * 
     * @param isPlaying
     */
    private void updatePlayerState(boolean isPlaying)
    {
        // The pause icon is shown while playing, because tapping it then pauses.
        if (isPlaying)
        {
            imageButtonPlay.setImageResource(R.drawable.button_player_pause);
        }
        else
        {
            imageButtonPlay.setImageResource(R.drawable.button_player_play);
        }
    }
    
    /**
     * 更新播放模式
     */
    private void updateControlPlayModel()
    {
        PlayModel playModel = PlayListManager.getInstance().getCurrentPlayModel();
        // Each of the four modes has its own icon; any other value leaves the icon unchanged.
        if (playModel == PlayModel.PlayModel_List)
        {
            imageButtonPlayModel.setImageResource(R.drawable.icon_playmodel_list);
        }
        else if (playModel == PlayModel.PlayModel_Loop)
        {
            imageButtonPlayModel.setImageResource(R.drawable.icon_playmodel_loop);
        }
        else if (playModel == PlayModel.PlayModel_PerSong)
        {
            imageButtonPlayModel.setImageResource(R.drawable.icon_playmodel_persong);
        }
        else if (playModel == PlayModel.PlayModel_Random)
        {
            imageButtonPlayModel.setImageResource(R.drawable.icon_playmodel_random);
        }
    }
    
    /**
     * 更新喜欢图标
     */
    private void updateControlPlayLike()
    {
        // With no audio the like icon keeps whatever state it had.
        if (datasMusicAudio != null)
        {
            // A liked song is one with a row in the like list for its audio id.
            if (DBMusicLikeList.getInstance().getDBMusicLikeListDatas(datasMusicAudio.idAudio) != null)
            {
                imageButtonPlayLike.setImageResource(R.drawable.icon_playview_like);
                
                // Liked songs are tinted with the current skin's base color.
                int skinBaseColor = SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor();
                imageButtonPlayLike.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            }
            else
            {
                // The filter is cleared before the image is reset so an unliked song shows the
                // untinted icon.
                imageButtonPlayLike.getDrawable().clearColorFilter();
                imageButtonPlayLike.setImageResource(R.drawable.icon_playview_like);
            }
        }
    }
    
    /**
     * 更新播放控制
     */
    private void updateControlPlayCtrl()
    {
        // A maximum of 100 makes progress a percentage, matching the math in setCurrentPosition
        // and onStopTrackingTouch.
        seekBarPlayProgress.setMax(100);
        seekBarPlayProgress.setProgress(0);
    }
    
    /**
     * 更新LRC控件
     */
    private void updateControlLRCView()
    {
        // Any pending lyric task is stopped before new lyrics are requested.
        if (baseHttpTaskLRC != null)
        {
            baseHttpTaskLRC.cancel(true);
            baseHttpTaskLRC = null;
        }
        
        // The old lyrics are removed at once so they never show against the new song while the
        // request runs.
        lrcViewPlayer.clear();
        
        // A lyric URL triggers a download; without one the song name, or a fixed no-lyrics tip, is
        // shown instead.
        if (datasMusicAudio != null && !TextUtils.isEmpty(datasMusicAudio.urlLrc))
        {
            try
            {
                // The callback may come after the user has moved to another song, so it checks the
                // URL again before using the data.
                NetworkManager.getInstance().getSongLrc(datasMusicAudio.urlLrc , new OnNKResponseBlockString()
                {
                    
                    @Override
                    public void nkResponseBlockString(String strURL, String strData)
                    {
                        // Any failure while parsing leaves an empty lyric view rather than a
                        // half-filled one.
                        try
                        {
                            // 判断当前播放的歌词是否符合要求
                            if (datasMusicAudio == null
                                    || TextUtils.isEmpty(datasMusicAudio.urlLrc)
                                    || !datasMusicAudio.urlLrc.equals(strURL))
                            {
                                // 当前播放与服务器数据不一致，终止数据
                                lrcViewPlayer.clear();
                                // Stale lyrics for a song that is no longer current are discarded.
                                return;
                            }
                            
                            Log.d("TAG", strData);
                            
                            // Empty data leaves the view cleared from before.
                            if (!TextUtils.isEmpty(strData))
                            {
                                // The builder turns the raw lyric text into timed rows that
                                // seekLrcToTime can follow.
                                ILrcBuilder builder = new DefaultLrcBuilder();
                                
                                List<LrcRow> rows = builder.getLrcRows(strData);
                                
                                lrcViewPlayer.setLrc(rows);
                            }

                        }
                        catch (Exception e)
                        {
                            // A parse failure clears the view so no partial rows stay on screen.
                            e.printStackTrace();
                            lrcViewPlayer.clear();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                // A failure to start the request leaves the view cleared, with no tip text.
                e.printStackTrace();
            }
        }
        else if(datasMusicAudio != null && !TextUtils.isEmpty(datasMusicAudio.nameSong))
        {
            // With no lyric URL the song name stands in as the tip.
            lrcViewPlayer.setLoadingTipText(datasMusicAudio.nameSong);
        }
        else
        {
            lrcViewPlayer.setLoadingTipText("暂无歌词");
        }
    }
    
    /**
     * 清除当前的歌词
     */
    private void clearLRC()
    {
        // Same cancel-and-clear steps as the start of updateControlLRCView, without starting a new
        // request.
        if (baseHttpTaskLRC != null)
        {
            baseHttpTaskLRC.cancel(true);
            baseHttpTaskLRC = null;
        }
        
        lrcViewPlayer.clear();
    }
    
    
    /**
     * 设置播放进度
     * 
     * @param currentPosition
     * @param duration
     */
    private void setCurrentPosition(int currentPosition, int duration)
    {
        /*
         * Update seekbar
         */
        int progress = 0;
        // A zero or negative duration, or a negative position, shows 0 percent, which avoids
        // division by zero.
        if ((duration > 0) && (currentPosition >= 0))
        {
            // Floating math keeps the fraction; position 45000 ms of 180000 ms gives 4500000 /
            // 180000 = 25.
            progress = (int) (((float) currentPosition * 100.0f) / duration);
        }
        seekBarPlayProgress.setProgress(progress);
        
        /*
         * Update txt
         */
        textViewCtrlProgress.setText(changeToTimeFormat(currentPosition));
        // Both labels use the minutes and seconds format from changeToTimeFormat.
        textViewCtrlDuration.setText(changeToTimeFormat(duration));
        
    }
    
    /**
     * 更新LRC进度
     * 
     * @param currentPosition
     */
    private void setCurrentLRCPosition(int currentPosition)
    {
        // The lyric view picks the row for this millisecond position.
        lrcViewPlayer.seekLrcToTime(currentPosition);
    }
    
    /*
	 * On Click
	 */
    @Override
    public void onClick(View v)
    {
        int idClick = v.getId();
        if (idClick == R.id.imageButtonLeft)
        {
            // The screen closes with only a slide-out animation, and no enter animation for the
            // screen below.
            ActivityMusicPlayer.this.finish();
            
            // An enter animation of 0 means none.
            overridePendingTransition(0 , R.anim.slide_out_right);
        }
        else if (idClick == R.id.imageButtonRight)
        {
            // Opens the play list over this screen, sliding in from the right.
            Intent intentPlayMusic = new Intent(this, ActivityMusicPlayList.class);
            
            startActivity(intentPlayMusic);
            
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (idClick == R.id.imageButtonPlay)
        {
            // 暂停或开始播放
            PlayerManager.getInstance().playOrPause();
        }
        else if (idClick == R.id.imageButtonPrevious)
        {
            // 清除歌词
            clearLRC();
            
            // 播放上一首歌曲
            PlayerManager.getInstance().previousWithPlayMode();
        }
        else if (idClick == R.id.imageButtonNext)
        {
            // 清除歌词
            clearLRC();
            
            // 播放下一首歌曲
            PlayerManager.getInstance().nextWithPlayMode();
        }
        else if (idClick == R.id.imageButtonPlayModel)
        {
            // 获取当前的播放模式
            PlayModel playModel = PlayListManager.getInstance().getCurrentPlayModel();
            // 设置新的播放模式
            if (playModel == PlayModel.PlayModel_List)
            {
                // The mode cycles List, Loop, PerSong, Random and back to List, with a toast
                // naming the new mode.
                PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_Loop);
                Toast.makeText(this, "循环播放", Toast.LENGTH_SHORT).show();
            }
            else if (playModel == PlayModel.PlayModel_Loop)
            {
                PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_PerSong);
                Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();
            }
            else if (playModel == PlayModel.PlayModel_PerSong)
            {
                PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_Random);
                Toast.makeText(this, "随机播放", Toast.LENGTH_SHORT).show();
            }
            else if (playModel == PlayModel.PlayModel_Random)
            {
                PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_List);
                Toast.makeText(this, "顺序播放", Toast.LENGTH_SHORT).show();
            }
            
            // The icon is redrawn at once rather than waiting for any player callback.
            updateControlPlayModel();
        }
        else if (idClick == R.id.imageButtonPlayDownload)
        {
            if (datasMusicAudio != null) {
            	
            	// A count of 0 means this audio id has no download record yet.
            	int count = DBMusicDownload.getInstance().getCount(datasMusicAudio.idAudio);
            	if (count == 0) {
            		// Only songs not yet downloaded get a new task; others show a toast.
            		AddDownloadTask.addDownloadTask(this, datasMusicAudio);
            	}
            	else {
            		Toast.makeText(this, "已经下载！", Toast.LENGTH_SHORT).show();
            	}
			}
        }
        else if (idClick == R.id.imageButtonPlayLike)
        {
            if (datasMusicAudio != null)
            {
                // Tapping toggles: a liked song is removed from the like list, otherwise it is
                // added.
                if (DBMusicLikeList.getInstance().getDBMusicLikeListDatas(datasMusicAudio.idAudio) != null)
                {
                    DBMusicLikeList.getInstance().removeListLikeList(datasMusicAudio.idAudio);
                }
                else
                {
                    DBMusicLikeList.getInstance().addDBMusicLikeListForAudioDatas(datasMusicAudio);
                }
                
                // The icon is redrawn from the database so it matches the stored state.
                updateControlPlayLike();
            }
        }
        else if (idClick == R.id.imageButtonPlayShare)
        {
            if (datasMusicAudio != null)
            {
                // Sharing opens over this screen from the bottom and needs the current audio.
                Intent intentPlayMusic = new Intent(this, ActivityMusicShare.class);
                
                // The share screen reads the audio under this key, so putExtra needs the audio
                // type to be serializable or parcelable.
                intentPlayMusic.putExtra("DatasMusicAudio" , datasMusicAudio);
                
                startActivity(intentPlayMusic);
                
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            }
        }
    }
    
    // 音乐播发的分钟和秒显示
    public String changeToTimeFormat(long time)
    {
        // Input is in milliseconds; 185000 becomes 185 seconds, which is 3 minutes and 5 seconds,
        // shown as 03:05.
        time = time / 1000;
        long minute = time / 60;
        // Minutes are not capped at 60, so a 65-minute track shows as 65:00.
        long second = time % 60;
        @SuppressLint("DefaultLocale")
        String timeText = String.format("%02d:%02d", minute, second);
        return timeText;
    }
    
	/*
	 * onProgressChanged
	 */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        
    }
    
	/*
	 * onStartTrackingTouch
	 */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        
    }
    
	/*
	 * onStopTrackingTouch
	 */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Only the release of a drag seeks; progress 25 with durationTotal 180000 seeks to 0.25 ×
        // 180000 = 45000 ms.
        PlayerManager.getInstance().seekTo((int) ((seekBar.getProgress() / 100f) * durationTotal));
    }

	@Override
	public void onLrcSeeked(int newPosition, LrcRow row)
	{
		 // A null row means no line was picked, so playback is left where it is.
		 if (row != null)
         {
             Log.d("", "onLrcSeeked:" + row.time);
             // The row's start time in milliseconds becomes the new play position.
             PlayerManager.getInstance().seekTo((int)row.time);
         }
	}
}
