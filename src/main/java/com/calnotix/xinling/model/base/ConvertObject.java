/*
 * Turns loosely typed server values into ints, longs and strings, and JSON objects into maps,
 * giving 0, "" or null instead of throwing. Date texts are re-formatted and file extensions cut
 * from URLs in the same lenient way.
 */
package com.calnotix.xinling.model.base;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lenient conversions of server values: a null or unparsable value gives 0 or "".
 */
public class ConvertObject {

	public static String streamToString(ByteArrayOutputStream stream, String charsetName) throws Exception {
		if (stream == null) {
			return "";
		}
		return stream.toString(charsetName);
	}

	public static int ObjectToInt(Object object) {
		// Goes through the long conversion, so a value outside the int range keeps only its low 32
		// bits.
		return (int) ObjectToLong(object);
	}

	public static long ObjectToLong(Object object) {
		if (object instanceof Number) {
			return ((Number) object).longValue();
		}
		try {
			// Non-numbers go through their text: "42 " gives 42, while "3.5", "" and null give 0;
			// a Double 3.7 took the branch above and gives 3.
			return Long.parseLong(ObjectToString(object).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String ObjectToString(Object object) {
		if (object == null || object == JSONObject.NULL) {
			return "";
		}
		return object.toString();
	}

	public static Map<String, Object> getMapForJson(String json) {
		try {
			return getMapForJson(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	public static Map<String, Object> getMapForJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Only the top level becomes a map; nested objects and arrays, and JSONObject.NULL,
			// stay as opt returns them.
			map.put(key, jsonObject.opt(key));
		}
		return map;
	}

	/** Re-formats a date text; "" when it is null or does not match inPattern. */
	public static String stringToFormatString(String inPattern, String outPattern, String value) {
		try {
			return new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern).parse(value));
		} catch (Exception e) {
			return "";
		}
	}

	/** The extension of a file name or URL, without the dot and any query. */
	public static String parseSuffix(String url) {
		if (url == null) {
			return "";
		}
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		int dot = url.lastIndexOf('.');
		if (dot < 0 || dot < url.lastIndexOf('/')) {
			return "";
		}
		return url.substring(dot + 1);
	}
}
