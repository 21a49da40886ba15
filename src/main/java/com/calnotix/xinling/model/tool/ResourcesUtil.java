/*
 * Resolves resource ids by type and file name through ResourcesHelper and loads a named drawable
 * from them.
 */
package com.calnotix.xinling.model.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calnotix.xinling.model.base.ResourcesHelper;

/**
 * Resource lookups by name (0 or null when there is none), through ResourcesHelper.
 */
public class ResourcesUtil {

	public static int getResIdByName(Context context, String type, String name) {
		return ResourcesHelper.getResIdByFileName(type, name);
	}

	public static int getDrawableId(Context context, String name) {
		return ResourcesHelper.getResIdDrawableByFileName(name);
	}

	public static Drawable getDrawableByName(Context context, String name) {
		int id = getDrawableId(context, name);
		// An id of 0 marks a name with no resource; getDrawable is skipped then, since it throws
		// for an unknown id.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}
