/*
 * Full-screen player for channel audio: it mirrors the current play item from PlayListManager and
 * sends user commands to PlayerManager. onCreate builds the views and loads the current item's
 * cover, titles and album intro, and resets the seek bar. PlayerManager callbacks then keep the
 * screen in step: position updates drive the seek bar and time labels, state changes switch the
 * play button icon, and song changes reload everything. The listener is attached in onStart and
 * detached in onStop, so the screen misses events while hidden and checks the current item again
 * when it returns. durationTotal, set by position callbacks, is what turns a released seek
 * position back into milliseconds.
 */
package com.calnotix.xinling.activity.channel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockResultAlbum;
import com.calnotix.xinling.model.player.DatasPlayerItem;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayerManager;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.view.image.RoundedImageView;

public class ActivityChannelPlayer extends BaseFragmentActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	protected static final int UPDATE_PROGRESS = 0;

	/**
	 * Set in onCreate; onDestroy clears it only while it still refers to that same screen.
	 */
	public static ActivityChannelPlayer instance;

	private ImageView imageViewBackground;
	private ImageView imageViewBgCover;
	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private ImageButton imageButtonRight;

	private TextView textViewCtrlProgress;
	private TextView textViewCtrlDuration;
	private SeekBar seekBarPlayProgress;

	private ImageButton imageButtonPlay;
	private ImageButton imageButtonPrevious;
	private ImageButton imageButtonNext;

	private RoundedImageView imageViewCover;
	private TextView textViewAudioName;
	private TextView textViewAlbumName;
	private ImageButton imageButtonPlayDownload;

	private TextView textViewIntro;

	private DatasChannelAudio datasChannelAudio;
	private DatasPlayerItem datasPlayerItem;

	/**
	 * Duration in milliseconds from the latest position callback. It is reset to 0 on a song
	 * change, so a seek before the next callback goes to position 0.
	 */
	private int durationTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		setContentView(R.layout.activity_play_channel);
		loadUIControl();
		loadDatasPlayInfos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if no newer player screen has replaced it, so destroying an older screen
		// does not null a live one.
		if (instance == this) {
			instance = null;
		}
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

		PlayerManager.getInstance().addOnPlayerStateListener(this);

		// The song may have changed while the listener was removed.
		DatasChannelAudio previousAudio = datasChannelAudio;
		// Right after onCreate, loadPlayDatas finds the same item already loaded and returns
		// false, and the reference is unchanged, so nothing reloads. The reference check also
		// catches an item that vanished or is not a channel item: loadPlayDatas then nulls the
		// fields but still returns false.
		if (loadPlayDatas() || datasChannelAudio != previousAudio) {
			durationTotal = 0;
			loadDatasPlayInfos();
		}
	}

	@Override
	protected void onStop() {
		// Removed before super.onStop, mirroring the registration in onStart.
		PlayerManager.getInstance().removeOnPlayerStateListener(this);
		super.onStop();
	}

	private void loadUIControl() {
		imageViewBackground = (ImageView) findViewById(R.id.imageViewBackground);
		imageViewBgCover = (ImageView) findViewById(R.id.imageViewBgCover);

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);

		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) findViewById(R.id.imageButtonRight);

		textViewCtrlProgress = (TextView) findViewById(R.id.textViewCtrlProgress);
		textViewCtrlDuration = (TextView) findViewById(R.id.textViewCtrlDuration);
		seekBarPlayProgress = (SeekBar) findViewById(R.id.seekBarPlayProgress);

		imageButtonPlay = (ImageButton) findViewById(R.id.imageButtonPlay);
		imageButtonPrevious = (ImageButton) findViewById(R.id.imageButtonPrevious);
		imageButtonNext = (ImageButton) findViewById(R.id.imageButtonNext);

		imageViewCover = (RoundedImageView) findViewById(R.id.imageButtonCover);
		textViewAudioName = (TextView) findViewById(R.id.textViewAudioName);
		textViewAlbumName = (TextView) findViewById(R.id.textViewAlbumName);
		imageButtonPlayDownload = (ImageButton) findViewById(R.id.imageButtonPlayDownload);

		textViewIntro = (TextView) findViewById(R.id.textViewIntro);

		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
		imageButtonPlay.setOnClickListener(this);
		imageButtonPrevious.setOnClickListener(this);
		imageButtonNext.setOnClickListener(this);
		imageButtonPlayDownload.setOnClickListener(this);

		seekBarPlayProgress.setOnSeekBarChangeListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		if (skinObject != null) {
			int skinBaseColor = skinObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor,
					PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(skinBaseColor,
					PorterDuff.Mode.MULTIPLY);

			Drawable drawableSeekProgressBar = seekBarPlayProgress
					.getProgressDrawable();
			if (drawableSeekProgressBar != null
					&& drawableSeekProgressBar instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) drawableSeekProgressBar;
				Drawable drawableProgress = layerDrawable
						.findDrawableByLayerId(android.R.id.progress);
				// Only the progress layer is tinted, so the other layers keep their own colors;
				// putting the layer and drawable back makes the seek bar use the tinted result.
				drawableProgress.setColorFilter(skinBaseColor,
						PorterDuff.Mode.MULTIPLY);
				layerDrawable.setDrawableByLayerId(android.R.id.progress,
						drawableProgress);
				seekBarPlayProgress.setProgressDrawable(layerDrawable);
			}
			Drawable drawableThumb = seekBarPlayProgress.getThumb();
			drawableThumb.setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void playerOnStateChange(boolean isPlaying) {
		updatePlayerState(isPlaying);
	}

	@Override
	public void playerOnChangeSong() {
		// Reset so the old song's duration is not used for seeking before the new song reports its
		// own.
		durationTotal = 0;
		loadDatasPlayInfos();
	}

	@Override
	public void playerOnPrepared() {

	}

	@Override
	public void playerOnCompletion() {

	}

	@Override
	public void playerCurrentPosition(int currentPosition, int bufferPosition,
			int duration) {
		// Stored so that onStopTrackingTouch can map a percentage back to a time.
		durationTotal = duration;
		setCurrentPosition(currentPosition, duration);
	}

	@Override
	public void playerError() {
		// On an error the play icon is shown again, as when paused.
		updatePlayerState(false);
	}

	private void loadDatasPlayInfos() {
		// The return value is ignored here; the views below are refreshed from whatever the fields
		// now hold.
		loadPlayDatas();

		updateControlBackground();
		updateControlTitleBar();

		updateControlAudioInfos();
		updateControlAudioIntros();

		updateControlPlayCtrl();
	}

	/**
	 * Syncs datasPlayerItem and datasChannelAudio with PlayListManager's current item and returns
	 * true only when a different channel item was taken. With no current item, or a non-channel
	 * item, both fields are cleared and it returns false. If the album and audio ids are
	 * unchanged, the fields stay as they are and it also returns false.
	 */
	private boolean loadPlayDatas() {
		boolean isChanged = false;

		DatasPlayerItem datasPlayerItemTemp = PlayListManager.getInstance()
				.getCurrentPlayDatas();

		if (datasPlayerItemTemp == null) {
			datasPlayerItem = null;
			datasChannelAudio = null;
		} else if (datasPlayerItemTemp.playerType != PlayerType.PlayerType_Channel) {
			datasPlayerItem = null;
			datasChannelAudio = null;
		} else if (datasPlayerItem != null
				&& datasPlayerItem.idAlbum == datasPlayerItemTemp.idAlbum
				&& datasChannelAudio != null
				&& datasChannelAudio.idAudio == datasPlayerItemTemp.idAudio) {
		} else {
			datasPlayerItem = datasPlayerItemTemp;

			if (datasPlayerItem != null && datasPlayerItem.datasAudio != null
					&& datasPlayerItem.datasAudio instanceof DatasChannelAudio) {
				datasChannelAudio = (DatasChannelAudio) datasPlayerItem.datasAudio;
			}

			isChanged = true;
		}

		return isChanged;
	}

	private void updateControlBackground() {
		if (datasChannelAudio != null) {
			VolleyImageLoader.displayImage(datasChannelAudio.urlCoverLarge,
					imageViewBgCover, R.drawable.image_default_audio_large);
		} else {
			imageViewBgCover.setImageResource(R.drawable.image_default_audio_large);
		}
	}

	private void updateControlTitleBar() {
		if (datasChannelAudio != null) {
			textViewTitle.setText(datasChannelAudio.title);
		} else {
			textViewTitle.setText("");
		}
	}

	private void updatePlayerState(boolean isPlaying) {
		if (isPlaying) {
			imageButtonPlay.setImageResource(R.drawable.button_player_pause);
		} else {
			imageButtonPlay.setImageResource(R.drawable.button_player_play);
		}
	}

	private void setCurrentPosition(long currentPosition, long duration) {
		int seekProgress = 0;
		if (duration <= 0 || currentPosition < 0) {
			seekProgress = 0;
		} else {
			// Converts to a percentage for a seek bar whose max is 100, e.g. position 45000 of
			// 180000 gives 25; a zero or negative duration, or a negative position, shows 0.
			seekProgress = (int) (100.0f * currentPosition / duration);
		}

		seekBarPlayProgress.setProgress(seekProgress);
		textViewCtrlProgress.setText(changeToTimeFormat(currentPosition));
		textViewCtrlDuration.setText(changeToTimeFormat(duration));
	}

	private void updateControlAudioInfos() {
		if (datasChannelAudio != null) {
			
			VolleyImageLoader
					.displayImage(datasChannelAudio.urlCoverSmall,
							imageViewCover, R.drawable.image_default_audio_small);
			
			textViewAudioName.setText(datasChannelAudio.title);
			textViewAlbumName.setText(datasChannelAudio.albumTitle);
		} else {
			imageViewCover.setImageResource(R.drawable.image_default_audio_small);
			
			textViewAudioName.setText("");
			textViewAlbumName.setText("");
		}
	}

	private void updateControlAudioIntros() {
		if (datasChannelAudio != null) {
			// Cleared first so the previous intro is not shown while the request is pending.
			textViewIntro.setText("");
			// Captured so that a late album response for an earlier song, arriving after
			// datasChannelAudio has changed, is dropped and the wrong intro is not shown; the
			// comparison is by reference.
			final DatasChannelAudio requestAudio = datasChannelAudio;
			NetworkManager.getInstance().getChannelAlbumInfos(datasChannelAudio.idAlbum, new OnNKResponseBlockResultAlbum() {
				@Override
				public void nkResponseBlockResultAlbum(DatasChannelAlbum result) {
					if(requestAudio == datasChannelAudio && result != null && !TextUtils.isEmpty(result.intro))
					{
						textViewIntro.setText(result.intro);
					}
				}
			});
			
			
		} else {
			textViewIntro.setText("");
		}
	}

	private void updateControlPlayCtrl() {
		// A max of 100 makes the progress a percentage, matching setCurrentPosition and
		// onStopTrackingTouch.
		seekBarPlayProgress.setMax(100);
		seekBarPlayProgress.setProgress(0);
	}

	@Override
	public void onClick(View v) {
		int idClick = v.getId();

		if (idClick == R.id.imageButtonLeft) {
			this.finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		} else if (idClick == R.id.imageButtonRight) {
			// Opens the play list screen, with the current audio as the extra, only when an audio
			// is loaded.
			if (datasChannelAudio != null) {
				Intent intentPlayChannel = new Intent(this,
						ActivityChannelPlayList.class);
				intentPlayChannel.putExtra(
						ActivityChannelPlayList.Extras_Key_DatasChannelAudio,
						datasChannelAudio);
				startActivity(intentPlayChannel);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		} else if (idClick == R.id.imageButtonPlay) {
			PlayerManager.getInstance().playOrPause();
		} else if (idClick == R.id.imageButtonPrevious) {
			PlayerManager.getInstance().previous();
		} else if (idClick == R.id.imageButtonNext) {
			PlayerManager.getInstance().next();
		} else if (idClick == R.id.imageButtonPlayDownload) {
			if(datasChannelAudio != null)
			{
				// A count of 0 for this audio id means no download record exists, so the quality
				// picker opens; any other count only shows a short toast.
				int count = DBChannelDownload.getInstance().getCount(datasChannelAudio.idAudio);
				if(count == 0)
				{
					ActivityChannelSelectQuality.openActivity(this, datasChannelAudio, true, true);
				}
				else
				{
					Toast.makeText(this, "已经下载！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Converts milliseconds to mm:ss, truncating to whole seconds: e.g. 185000 becomes 185 s,
	 * shown as "03:05". Minutes are not capped, so 100 minutes or more shows three digits.
	 */
	public String changeToTimeFormat(long value) {
		long allSecond = value / 1000;
		long minute = allSecond / 60;
		long second = allSecond % 60;

		String str = String.format("%02d:%02d", minute, second);
		return str;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Maps the released thumb position back to milliseconds, e.g. progress 25 with
		// durationTotal 180000 seeks to 45000. Only the release seeks; dragging alone does
		// nothing.
		PlayerManager.getInstance().seekTo(
				(int) (seekBar.getProgress() / 100.0f * durationTotal));
	}
}
