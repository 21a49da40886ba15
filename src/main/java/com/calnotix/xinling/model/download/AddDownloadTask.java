/*
 * Queues music and channel audio for download. Each public entry point first checks the app's
 * recorded network state; when it is not Wi-Fi and the network-tip setting is on, a confirmation
 * dialog comes first, and its cancel button does nothing. Music items run in a background task.
 * There each song gets a XiaMi SDK lookup for a low-quality listen URL, falling back to urlPlay32,
 * and is recorded in DBMusicDownload before a DownloadItem goes to DownloadManager. Channel items
 * skip any lookup and take urlPlay32 or urlPlay64 by TypeQuality. A whole-album channel list asks
 * one extra confirmation and then runs in addTaskArrayChannel.
 */
package com.calnotix.xinling.model.download;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.dialog.DialogCallBack.OnDialogClickListener;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.channel.TypeQuality;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.calnotix.xinling.settings.SettingsInfo;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.ArrayList;

public class AddDownloadTask {
	//添加某一个下载
	public static void addDownloadTask(final Activity activity,final DatasMusicAudio datasMusicAudio) {
		// A null item does nothing at all: no dialog, no database row, no task.
		if(datasMusicAudio != null)
		{	
			// Any network state other than TYPE_WIFI counts as metered, but the prompt appears
			// only while SettingsInfo.isNetworkTip() is on; otherwise the else branch queues the
			// download straight away.
			if(XinLingApplication.getInstance().mNetWorkState!= ConnectivityManager.TYPE_WIFI && SettingsInfo.isNetworkTip())
			{
				// Only the 继续使用 button starts the work; the 取消 listener is empty, so declining
				// leaves nothing recorded or queued.
				DialogCallBack.showDialog(activity, "新聆提醒您", "您正在使用非wifi网络，继续下载将产生流量费用，是否继续？", "继续使用", new OnDialogClickListener(){
					@Override
					public void onClick(View v) {
						// The loading dialog is shown before execute() and closed in
						// completedTask, which dismisses it whatever the value of suc.
						DialogLoading.showDialog(activity, "加载到下载列表中...");
						new AsyncTaskProxy(new ProxyTask(){

							@Override
							public void readyTask() {
								
							}

							@Override
							public void runnableBody() {
								// urlPlay32 is the fallback and is replaced only when the SDK
								// returns a song with a non-empty listen file; a failed lookup is
								// printed and swallowed, so the download still goes ahead with the
								// fallback URL.
								String urlDonwload = datasMusicAudio.urlPlay32;
								
								try {
									OnlineSong mOnlineSong = XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(datasMusicAudio.idAudio, OnlineSong.Quality.L);
									if(mOnlineSong != null && !TextUtils.isEmpty(mOnlineSong.getListenFile()))
									{
										urlDonwload = mOnlineSong.getListenFile();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								//下载
								DBMusicDownload.getInstance().addDBMusicDownloadListForAudioDatas(datasMusicAudio);
								// The database row is written before the handoff, and the item
								// carries type Music plus both ids, so DownloadHelper will name
								// the file idAudio plus the URL extension under /Music.
								DownloadItem downloadItem = new DownloadItem();
								downloadItem.downloadUrl = urlDonwload;
								downloadItem.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Music;
								downloadItem.idAlbum = datasMusicAudio.idAlbum;
								downloadItem.idAudio = datasMusicAudio.idAudio;
								DownloadManager.getInstance().download(downloadItem);
							}

							@Override
							public void completedTask(boolean suc) {
								DialogLoading.dismiss();
							}}).execute();
					}
				}, "取消", new OnDialogClickListener(){
					@Override
					public void onClick(View v) {
					}
				});
			}else
			{
				// Same steps as the confirmed branch above, only without the prompt; a change to
				// one branch needs the same change in the other.
				DialogLoading.showDialog(activity, "加载到下载列表中...");
				new AsyncTaskProxy(new ProxyTask(){

					@Override
					public void readyTask() {
						
					}

					@Override
					public void runnableBody() {
						String urlDonwload = datasMusicAudio.urlPlay32;
						
						try {
							OnlineSong mOnlineSong = XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(datasMusicAudio.idAudio, OnlineSong.Quality.L);
							if(mOnlineSong != null && !TextUtils.isEmpty(mOnlineSong.getListenFile()))
							{
								urlDonwload = mOnlineSong.getListenFile();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//下载
						DBMusicDownload.getInstance().addDBMusicDownloadListForAudioDatas(datasMusicAudio);
						DownloadItem downloadItem = new DownloadItem();
						downloadItem.downloadUrl = urlDonwload;
						downloadItem.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Music;
						downloadItem.idAlbum = datasMusicAudio.idAlbum;
						downloadItem.idAudio = datasMusicAudio.idAudio;
						DownloadManager.getInstance().download(downloadItem);
					}

					@Override
					public void completedTask(boolean suc) {
						DialogLoading.dismiss();
					}}).execute();
			}
		}
	}
	
	//添加一组下载
	public static void addDownloadTask(final Activity activity,final ArrayList<DatasMusicAudio> arrayDatasAudios) {
		// A null or empty list returns before any dialog is shown.
		if(arrayDatasAudios == null || arrayDatasAudios.size() == 0)
		{
			return;
		}
		if(XinLingApplication.getInstance().mNetWorkState != ConnectivityManager.TYPE_WIFI && SettingsInfo.isNetworkTip())
		{
			DialogCallBack.showDialog(activity, "新聆提醒您", "您正在使用非wifi网络，继续下载将产生流量费用，是否继续？", "继续使用", new OnDialogClickListener(){
				@Override
				public void onClick(View v) {
					DialogLoading.showDialog(activity, "加载到下载列表中...");
					new AsyncTaskProxy(new ProxyTask(){
						@Override
						public void readyTask() {}
						@Override
						public void runnableBody() {
							// Each non-null song gets its own SDK lookup in turn, so n songs mean
							// n lookups in a row; one failed lookup only drops that song back to
							// its urlPlay32 and the loop goes on. Null entries are skipped.
							for(int i=0;i<arrayDatasAudios.size();i++)
							{
								DatasMusicAudio datasMusicAudio = arrayDatasAudios.get(i);
								if(datasMusicAudio != null)
								{
									String urlDonwload = datasMusicAudio.urlPlay32;

									try {
										OnlineSong mOnlineSong = XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(datasMusicAudio.idAudio, OnlineSong.Quality.L);
										if(mOnlineSong != null && !TextUtils.isEmpty(mOnlineSong.getListenFile()))
										{
											urlDonwload = mOnlineSong.getListenFile();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									//下载
									DBMusicDownload.getInstance().addDBMusicDownloadListForAudioDatas(datasMusicAudio);
									DownloadItem downloadItem = new DownloadItem();
									downloadItem.downloadUrl = urlDonwload;
									downloadItem.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Music;
									downloadItem.idAlbum = datasMusicAudio.idAlbum;
									downloadItem.idAudio = datasMusicAudio.idAudio;
									DownloadManager.getInstance().download(downloadItem);
								}
							}
						}

						@Override
						public void completedTask(boolean suc) {
							DialogLoading.dismiss();
						}}).execute();
				}
			}, "取消", new OnDialogClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
		}else
		{
			// Mirrors the confirmed branch above without the prompt; keep the two loops in step.
			DialogLoading.showDialog(activity, "加载到下载列表中...");
			new AsyncTaskProxy(new ProxyTask(){
				@Override
				public void readyTask() {}
				@Override
				public void runnableBody() {
					for(int i=0;i<arrayDatasAudios.size();i++)
					{
						DatasMusicAudio datasMusicAudio = arrayDatasAudios.get(i);
						if(datasMusicAudio != null)
						{
							String urlDonwload = datasMusicAudio.urlPlay32;
							
							try {
								OnlineSong mOnlineSong = XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(datasMusicAudio.idAudio, OnlineSong.Quality.L);
								if(mOnlineSong != null && !TextUtils.isEmpty(mOnlineSong.getListenFile()))
								{
									urlDonwload = mOnlineSong.getListenFile();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							//下载
							DBMusicDownload.getInstance().addDBMusicDownloadListForAudioDatas(datasMusicAudio);
							DownloadItem downloadItem = new DownloadItem();
							downloadItem.downloadUrl = urlDonwload;
							downloadItem.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Music;
							downloadItem.idAlbum = datasMusicAudio.idAlbum;
							downloadItem.idAudio = datasMusicAudio.idAudio;
							DownloadManager.getInstance().download(downloadItem);
						}
					}
				}

				@Override
				public void completedTask(boolean suc) {
					DialogLoading.dismiss();
				}}).execute();
		}
	}
	
	//添加某一个下载
	public static void addDownloadTask(final Activity activity,final DatasChannelAudio datasChannelAudio,final TypeQuality typeQuality) {
		// A null item does nothing.
		if(datasChannelAudio != null)
		{	
			if(XinLingApplication.getInstance().mNetWorkState != ConnectivityManager.TYPE_WIFI && SettingsInfo.isNetworkTip())
			{
				DialogCallBack.showDialog(activity, "新聆提醒您", "您正在使用非wifi网络，继续下载将产生流量费用，是否继续？", "继续使用", new OnDialogClickListener(){
					@Override
					public void onClick(View v) {
						//下载
						DBChannelDownload.getInstance().addDBChannelDownloadListForAudioDatas(datasChannelAudio);
						// Channel items need no lookup, so this work runs directly in the click
						// handler instead of in a background task.
						DownloadItem downloadItem = new DownloadItem();
						// Only TypeQuality_32 and TypeQuality_64 set a URL; any other value leaves
						// downloadUrl at its default null, yet the row is still written and the
						// item is still passed to DownloadManager.
						if(typeQuality == TypeQuality.TypeQuality_32)
						{
							downloadItem.downloadUrl = datasChannelAudio.urlPlay32;
						}else if(typeQuality == TypeQuality.TypeQuality_64)
						{
							downloadItem.downloadUrl = datasChannelAudio.urlPlay64;
						}
						downloadItem.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Channel;
						downloadItem.idAlbum = datasChannelAudio.idAlbum;
						downloadItem.idAudio = datasChannelAudio.idAudio;
						DownloadManager.getInstance().download(downloadItem);
					}
				}, "取消", new OnDialogClickListener(){
					@Override
					public void onClick(View v) {
					}
				});
			}else
			{
				//下载
				DBChannelDownload.getInstance().addDBChannelDownloadListForAudioDatas(datasChannelAudio);
				// Same steps as the confirmed branch, without the prompt.
				DownloadItem downloadItem = new DownloadItem();
				if(typeQuality == TypeQuality.TypeQuality_32)
				{
					downloadItem.downloadUrl = datasChannelAudio.urlPlay32;
				}else if(typeQuality == TypeQuality.TypeQuality_64)
				{
					downloadItem.downloadUrl = datasChannelAudio.urlPlay64;
				}
				downloadItem.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Channel;
				downloadItem.idAlbum = datasChannelAudio.idAlbum;
				downloadItem.idAudio = datasChannelAudio.idAudio;
				DownloadManager.getInstance().download(downloadItem);
			}
		}
	}
	
	//添加一组下载
	public static void addDownloadTask(final Activity activity,final ArrayList<DatasChannelAudio> arrayDatasAudios,final TypeQuality typeQuality) {
		// A null or empty album returns before any dialog is shown.
		if(arrayDatasAudios == null || arrayDatasAudios.size() == 0)
		{
			return;
		}
		// The album confirmation always comes first. On a metered network with the tip setting on,
		// the user then has to confirm a second time in the nested network dialog.
		DialogCallBack.showDialog(activity, "新聆提醒您", "你确定要下载当前专辑的全部声音吗？", "确定", new OnDialogClickListener(){
			@Override
			public void onClick(View v) {
				if(XinLingApplication.getInstance().mNetWorkState != ConnectivityManager.TYPE_WIFI && SettingsInfo.isNetworkTip())
				{
					DialogCallBack.showDialog(activity, "新聆提醒您", "您正在使用非wifi网络，继续下载将产生流量费用，是否继续？", "继续使用", new OnDialogClickListener(){
						@Override
						public void onClick(View v) {
							// Both branches end in addTaskArrayChannel, so the per-item download
							// logic lives only there.
							addTaskArrayChannel(activity,arrayDatasAudios,typeQuality);
						}
					}, "取消", new OnDialogClickListener(){
						@Override
						public void onClick(View v) {
						}
					});
				}else
				{
					addTaskArrayChannel(activity,arrayDatasAudios,typeQuality);
				}
			}
		}, "取消", new OnDialogClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Adds every channel item of an album in one background task. Unlike the music paths, the
	 * loading dialog is opened from readyTask and not before execute().
	 */
	private static void addTaskArrayChannel(final Activity activity,final ArrayList<DatasChannelAudio> arrayDatasAudios,final TypeQuality typeQuality) {
		new AsyncTaskProxy(new ProxyTask(){
			@Override
			public void readyTask() {
				DialogLoading.showDialog(activity, "正在添加下载任务...");
			}
			@Override
			public void runnableBody() {
				// Repeats the caller's empty check, so the helper stays safe to call on its own.
				if(arrayDatasAudios == null || arrayDatasAudios.size() == 0)
				{
					return;
				}
				for(int i=0;i<arrayDatasAudios.size();i++)
				{
					DatasChannelAudio datasChannelAudio = arrayDatasAudios.get(i);
					if(datasChannelAudio != null)
					{
						//下载
						DBChannelDownload.getInstance().addDBChannelDownloadListForAudioDatas(datasChannelAudio);
						DownloadItem downloadItem = new DownloadItem();
						// The same quality rule as the single-item path: any quality other than 32
						// or 64 leaves the URL null.
						if(typeQuality == TypeQuality.TypeQuality_32)
						{
							downloadItem.downloadUrl = datasChannelAudio.urlPlay32;
						}else if(typeQuality == TypeQuality.TypeQuality_64)
						{
							downloadItem.downloadUrl = datasChannelAudio.urlPlay64;
						}
						downloadItem.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Channel;
						downloadItem.idAlbum = datasChannelAudio.idAlbum;
						downloadItem.idAudio = datasChannelAudio.idAudio;
						DownloadManager.getInstance().download(downloadItem);
					}
				}
			}

			@Override
			public void completedTask(boolean suc) {
				DialogLoading.dismiss();
			}}).execute();
	}
}
