/*
 * Starts the player screens and turns a tapped audio, together with its surrounding list, into the
 * current play list. openPlayerPage and openCurrentPlayerPage choose between the channel player
 * and the music player, and slide the new screen in from the right. Each playNewAudio variant runs
 * a short AsyncTaskProxy whose body only sleeps 10 ms. In completedTask it asks PlayListManager
 * whether the chosen album and audio ids are already the current item; if not, it builds a
 * DatasPlayerItem list through PlayListHelper, finds the chosen item's index, hands both to
 * PlayListManager and calls PlayerManager.play. Three variants share the static taskPlay field and
 * cancel its earlier task first, while the music-list and local variants do not touch it.
 */
package com.calnotix.xinling.activity;

import android.app.Activity;
import android.content.Intent;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelPlayer;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DownloadChannelAduiosInfos;
import com.calnotix.xinling.model.datas.music.DownloadMusicAduiosInfos;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.model.player.DatasPlayerItem;
import com.calnotix.xinling.model.player.PlayListHelper;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayerManager;
import com.calnotix.xinling.model.player.PlayerType;

import java.util.ArrayList;

public class PlayerPageCtrl {
	/**
	 * Last play task started by the channel, downloaded-channel or downloaded-music variant; it is
	 * kept only so that the next such call can cancel it before replacing it.
	 */
	private static AsyncTaskProxy taskPlay = null;

	/**
	 * 打开播放器页面控制
	 */
	public static void openPlayerPage(Activity pActivity, PlayerType playerType) {
		// Only the channel type opens the channel player; every other value, null included, falls
		// through to the music player.
		if (playerType == PlayerType.PlayerType_Channel) {
			Intent intentPlayChannel = new Intent(pActivity,
					ActivityChannelPlayer.class);
			pActivity.startActivity(intentPlayChannel);
			pActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			Intent intentPlayMusic = new Intent(pActivity,
					ActivityMusicPlayer.class);
			pActivity.startActivity(intentPlayMusic);
			pActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * 打开当前播放器页面
	 */
	public static void openCurrentPlayerPage(Activity pActivity) {
		DatasPlayerItem datasPlayerItem = PlayListManager.getInstance()
				.getCurrentPlayDatas();
		// With no current item, or a current item of any non-channel type, the music player is
		// opened.
		if (datasPlayerItem != null
				&& datasPlayerItem.playerType == PlayerType.PlayerType_Channel) {
			Intent intentPlayChannel = new Intent(pActivity,
					ActivityChannelPlayer.class);
			pActivity.startActivity(intentPlayChannel);
			pActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			Intent intentPlayMusic = new Intent(pActivity,
					ActivityMusicPlayer.class);
			pActivity.startActivity(intentPlayMusic);
			pActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * 播放新声音
	 */
	public static void playNewAudio(final DatasChannelAudio datasChannelAudio,
			final ArrayList<DatasChannelAudio> arrayDatasAudios) {
		// A pending task from an earlier call of any variant that shares taskPlay is asked to
		// cancel and is dropped, so only the newest call's task is kept in the field.
		if (taskPlay != null) {
			taskPlay.cancel(true);
			taskPlay = null;
		}
		taskPlay = new AsyncTaskProxy(new ProxyTask() {
			@Override
			public void completedTask(boolean result) {
				// If the chosen album and audio id pair is already the current play item, the play
				// list is not rebuilt and play is not called again, so ongoing playback is left as
				// it is.
				if (PlayListManager.getInstance().isPlayingItem(
						datasChannelAudio.idAlbum, datasChannelAudio.idAudio)) {

				} else {
					ArrayList<DatasPlayerItem> arrayPlayList = PlayListHelper
							.getInstance().getPlayListWithChannelAudiosList(
									arrayDatasAudios);
					// The chosen audio is located by its album and audio ids in the newly built
					// list, not by its position in arrayDatasAudios.
					int currentPlayIndex = PlayListHelper.getInstance()
							.getPlayIndexInPlayList(arrayPlayList,
									datasChannelAudio.idAlbum,
									datasChannelAudio.idAudio);
					// Order matters here: the new list and index are installed before play is
					// called.
					PlayListManager.getInstance().setCurrentPlay(
							currentPlayIndex, arrayPlayList);
					PlayerManager.getInstance().play();
				}
			}

			@Override
			public void readyTask() {
			}

			@Override
			public void runnableBody() {
				try {
					// The body does no work beyond this 10 ms pause; everything that changes play
					// state is in completedTask.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		taskPlay.execute();
	}

	/**
	 * 播放新声音 - 本地下载电台
	 */
	public static void playNewAudioDownloadLocalChannel(
			final DatasChannelAudio datasChannelAudio,
			final ArrayList<DownloadChannelAduiosInfos> listDonwLoadAudios) {
		if (taskPlay != null) {
			taskPlay.cancel(true);
			taskPlay = null;
		}
		taskPlay = new AsyncTaskProxy(new ProxyTask() {
			@Override
			public void completedTask(boolean result) {
				if (PlayListManager.getInstance().isPlayingItem(
						datasChannelAudio.idAlbum, datasChannelAudio.idAudio)) {

				} else {
					// Same flow as the channel variant, but the list is built from the downloaded
					// channel entries, so the chosen ids are looked up among those items.
					ArrayList<DatasPlayerItem> arrayPlayList = PlayListHelper
							.getInstance()
							.getPlayListWithDownloadLocalChannelList(
									listDonwLoadAudios);
					int currentPlayIndex = PlayListHelper.getInstance()
							.getPlayIndexInPlayList(arrayPlayList,
									datasChannelAudio.idAlbum,
									datasChannelAudio.idAudio);
					PlayListManager.getInstance().setCurrentPlay(
							currentPlayIndex, arrayPlayList);
					PlayerManager.getInstance().play();
				}
			}

			@Override
			public void readyTask() {

			}

			@Override
			public void runnableBody() {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		taskPlay.execute();
	}

	/**
	 * 播放新声音
	 */
	public static void playNewAudio(final DatasMusicAudio datasMusicAudio,
			final ArrayList<DatasMusicAudio> arrayDatasAudios) {
		// Music taps default to also recording the audio in the local music list.
		playNewAudio(datasMusicAudio, arrayDatasAudios, true);
	}

	public static void playNewAudio(final DatasMusicAudio datasMusicAudio,
			final ArrayList<DatasMusicAudio> arrayDatasAudios,
			final boolean isAddToLocal) {
		// Unlike the channel variants, this task is not stored in taskPlay, so it neither cancels
		// nor is cancelled by another call through that field.
		new AsyncTaskProxy(new ProxyTask() {
			@Override
			public void completedTask(boolean result) {
				// The audio is recorded in the local list before the already-playing check, so it
				// is added even when it is the current item.
				if (isAddToLocal) {
					DBMusicLocalList.getInstance()
							.addDBMusicLocalListForAudioDatas(datasMusicAudio);
				}
				if (PlayListManager.getInstance().isPlayingItem(
						datasMusicAudio.idAlbum, datasMusicAudio.idAudio)) {

				} else {
					ArrayList<DatasPlayerItem> arrayPlayList = PlayListHelper
							.getInstance().getPlayListWithMusicAudiosList(
									arrayDatasAudios);
					int currentPlayIndex = PlayListHelper.getInstance()
							.getPlayIndexInPlayList(arrayPlayList,
									datasMusicAudio.idAlbum,
									datasMusicAudio.idAudio);
					PlayListManager.getInstance().setCurrentPlay(
							currentPlayIndex, arrayPlayList);
					PlayerManager.getInstance().play();
				}
			}

			@Override
			public void readyTask() {
			}

			@Override
			public void runnableBody() {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * 播放本地新声音
	 */
	public static void playNewAudioLocal(final DatasMusicAudio datasMusicAudio) {
		new AsyncTaskProxy(new ProxyTask() {
			@Override
			public void completedTask(boolean result) {

				// Adding comes first and the local play list is read after it, so the list built
				// below is taken after this audio has been recorded.
				DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(
						datasMusicAudio);
				if (PlayListManager.getInstance().isPlayingItem(
						datasMusicAudio.idAlbum, datasMusicAudio.idAudio)) {

				} else {
					ArrayList<DatasPlayerItem> arrayPlayList = PlayListHelper
							.getInstance().getPlayListLocalList();
					int currentPlayIndex = PlayListHelper.getInstance()
							.getPlayIndexInPlayList(arrayPlayList,
									datasMusicAudio.idAlbum,
									datasMusicAudio.idAudio);
					PlayListManager.getInstance().setCurrentPlay(
							currentPlayIndex, arrayPlayList);
					PlayerManager.getInstance().play();
				}
			}

			@Override
			public void readyTask() {
			}

			@Override
			public void runnableBody() {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * 播放新声音 - 本地下载音乐
	 */
	public static void playNewAudioDownloadLocalMusic(
			final DatasMusicAudio datasMusicAudio,
			final ArrayList<DownloadMusicAduiosInfos> arrayLocalList) {
		// Shares taskPlay with the channel variants, so starting a downloaded-music play cancels a
		// pending channel play, and the reverse.
		if (taskPlay != null) {
			taskPlay.cancel(true);
			taskPlay = null;
		}
		taskPlay = new AsyncTaskProxy(new ProxyTask() {
			@Override
			public void completedTask(boolean result) {
				// Every call records the audio in the local music list, whether or not it is
				// already playing.
				DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(
						datasMusicAudio);
				if (PlayListManager.getInstance().isPlayingItem(
						datasMusicAudio.idAlbum, datasMusicAudio.idAudio)) {

				} else {
					ArrayList<DatasPlayerItem> arrayPlayList = PlayListHelper
							.getInstance().getPlayListWithDownloadLocalMusicList(
									arrayLocalList);
					int currentPlayIndex = PlayListHelper.getInstance()
							.getPlayIndexInPlayList(arrayPlayList,
									datasMusicAudio.idAlbum,
									datasMusicAudio.idAudio);
					PlayListManager.getInstance().setCurrentPlay(
							currentPlayIndex, arrayPlayList);
					PlayerManager.getInstance().play();
				}
			}

			@Override
			public void readyTask() {

			}

			@Override
			public void runnableBody() {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		taskPlay.execute();
	}

}
