package com.calnotix.xinling.explorer;

import java.io.File;
import java.util.ArrayList;

import android.os.Environment;

/**
 * Local file chores: folder listings, recursive deletes and the player's stream cache file.
 */
public class ExplorerManager {
	private static ExplorerManager instance = null;

	public static synchronized ExplorerManager getInstance() {
		if (instance == null) {
			instance = new ExplorerManager();
		}
		return instance;
	}

	/** The names of the files and folders in dir; empty when it is no folder. */
	public ArrayList<String> getCurrentFileName(File dir) {
		ArrayList<String> names = new ArrayList<String>();
		String[] list = dir == null ? null : dir.list();
		if (list != null) {
			for (String name : list) {
				names.add(name);
			}
		}
		return names;
	}

	public void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** The one file the player streams into, its folder made if missing. */
	public String getPlayerPathCacheFile() {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinLing/Cache");
		folder.mkdirs();
		return new File(folder, "player.cache").getAbsolutePath();
	}
}
