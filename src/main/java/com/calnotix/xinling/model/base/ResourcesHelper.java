/*
 * Looks up resource ids by name in the application's own package, returning 0 when nothing matches
 * or the lookup throws.
 */
package com.calnotix.xinling.model.base;

import android.content.res.Resources;

import com.calnotix.xinling.XinLingApplication;

public class ResourcesHelper {

	public static int getResIdByFileName(String type, String resName) {
		int idRes = 0; // 默认0表示没找到
		try {
			// Return a Resources instance for your application's package.
			Resources res = XinLingApplication.getInstance().getResources();
			// getIdentifier yields 0 for an unknown name, the same value used for a failed lookup.
			idRes = res.getIdentifier(resName, type, XinLingApplication
					.getInstance().getPackageName());
		} catch (Exception e) {
		}
		return idRes;
	}

	public static int getResIdDrawableByFileName(String resName) {
		// Drawable-only shortcut; a name such as "bg" resolves like R.drawable.bg.
		return getResIdByFileName("drawable", resName);
	}
}
