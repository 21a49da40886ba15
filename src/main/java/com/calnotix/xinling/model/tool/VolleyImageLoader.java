package com.calnotix.xinling.model.tool;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.R;

/**
 * Shows the default image at once, then the URL's image through the application's ImageLoader.
 * The request is kept in the view's tag so that a recycled row drops its older request.
 */
public class VolleyImageLoader {

	public static void displayImage(String url, ImageView view, int defaultResId) {
		Object old = view.getTag(R.id.tag_volley_image_request);
		if (old instanceof ImageContainer) {
			((ImageContainer) old).cancelRequest();
		}
		view.setTag(R.id.tag_volley_image_request, null);
		view.setImageResource(defaultResId);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageContainer container = XinLingApplication.getInstance().mImageLoader.get(url,
				ImageLoader.getImageListener(view, defaultResId, defaultResId));
		view.setTag(R.id.tag_volley_image_request, container);
	}
}
