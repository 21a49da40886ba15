/*
 * Performs one blocking HTTP request and returns the whole response body as a
 * ByteArrayOutputStream, or null on any failure. Callers set the method, URL and parameters, then
 * call getHttpOutStream. That call builds a fresh client and sends either a GET with the URL alone
 * or a POST with the parameters as a form body. It then copies the body in sizeBuffer-byte chunks.
 * BaseHttpTask and HttpTaskDo call it on their background threads.
 */
package com.calnotix.xinling.model.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaseHttpClient {
	// 请求方法
	public static enum HttpType {
		HttpType_Get, HttpType_Post;						// Get, Post
	}

	/**
	 * Only HttpType_Get selects the GET branch; any other value, null included, is sent as POST.
	 */
	private HttpType httpType;								// 请求方法
	private String httpURL = "";							// 请求URL地址
	/**
	 * Sent only by POST, as a form body; a GET carries whatever query the URL already holds.
	 */
	private List<NameValuePair> paramList = null;			// 请求参数列表
	private int sizeBuffer = 1024;							// 数据缓冲长度
	private String encode = "GB2312";						// 数据编码格式

	public BaseHttpClient(HttpType httpType, String httpURL) {
		this.paramList = new ArrayList<NameValuePair>();

		this.setHttpType(httpType);
		this.setHttpURL(httpURL);
	}

	public BaseHttpClient(String httpURL) {
		this(HttpType.HttpType_Get, httpURL);
	}

	public HttpType getHttpType() {
		return httpType;
	}

	public void setHttpType(HttpType httpType) {
		this.httpType = httpType;
	}

	public String getHttpURL() {
		return httpURL;
	}

	public void setHttpURL(String httpURL) {
		this.httpURL = httpURL;
	}

	public List<NameValuePair> getParamList() {
		return paramList;
	}

	public void setParamList(List<NameValuePair> nameValuePairs) {
		this.paramList = nameValuePairs;
	}

	public void addParamNameValuePair(NameValuePair nameValuePair) {
		if (nameValuePair != null) {
			this.paramList.add(nameValuePair);
		}
	}

	public int getSizeBuffer() {
		return sizeBuffer;
	}

	public void setSizeBuffer(int sizeBuffer) {
		this.sizeBuffer = sizeBuffer;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	@SuppressWarnings("deprecation")
	public ByteArrayOutputStream getHttpOutStream() {
		ByteArrayOutputStream outStream = null;
		HttpClient httpClient = null;
		InputStream inputStream = null;
		try {
			Log.d(this.getClass().getSimpleName(), "HTTP URL : " + this.getHttpURL());
			HttpResponse httpResponse = null;
			httpClient = new DefaultHttpClient();
			// Both timeouts are 10 * 1000 = 10,000 ms; a timeout throws and ends in the catch
			// below, so the method returns null.
			httpClient.getParams().setParameter("http.connection.timeout", 10 * 1000);
			httpClient.getParams().setParameter("http.socket.timeout", 10 * 1000);
			if (this.getHttpType() == HttpType.HttpType_Get) {			// Get请求处理
				HttpGet httpGet = new HttpGet(this.getHttpURL());
				httpResponse = httpClient.execute(httpGet);
			} else {													// Post请求处理
				HttpPost httpPost = new HttpPost(this.getHttpURL());
				// Pairs are form-encoded as UTF-8, e.g. the pair (name, "x y") becomes name=x+y in
				// the body.
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(this.getParamList(), "UTF-8");
				httpPost.setEntity(urlEncodedFormEntity);
				httpResponse = httpClient.execute(httpPost);
			}
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only 2xx codes count as success: a 404, for example, is logged and returns null,
			// while finally still shuts the client down.
			if (statusCode < 200 || statusCode >= 300) {
				Log.d(this.getClass().getSimpleName(), "HTTP status : " + statusCode);
				return null;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			// If the entity yields no stream, outStream stays null and the caller sees the same
			// null as on failure.
			if (inputStream != null) {									// 服务器有数据返回的处理
				outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[this.getSizeBuffer()];
				int sizeRead = 0;
				while ((sizeRead = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, sizeRead);
					// Each chunk adds a 10 ms pause, so ten full 1024-byte reads add at least 100
					// ms; an interrupt here lands in the catch.
					Thread.sleep(10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any bytes already copied are dropped, so a partial body is never returned.
			outStream = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return outStream;
	}

}
