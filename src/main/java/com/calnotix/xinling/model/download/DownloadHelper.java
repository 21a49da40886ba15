/*
 * Works out where a download is stored. The file name comes from the item's type, audio id and
 * URL, and the folder sits under the external-storage root: /Music, or /Channel/<album>. Every
 * method is static string work. The overloads that take loose fields let callers rebuild a name or
 * path without a DownloadItem.
 */
package com.calnotix.xinling.model.download;

import android.os.Environment;

import com.calnotix.xinling.model.download.DownloadItem.DownloadFileType;

public class DownloadHelper {
	//获取文件名称
	public static String getFileName(DownloadItem downloadItem) {
		// A None type keeps the name "error". Music uses idAudio plus the URL extension; Channel
		// uses the text after the last slash, e.g. ".../b.mp3" gives "b.mp3". This overload has no
		// catch, so a null URL on those branches throws.
		String fileName = "error";
		if (downloadItem.typeFile == DownloadFileType.DownloadFileType_Music) {
			fileName = downloadItem.idAudio + getExtension(downloadItem.downloadUrl);
		} else if (downloadItem.typeFile == DownloadFileType.DownloadFileType_Channel) {
			int indexStart = downloadItem.downloadUrl.lastIndexOf("/");
			fileName = downloadItem.downloadUrl.substring(indexStart + 1);
		}
		return fileName;
	}
	//获取文件名称
	public static String getFileName(DownloadFileType typeFile,long idAudio,String downloadUrl) {
		// Same rules as above, but any exception is swallowed, and fileName then stays "error"
		// because the assignment never ran.
		String fileName = "error";
		try
		{
			if (typeFile == DownloadFileType.DownloadFileType_Music) {
				fileName = idAudio + getExtension(downloadUrl);
			} else if (typeFile == DownloadFileType.DownloadFileType_Channel) {
				int indexStart = downloadUrl.lastIndexOf("/");
				fileName = downloadUrl.substring(indexStart + 1);
			}
		}catch(Exception e)
		{
			
		}
		return fileName;
	}
	//添加文件夹结构
	public static String getRelativePath(DownloadItem downloadItem) {
		String relativePath = "";
		if (downloadItem.typeFile == DownloadFileType.DownloadFileType_Music) {
			relativePath = "/" + "Music";
		} else if (downloadItem.typeFile == DownloadFileType.DownloadFileType_Channel) {
			// For example, idAlbum 42 gives "/Channel/42"; a None type gives "", which puts the
			// file at the root passed in.
			relativePath = "/" + "Channel" + "/" + downloadItem.idAlbum;
		}
		return relativePath;
	}
	//添加文件夹结构
	public static String getRelativePath(DownloadFileType typeFile,long idAlbum) {
		String relativePath = "";
		if (typeFile == DownloadFileType.DownloadFileType_Music) {
			relativePath = "/" + "Music";
		} else if (typeFile == DownloadFileType.DownloadFileType_Channel) {
			relativePath = "/" + "Channel" + "/" + idAlbum;
		}
		return relativePath;
	}
	//获取绝对路径
	public static String getAbsolutePath(DownloadItem downloadItem,
			String sdCardPath) {
		// For example, sdCardPath "/sdcard/XinLing/Download" plus "/Music" gives
		// "/sdcard/XinLing/Download/Music".
		String relativePath = getRelativePath(downloadItem);
		return sdCardPath + relativePath;
	}

	//应用下载目录
	public static String getDownloadPath() {
		// Built on the external storage root, so the path is only usable while that storage is
		// mounted.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinLing/Download";
		return path;
	}
	//获取后缀名
	public static String getExtension(String urlWithFile) {
		// ".mp3" is kept whenever the URL is null or any substring step throws.
		String extension = ".mp3";
		try {
			int indexStart = urlWithFile.lastIndexOf("/");
			String name = urlWithFile.substring(indexStart);
			int indexEnd = name.lastIndexOf("?");
			if (indexEnd > 0) {
				extension = name.substring(indexStart, indexEnd);
			} else {
				extension = name.substring(indexStart);
			}
		} catch (Exception e) {
		}
		return extension;
	}
}
