/*
 * Sends the hardware's HTTP API requests and hands each parsed JSON reply to a callback. Each
 * device request builds its URL from a base URL, taken from the system property
 * "xinling.udisk.api" or else UDiskConstants.DefaultHardwareApiUrl, plus a path from
 * UDiskConstants. It then goes through getHttpOperater; postHttpOperater offers the same flow as a
 * POST with form parameters. Success delivers the body parsed by JsonHelper. Task failure or
 * cancellation delivers null, which UDiskDeviceAdapter treats as a failed step.
 */
package com.calnotix.xinling.udisk;

import android.util.Log;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.http.BaseHttpClient;
import com.calnotix.xinling.model.http.BaseHttpTask;
import com.calnotix.xinling.model.json.JsonHelper;
import com.calnotix.xinling.network.NetUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * U盘HTTP操作
 * 
 */
public class UDiskHttpOperater {

	/*
	 * 当前实例
	 */
	private static UDiskHttpOperater instance;

	/*
	 * 获取当前实例
	 */
	public synchronized static UDiskHttpOperater getInstance() {
		// Same lazy, class-locked singleton as UDiskDeviceAdapter; the instance holds no other
		// state.
		if (instance == null) {
			instance = new UDiskHttpOperater();
		}
		return instance;
	}

	/*
	 * 构造函数
	 */
	private UDiskHttpOperater() {
	}

	/*
	 * 回调接口定义
	 */
	public interface OnResponseBlockJSONObject {

		/*
		 * JSONObject数据
		 */
		public void responseBlockJSONObject(JSONObject jsonObject);
	}

	/*
	 * HttpPost获取JSONObject
	 */
	public void postHttpOperater(String url,
			List<NameValuePair> namesValueList,
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		// Parameters are added only for a non-null, non-empty list; null or empty sends the POST
		// with none.
		final BaseHttpClient baseHttpClient = new BaseHttpClient(
				BaseHttpClient.HttpType.HttpType_Post, url);
		if (namesValueList != null && namesValueList.size() > 0) {
			for (NameValuePair nameValue : namesValueList) {
				baseHttpClient.addParamNameValuePair(nameValue);
			}
		}
		// Task id 1 comes back to each listener method but is not used here.
		BaseHttpTask baseHttpTask = new BaseHttpTask(1);
		baseHttpTask
				.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

					@Override
					public void taskReady(int idTask) {
					}

					@Override
					public void taskSuccessful(int idTask,
							ByteArrayOutputStream bytesOutputStream)
							throws Exception {
						// The body is decoded as UTF-8 and logged in full at error level before
						// parsing. Whatever JsonHelper returns goes to the callback as is.
						String stringResponse = ConvertObject
								.streamToString(bytesOutputStream, "UTF-8");
						Log.e(getClass().getSimpleName(), stringResponse);
						JSONObject jsonObject = JsonHelper
								.getJsonObjectByString(stringResponse);
						responseBlockJSONObject
								.responseBlockJSONObject(jsonObject);
					}

					@Override
					public void taskFailed(int idTask) {
						// Failure and cancellation both reach the callback as null, so callers
						// cannot tell them apart.
						responseBlockJSONObject.responseBlockJSONObject(null);
					}

					@Override
					public void taskCancelled(int idTask) {
						responseBlockJSONObject.responseBlockJSONObject(null);
					}
				});
		baseHttpTask.execute(baseHttpClient);
	}

	/*
	 * HttpGet获取JSONObject
	 */
	public void getHttpOperater(String url,
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		// The single-argument BaseHttpClient constructor serves every device request in this
		// class; the listener matches postHttpOperater's.
		BaseHttpClient baseHttpClient = new BaseHttpClient(url);
		BaseHttpTask baseHttpTask = new BaseHttpTask(1);
		baseHttpTask
				.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

					@Override
					public void taskReady(int idTask) {
					}

					@Override
					public void taskSuccessful(int idTask,
							ByteArrayOutputStream bytesOutputStream)
							throws Exception {
						String stringResponse = ConvertObject
								.streamToString(bytesOutputStream, "UTF-8");
						Log.e(getClass().getSimpleName(), stringResponse);
						JSONObject jsonObject = JsonHelper
								.getJsonObjectByString(stringResponse);
						responseBlockJSONObject
								.responseBlockJSONObject(jsonObject);
					}

					@Override
					public void taskFailed(int idTask) {
						responseBlockJSONObject.responseBlockJSONObject(null);
					}

					@Override
					public void taskCancelled(int idTask) {
						responseBlockJSONObject.responseBlockJSONObject(null);
					}
				});
		baseHttpTask.execute(baseHttpClient);
	}

	/*
	 * 获取设备信息
	 */
	public void getProductInfo(
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		// The property is read on each call, so a change takes effect on the next request; when
		// unset, the default hardware URL is used.
		String url = System.getProperty("xinling.udisk.api", UDiskConstants.DefaultHardwareApiUrl)
				+ UDiskConstants.URL_GETPRODUCTINFO;
		this.getHttpOperater(url, responseBlockJSONObject);
	}

	/*
	 * 按本机IP验证设备
	 */
	public void getVerifyDevice(
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		// The local IP address string fills %s in the devIp query parameter.
		String ipWifi = NetUtil
				.getLocalIpAddress(XinLingApplication.getInstance());
		String url = System.getProperty("xinling.udisk.api", UDiskConstants.DefaultHardwareApiUrl)
				+ String.format(UDiskConstants.URL_GETVERIFYDEVICE, ipWifi);
		this.getHttpOperater(url, responseBlockJSONObject);
	}

	/*
	 * 获取读卡器模式
	 */
	public void getCardWorkMode(
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		String url = System.getProperty("xinling.udisk.api", UDiskConstants.DefaultHardwareApiUrl)
				+ UDiskConstants.URL_GETCARDMODE;
		this.getHttpOperater(url, responseBlockJSONObject);
	}

	/*
	 * 设置读卡器工作模式
	 */
	public void setCardWorkMode(final int targetModel,
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		// URL_SETCARDMODE already carries a query string, so the mode is appended as another
		// parameter: target 0 adds "&workmode=0".
		String url = System.getProperty("xinling.udisk.api", UDiskConstants.DefaultHardwareApiUrl)
				+ UDiskConstants.URL_SETCARDMODE + "&workmode=" + targetModel;
		this.getHttpOperater(url, responseBlockJSONObject);
	}

	/*
	 * 查询读卡器挂载，卸载的状态
	 */
	public void getMountStatus(
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		String url = System.getProperty("xinling.udisk.api", UDiskConstants.DefaultHardwareApiUrl)
				+ UDiskConstants.URL_GETMOUNTSTATUS;
		this.getHttpOperater(url, responseBlockJSONObject);
	}

	/*
	 * 获取目录树
	 */
	public void getDirTree(
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		String url = System.getProperty("xinling.udisk.api", UDiskConstants.DefaultHardwareApiUrl)
				+ UDiskConstants.URL_GETDIRTREE;
		this.getHttpOperater(url, responseBlockJSONObject);
	}

	/*
	 * 关闭无线
	 */
	public void turnOffWifi(
			final OnResponseBlockJSONObject responseBlockJSONObject) {
		String url = System.getProperty("xinling.udisk.api", UDiskConstants.DefaultHardwareApiUrl)
				+ UDiskConstants.URL_WIFI_CLOSE;
		this.getHttpOperater(url, responseBlockJSONObject);
	}
}
