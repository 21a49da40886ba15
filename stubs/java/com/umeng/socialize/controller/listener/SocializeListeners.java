package com.umeng.socialize.controller.listener;

import java.util.Map;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

/**
 * Stand-in for the Umeng social SDK (not served): the listeners of the social service.
 */
public class SocializeListeners {

	public interface SnsPostListener {
		public void onStart();

		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface SocializeClientListener {
		public void onStart();

		public void onComplete(int status, SocializeEntity entity);
	}

	public interface UMAuthListener {
		public void onStart(SHARE_MEDIA platform);

		public void onComplete(Bundle value, SHARE_MEDIA platform);

		public void onError(SocializeException e, SHARE_MEDIA platform);

		public void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		public void onStart();

		public void onComplete(int status, Map<String, Object> info);
	}
}
