/*
 * Moves completed downloads onto a Wi-Fi disk and removes files marked for deletion there,
 * checking on a daemon timer at the interval in the settings. A check goes ahead only for a
 * logged-in, permitted user with pending changes, and only when the disk answers a product-info
 * request. The sync switches the disk to transfer mode, copies files over SMB with jcifs,
 * refreshes the local directory tree and switches back, reporting each step to listeners. Device
 * commands run on the main thread while the timer thread waits for them in waitDevice.
 */
package com.calnotix.xinling.udisk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.PreferenceUtils;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.udisk.DBUDiskFileDelete;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskFileDelete;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.settings.SettingsInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

/**
 * U盘同步管理：定时检查，把下载完成的音频同步到U盘，并删除标记删除的U盘文件
 * 
 */
public class UDiskSyncManager {

	/*
	 * 同步状态与音频变化的回调
	 */
	public interface OnSyncUDiskListener {
		/**
		 * Called on the thread running the sync, which for timed checks is the timer thread, not
		 * the main thread.
		 */
		void onSyncUDiskState(DatasSyncStateInfos state);

		// 在主线程回调
		void onAudiosHasChange();
	}

	private static UDiskSyncManager instance;

	public static synchronized UDiskSyncManager getInstance() {
		if (instance == null) {
			instance = new UDiskSyncManager();
		}
		return instance;
	}

	private UDiskSyncManager() {
	}

	private Vector<OnSyncUDiskListener> vectorSyncListeners = new Vector<>();
	private Handler handlerMain = new Handler(Looper.getMainLooper());
	private Timer timerCheckSync;
	/**
	 * Set and cleared by the sync thread and read by main-thread runnables, hence volatile;
	 * checkSync sets it under the lock so only one sync runs at a time.
	 */
	private volatile boolean isSyncingAudios;

	// 注册(包括已注册的)时在主线程告知当前状态，同步进行中不覆盖同步的提示
	public void addOnSyncUDiskListener(final OnSyncUDiskListener listener) {
		if (listener != null && !vectorSyncListeners.contains(listener)) {
			vectorSyncListeners.add(listener);
		}
		// The post happens for an already registered listener too, so registering again refreshes
		// its view.
		if (listener != null) {
			handlerMain.post(new Runnable() {
				@Override
				public void run() {
					if (!isSyncingAudios) {
						listener.onAudiosHasChange();
					}
				}
			});
		}
	}

	private Context getContext() {
		return XinLingApplication.getInstance();
	}

	// 最后一次同步时间
	public String getLastSyncDate() {
		long time = PreferenceUtils.getPrefLong(getContext(), "UDiskLastSyncDate", 0);
		return time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	// 最后一次同步结果
	public boolean getLastSyncResult() {
		return PreferenceUtils.getPrefBoolean(getContext(), "UDiskLastSyncResult", false);
	}

	// 是否有未同步的音频变化
	public boolean isAppAudiosChange() {
		return PreferenceUtils.getPrefBoolean(getContext(), "UDiskAppAudiosChange", false);
	}

	public void setAppAudiosChange(boolean isChange) {
		PreferenceUtils.setPrefBoolean(getContext(), "UDiskAppAudiosChange", isChange);
		// Listeners are told on every call, even when the stored value did not change.
		handlerMain.post(new Runnable() {
			@Override
			public void run() {
				for (OnSyncUDiskListener listener : new ArrayList<>(vectorSyncListeners)) {
					listener.onAudiosHasChange();
				}
			}
		});
	}

	// U盘文件名中不能使用的字符替换为 _
	public String stringReplaceSpecial(String name) {
		// Example: "AC/DC: Live?" becomes "AC_DC_ Live_".
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	// 按设置的时间间隔定时检查同步
	public synchronized void startTimingCheckSync() {
		if (timerCheckSync != null) {
			timerCheckSync.cancel();
		}
		timerCheckSync = new Timer(true);
		scheduleCheckSync(timerCheckSync);
	}

	// 每次等待都取设置中的时间间隔，改过的间隔从下一次等待起生效
	private synchronized void scheduleCheckSync(final Timer timer) {
		// A task of a replaced timer finds timerCheckSync changed and stops rescheduling; without
		// this check schedule would throw on the cancelled timer.
		if (timer == timerCheckSync) {
			// A one-shot task rescheduled after checkSync returns, so the next wait starts only
			// once a long sync ends.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					checkSync();
					scheduleCheckSync(timer);
				}
			}, SettingsInfo.loadCheckSyncTimeInterval());
		}
	}

	// 当前用户已授权、有需要同步的内容且U盘有应答(手机连着U盘的Wifi)时同步
	private void checkSync() {
		// Only the test-and-set of isSyncingAudios is under the lock; the sync itself runs outside
		// it, so startTimingCheckSync is not held up.
		synchronized (this) {
			if (isSyncingAudios || !UserManager.getInstance().isUserLogin()
					|| !UDiskUserManager.getInstance().isAllowCurrentUser(getContext(), UserManager.getInstance().getDatasUser())
					|| (!isAppAudiosChange() && DBUDiskFileDelete.getInstance().getCount() == 0)) {
				return;
			}
			isSyncingAudios = true;
		}
		try {
			// When the disk does not answer, the check ends with no state reported and the last
			// stored result left as it was.
			if (waitDevice(Device_ProductInfo) == null) {
				syncAudios();
			}
		} finally {
			isSyncingAudios = false;
		}
	}

	// ToTransfer -> GetUDiskDir -> Syncing -> ToUDisk -> Successed / Failed
	private void syncAudios() {
		String root = System.getProperty("xinling.udisk.smb", UDiskConstants.SMBRootPath) + "/";
		onSyncState(SyncAudiosState.SyncAudiosState_ToTransfer, SyncAudiosProgress.ProgressValue_ToTransfer_Start, "正在切换U盘到传输模式...");
		String step = waitDevice(Device_ToTransfer);
		if (step != null) {
			syncEnd(false, "无法连接U盘(" + step + ")");
			return;
		}
		String failInfos = null;
		try {
			onSyncState(SyncAudiosState.SyncAudiosState_GetUDiskDir, SyncAudiosProgress.ProgressValue_Syncing_GetUDiskDir, "正在读取U盘目录...");
			// The tree is copied before any change, so the local copy matches the disk even when a
			// later step fails.
			try (InputStream inTree = new SmbFileInputStream(root + UDiskConstants.SMBTreeFile)) {
				copyFile(inTree, new FileOutputStream(UDiskFileOperater.getInstance().getTreeFile()));
			}

			onSyncState(SyncAudiosState.SyncAudiosState_Syncing, SyncAudiosProgress.ProgressValue_Syncing_CreateMCFolder, "正在建立U盘目录...");
			for (String folder : new String[] { UDiskConstants.SMBMusic, UDiskConstants.SMBChannel }) {
				SmbFile smbFolder = new SmbFile(root + folder + "/");
				if (!smbFolder.exists()) {
					smbFolder.mkdirs();
				}
			}

			ArrayList<DatasFileInfos> listFileInfos = getAddFileInfos(root);
			for (int i = 0; i < listFileInfos.size(); i++) {
				DatasFileInfos datasFileInfos = listFileInfos.get(i);
				// Progress spans Start to End by file index: with 4 files the third (i = 2) shows
				// Start + (End - Start) * 2 / 4, halfway; multiplying before dividing keeps i /
				// size from rounding to 0.
				onSyncState(SyncAudiosState.SyncAudiosState_Syncing,
						SyncAudiosProgress.ProgressValue_Syncing_Start + (SyncAudiosProgress.ProgressValue_Syncing_End - SyncAudiosProgress.ProgressValue_Syncing_Start) * i / listFileInfos.size(),
						"正在同步：" + datasFileInfos.nameTargetAudio);
				// Writing under a temporary name and renaming afterwards means an interrupted copy
				// leaves no file under the final name, which getAddFileInfos checks, so the file
				// is sent again on the next sync.
				SmbFile smbTemp = new SmbFile(datasFileInfos.pathTargetFile + UDiskConstants.SMBTempFileEXE);
				try (InputStream inAudio = new FileInputStream(datasFileInfos.pathSourceFile)) {
					copyFile(inAudio, new SmbFileOutputStream(smbTemp));
				}
				smbTemp.renameTo(new SmbFile(datasFileInfos.pathTargetFile));
			}

			ArrayList<DatasUDiskFileDelete> listDelete = DBUDiskFileDelete.getInstance().getAllUDiskFileDelete();
			for (DatasUDiskFileDelete datasUDiskFileDelete : listDelete) {
				// U盘内部路径 /etc/disk/... 对应 SAMBA 根目录
				String path = root + datasUDiskFileDelete.path.substring(UDiskConstants.SMBInsideRoorDir.length() + 1) + datasUDiskFileDelete.file;
				SmbFile smbFile = new SmbFile(datasUDiskFileDelete.type == UDiskPathItem.PathItemType.PathItemType_Dir.value() ? path + "/" : path);
				if (smbFile.exists()) {
					smbFile.delete();
				}
			}
			// Records are cleared only after every deletion was tried; an exception before this
			// keeps them all for the next run.
			DBUDiskFileDelete.getInstance().removeAllUDiskFileDelete();

			// 文件有变化时重新取得目录树
			if (listFileInfos.size() > 0 || listDelete.size() > 0) {
				// Only a run that added or deleted something asks the device again and copies the
				// tree once more.
				step = waitDevice(Device_DirTree);
				if (step != null) {
					// Thrown into the catch below, so it is reported as a file failure and disk
					// mode is still restored.
					throw new Exception(step);
				}
				try (InputStream inNewTree = new SmbFileInputStream(root + UDiskConstants.SMBTreeFile)) {
					copyFile(inNewTree, new FileOutputStream(UDiskFileOperater.getInstance().getTreeFile()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			failInfos = "U盘文件读写失败";
		}

		// Runs after success and failure alike, so the disk leaves transfer mode whenever it
		// entered it.
		onSyncState(SyncAudiosState.SyncAudiosState_ToUDisk, SyncAudiosProgress.ProgressValue_ToUDisk_Start, "正在恢复U盘模式...");
		step = waitDevice(Device_ToUDisk);
		if (failInfos == null && step != null) {
			failInfos = "恢复U盘模式失败(" + step + ")";
		}
		syncEnd(failInfos == null, failInfos);
	}

	// 下载完成且U盘上没有的音频
	private ArrayList<DatasFileInfos> getAddFileInfos(String root) throws Exception {
		ArrayList<DatasFileInfos> listFileInfos = new ArrayList<>();
		for (DownloadJob downloadJob : new ArrayList<>(DownloadManager.getInstance().getCompletedDownloads())) {
			DownloadItem downloadItem = downloadJob.getDownloadItem();
			String name = null;
			String folder = null;
			// Downloads of other types, or without stored data or a title, keep name null and are
			// skipped.
			if (downloadItem.typeFile == DownloadItem.DownloadFileType.DownloadFileType_Music) {
				DatasMusicAudio datasMusicAudio = DBMusicDownload.getInstance().getDBMusicDownloadListDatas(downloadItem.idAudio);
				if (datasMusicAudio != null && !TextUtils.isEmpty(datasMusicAudio.nameSong)) {
					name = getUDiskFileName(datasMusicAudio.nameSong, datasMusicAudio.urlPlay32);
					folder = UDiskConstants.SMBMusic;
				}
			} else if (downloadItem.typeFile == DownloadItem.DownloadFileType.DownloadFileType_Channel) {
				DatasChannelAudio datasChannelAudio = DBChannelDownload.getInstance().getDBChannelDownloadListDatas(downloadItem.idAudio);
				if (datasChannelAudio != null && !TextUtils.isEmpty(datasChannelAudio.title)) {
					name = getUDiskFileName(datasChannelAudio.title, datasChannelAudio.urlPlay32);
					folder = UDiskConstants.SMBChannel;
				}
			}
			File source = new File(DownloadHelper.getAbsolutePath(downloadItem, DownloadHelper.getDownloadPath()), DownloadHelper.getFileName(downloadItem));
			// Skipped when the downloaded file is gone or a file of that name is already in the
			// disk folder, so repeated syncs do not send it twice.
			if (name != null && source.exists() && !new SmbFile(root + folder + "/" + name).exists()) {
				DatasFileInfos datasFileInfos = new DatasFileInfos();
				datasFileInfos.nameTargetAudio = name;
				datasFileInfos.pathSourceFile = source.getAbsolutePath();
				datasFileInfos.pathTargetFile = root + folder + "/" + name;
				listFileInfos.add(datasFileInfos);
			}
		}
		return listFileInfos;
	}

	// 与浏览器删除时的匹配规则一致
	private String getUDiskFileName(String name, String url) {
		if (TextUtils.isEmpty(url)) {
			return stringReplaceSpecial(name);
		}
		return stringReplaceSpecial(name) + "." + ConvertObject.parseSuffix(url);
	}

	private void copyFile(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[64 * 1024];
			int length;
			// Only out is closed here; the caller's try-with-resources closes in.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			out.close();
		}
	}

	private static final int Device_ProductInfo = 0;
	private static final int Device_ToTransfer = 1;
	private static final int Device_DirTree = 2;
	private static final int Device_ToUDisk = 3;

	// 在主线程发起U盘操作并等待结果：成功返回 null，失败返回出错的步骤
	private String waitDevice(final int operate) {
		// Capacity one: the first answer is kept, and offer drops any later one without blocking
		// the callback; "" stands for success.
		final ArrayBlockingQueue<String> queueResult = new ArrayBlockingQueue<>(1);
		final UDiskDeviceAdapter.OnBlockResultBoolString resultBoolString = new UDiskDeviceAdapter.OnBlockResultBoolString() {
			@Override
			public void resultBool(boolean isSuccessed, String stateInfos) {
				queueResult.offer(isSuccessed ? "" : stateInfos);
			}
		};
		// The command is posted to the main thread while this thread waits, so waitDevice must not
		// be called on the main thread, whose queue would then never run the post.
		handlerMain.post(new Runnable() {
			@Override
			public void run() {
				if (operate == Device_ProductInfo) {
					UDiskHttpOperater.getInstance().getProductInfo(new UDiskHttpOperater.OnResponseBlockJSONObject() {
						@Override
						public void responseBlockJSONObject(JSONObject jsonObject) {
							resultBoolString.resultBool(jsonObject != null, "getProductInfo");
						}
					});
				} else if (operate == Device_ToTransfer) {
					UDiskDeviceAdapter.getInstance().changeToTransfer(resultBoolString);
				} else if (operate == Device_DirTree) {
					UDiskDeviceAdapter.getInstance().changeToTransfer_GetDirTree(resultBoolString);
				} else {
					UDiskDeviceAdapter.getInstance().changeToUDisk(false, resultBoolString);
				}
			}
		});
		try {
			// take has no time limit, so the sync thread waits here until the device callback
			// answers; an interrupt ends the wait as a failed step.
			String step = queueResult.take();
			return step.length() == 0 ? null : step;
		} catch (InterruptedException e) {
			return "interrupted";
		}
	}

	private void syncEnd(boolean isSuccessed, String stateInfos) {
		PreferenceUtils.setSettingLong(getContext(), "UDiskLastSyncDate", System.currentTimeMillis());
		PreferenceUtils.setPrefBoolean(getContext(), "UDiskLastSyncResult", isSuccessed);
		if (isSuccessed) {
			// Only success clears the change flag, so after a failure the next timer check tries
			// again.
			setAppAudiosChange(false);
			onSyncState(SyncAudiosState.SyncAudiosState_Successed, SyncAudiosProgress.ProgressValue_Successed, "同步完成");
		} else {
			onSyncState(SyncAudiosState.SyncAudiosState_Failed, SyncAudiosProgress.ProgressValue_Failed, stateInfos);
		}
	}

	private void onSyncState(SyncAudiosState syncState, int progressValue, String stateInfos) {
		DatasSyncStateInfos state = new DatasSyncStateInfos();
		state.state = syncState;
		state.progressValue = progressValue;
		state.stateInfos = stateInfos;
		for (OnSyncUDiskListener listener : new ArrayList<>(vectorSyncListeners)) {
			listener.onSyncUDiskState(state);
		}
	}
}
