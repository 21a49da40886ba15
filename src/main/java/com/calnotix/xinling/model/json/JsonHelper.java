/*
 * Static helpers that convert strings, maps and lists to org.json objects or JSON text, and lists
 * to JSON via Gson. Failures print a stack trace and return null from the object builders or an
 * empty string from the text builders. Callers must check for these values instead of catching
 * exceptions.
 */
package com.calnotix.xinling.model.json;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	
	public static JSONObject getJsonObjectByString(String strJson) {
		JSONObject jsonObject = null;
		try {
			// Only JSONException is caught here, so malformed text yields null.
			jsonObject = new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static JSONObject getJsonObjectByMap(Map<?, ?> mapJson) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(mapJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static String getJsonStringByMap(Map<?, ?> mapJson) {
		String strJson = "";
		try {
			JSONObject jsonObject = getJsonObjectByMap(mapJson);
			if (jsonObject != null) {
				strJson = jsonObject.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	public static JSONArray getJsonArrayByArray(List<?> listJson) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(listJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	public static String getJsonStringByArray(List<?> listJson) {
		String strJson = "";
		try {
			JSONArray jsonArray = getJsonArrayByArray(listJson);
			if (jsonArray != null) {
				strJson = jsonArray.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 便于扩展转为Json，传入值需要为get set方法
	 * @param listJson 指定转化的数据
	 * @return 返回的json格式的字符串
	 */
	public static String objectToJsonString(List<?> listJson) {
		String strJson = "";
		try {
			// Gson serializes by reflection over fields; any exception is swallowed without a
			// trace and the empty string is returned.
			strJson = new Gson().toJson(listJson);
		} catch (Exception e) {

		}
		return strJson;
	}
}
