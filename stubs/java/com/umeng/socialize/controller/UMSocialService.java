package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng social service (not served; share and sign-in platforms are not
 * rebuilt). A post is kept in {@link #posts} as "PLATFORM|content|media url" and reported as
 * made (200). Sign-in authorises at once, as a user of that platform on this device, whose
 * profile getPlatformInfo then gives. Listeners are told on the main thread.
 */
public class UMSocialService {
	public static final int STATUS_OK = 200;
	public final ArrayList<String> posts = new ArrayList<String>();
	private final HashSet<SHARE_MEDIA> authorised = new HashSet<SHARE_MEDIA>();
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String shareContent = "";
	private UMediaObject shareMedia = null;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	/**
	 * The Umeng SDK sends the share to the chosen platform, but this stub sends nothing and only
	 * adds the post to posts when the main thread runs the task.
	 */
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		final String post = platform + "|" + shareContent + "|" + (shareMedia == null ? "" : shareMedia.toUrl());
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				posts.add(post);
				listener.onComplete(platform, STATUS_OK, entity);
			}
		});
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		handler.post(new Runnable() {
			@Override
			public void run() {
				authorised.add(platform);
				Bundle value = new Bundle();
				value.putString("uid", userId(context, platform));
				value.putString("access_token", Integer.toHexString((userId(context, platform) + System.nanoTime()).hashCode()));
				listener.onComplete(value, platform);
			}
		});
	}

	/**
	 * The Umeng SDK fetches the user's real profile from the platform, but this stub gives status
	 * -1 and null before sign-in, and afterwards a fixed screen name with an empty image URL.
	 */
	public void getPlatformInfo(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!authorised.contains(platform)) {
					listener.onComplete(-1, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("screen_name", platform + "用户");
				info.put("profile_image_url", "");
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	public void deleteOauth(Context context, final SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				authorised.remove(platform);
				listener.onComplete(STATUS_OK, entity);
			}
		});
	}

	/** The account of this device on a platform. */
	private static String userId(Context context, SHARE_MEDIA platform) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return platform.name().toLowerCase() + "_" + device;
	}
}
