/*
 * Builds request URLs. checkAppSign adds a sign_app value, which makeAppSignString derives from
 * auth_code, device_id and method. makeXinLingURL then appends each parameter as key=value with a
 * URL-encoded value. The caller's map is changed in place, and because HashMap order is
 * unspecified, the order of parameters in the URL may vary.
 */
package com.calnotix.xinling.model.network;

import android.util.Log;

import com.calnotix.xinling.model.base.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class RequestUtil {

	/**
	 * 根据请求参数拼接成能够请求的url
	 *  1)请求参数添加sign_app
	 *  2)请求参数为空时也要构建请求参数
	 * @return 整理后的新的URL
	 */
	public static String makeXinLingURL(String baseURL, HashMap<String, String> mapParams) {
		String newURL = baseURL;
		HashMap<String, String> newParams = checkAppSign(mapParams);		// 设置新的URL参数(含sign_app签名)
		// With no parameters the URL comes back unchanged. That happens only for a null map,
		// because any non-null map gains sign_app.
		if (newParams.size() > 0 && !newURL.contains("?")) {
			newURL = newURL + "?";											// 便于后面字符串参数拼接
		}
		int sizeIndex = 0;
		Iterator<String> iter = newParams.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			String val = encodeParam(newParams.get(key));
			if (sizeIndex > 0) {
				newURL = newURL + "&" + key + "=" + val;
			} else {
				newURL = newURL + key + "=" + val;
			}
			sizeIndex++;
		}
		return newURL;
	}

	private static String encodeParam(String value) {
		// String.valueOf turns a null value into the text null, which is then encoded; a space
		// becomes +.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * 检测当前的请求参数的sign_app参数
	 * 1) 查询是否添加签名sign_app
	 * @param mapParams 指定的请求参数
	 * @return 返回设置签名后的最新参数列表
	 */
	public static HashMap<String, String> checkAppSign(HashMap<String, String> mapParams) {
		if (mapParams == null) {
			mapParams = new HashMap<String, String>();
		} else {
			mapParams.put("sign_app", makeAppSignString(mapParams));
		}
		return mapParams;
	}

	/**
	 * 1、根据原有的参数生成加密的sign_app
	 * 2、如果已有sign_app则直接返回，不执行加密操作
	 * auth_code+device_id+method
     * @param mapParams 指定的参数数据
     * @return 返回加密的结果单位
     */
	public static String makeAppSignString(HashMap<String, String> mapParams) {
		String strSign = "";
		if (mapParams != null) {
			String strContent = "";
			// An existing sign_app is returned as is, so signing the same map twice never hashes
			// the sign itself.
			if (!mapParams.containsKey("sign_app")) {
				strContent = "";
				if (mapParams.containsKey("auth_code")) {
					// Present keys are joined in this fixed order, e.g. auth_code A, device_id D,
					// method M hashes ADM; missing keys are skipped.
					strContent = strContent + mapParams.get("auth_code");
				}
				if (mapParams.containsKey("device_id")) {
					strContent = strContent + mapParams.get("device_id");
				}
				if (mapParams.containsKey("method")) {
					strContent = strContent + mapParams.get("method");
				}
				// 进行MD5加密操作
				strSign = MD5Util.get32MD5(strContent);
			} else {
				strSign = mapParams.get("sign_app");
			}
			Log.e("加密后",strSign);
		}
		return strSign;
	}

}
