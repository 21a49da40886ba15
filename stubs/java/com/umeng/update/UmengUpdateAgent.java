package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update service (not served). It compares the app's versionName with
 * the latest version it knows (system property xinling.update.latest, default LATEST_VERSION)
 * and answers on the main thread: status 0 with the newer version, or 1 when up to date; the popup
 * follows the setting at the time of the call.
 */
public class UmengUpdateAgent {
	public static final String LATEST_VERSION = "1.0";
	private static boolean autoPopup = true;
	private static UmengUpdateListener updateListener = null;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(final Context context) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			current = "0";
		}
		String latest = System.getProperty("xinling.update.latest", LATEST_VERSION);
		final boolean newer = compareVersion(latest, current) > 0;
		final UpdateResponse response = new UpdateResponse(latest);
		final boolean popup = autoPopup;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(newer ? 0 : 1, response);
				}
				if (newer && popup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本：" + response.version)
				.setPositiveButton("确定", null).show();
	}

	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? parse(pa[i]) : 0;
			int vb = i < pb.length ? parse(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
