/*
 * Reads the directory tree file that UDiskSyncManager copies from the disk into the app's files
 * directory, and turns its dir and file elements into a flat list of UDiskPathItem in document
 * order. The list goes to the caller's callback on the calling thread before parseXMLUDiskPath
 * returns.
 */
package com.calnotix.xinling.udisk;

import android.util.Xml;

import com.calnotix.xinling.XinLingApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * U盘文件操作：读取同步时取回本地的U盘目录树(dirtree.xml)
 * 
 */
public class UDiskFileOperater {

	/*
	 * 目录树结果回调
	 */
	public interface OnSyncUDiskFileTreeDirArray {
		/**
		 * result is true exactly when arrayFileList is non-null; a tree with no entries gives true
		 * and an empty list.
		 */
		void onSyncUDiskResultArray(boolean result, ArrayList<UDiskPathItem> arrayFileList);
	}

	private static UDiskFileOperater instance;

	public static synchronized UDiskFileOperater getInstance() {
		if (instance == null) {
			instance = new UDiskFileOperater();
		}
		return instance;
	}

	private UDiskFileOperater() {
	}

	// 本地的目录树文件
	public File getTreeFile() {
		return new File(XinLingApplication.getInstance().getFilesDir(), UDiskConstants.SMBTreeFile);
	}

	/*
	 * 解析本地目录树，返回前回调：<dir path="/etc/disk/" name="Music" date=""/>，<file path="" name="" size="" date=""/>
	 */
	public void parseXMLUDiskPath(OnSyncUDiskFileTreeDirArray callback) {
		ArrayList<UDiskPathItem> arrayFileList = null;
		File file = getTreeFile();
		// With no tree file yet the callback gets false and null.
		if (file.exists()) {
			try {
				FileInputStream inputStream = new FileInputStream(file);
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(inputStream, "UTF-8");
					arrayFileList = new ArrayList<>();
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						// Other elements are passed over and nesting is not kept; a missing
						// attribute leaves its field null.
						if (event == XmlPullParser.START_TAG && ("dir".equals(parser.getName()) || "file".equals(parser.getName()))) {
							UDiskPathItem udiskPathItem = new UDiskPathItem();
							udiskPathItem.type = "dir".equals(parser.getName()) ? UDiskPathItem.PathItemType.PathItemType_Dir : UDiskPathItem.PathItemType.PathItemType_File;
							udiskPathItem.path = parser.getAttributeValue(null, "path");
							udiskPathItem.content = parser.getAttributeValue(null, "name");
							udiskPathItem.fileSize = parser.getAttributeValue(null, "size");
							udiskPathItem.modifyDate = parser.getAttributeValue(null, "date");
							arrayFileList.add(udiskPathItem);
						}
					}
				} finally {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A partly built list is dropped, so a damaged file reports false like a missing
				// one.
				arrayFileList = null;
			}
		}
		callback.onSyncUDiskResultArray(arrayFileList != null, arrayFileList);
	}
}
