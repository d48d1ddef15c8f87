/*
 * Performs blocking HTTP GET and POST requests through HttpExecutor and turns the responses into
 * strings or raw HttpResponse objects. Each method catches its own failures, which show up only as
 * a null, empty or partial result, so callers must check what comes back. fetch, submitFeedback
 * and getResponse are static synchronized, so they share the class lock and only one of them runs
 * at a time across threads. request is not synchronized.
 */
package com.ralvotor.whitelabel.network;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.ralvotor.whitelabel.catalog.DeviceInfo;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.security.HttpExecutor;
import com.ralvotor.whitelabel.util.Helper;

/**
 * The Class ApiClient exposes different apis. Takes url as param and returns the response body as a string.
 * Network errors are caught and logged.
 */

public class ApiClient {

	/**
	 * Returns the whole body as decoded by EntityUtils, or null if any exception is thrown. The
	 * status code is not checked, so the body of an error response is returned like any other.
	 */
	public synchronized static String fetch(String url) {
		Logger.info("JSONParser","getHttpJsonResponse :: url== "+url);
		String jsonStr = null;
		try {
			HttpExecutor httpClient = new HttpExecutor();
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("volume_content_type", "pdf");
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			jsonStr = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			Logger.error("com.ralvotor.whitelabel.JSONParser","getHttpJsonResponse :: exception in json loading");
			e.printStackTrace();
		}
		// This runs on every call, success or failure, and logs the body (or null) at error level.
		Logger.error("com.ralvotor.whitelabel.JSONParser","getHttpJsonResponse1 :: jsonStr = " + jsonStr);
		return jsonStr;
	}
	
	/**
	 * Posts the message, the email and the device details as a UTF-8 form and returns the response
	 * body. Returns an empty string if a ClientProtocolException or IOException is thrown. Other
	 * exceptions are not caught here and reach the caller.
	 */
	public synchronized static String submitFeedback(String url, String value, String email, Context context) {
		String jsonStr = "";
		InputStream inputStream = null;
		HttpExecutor httpclient = new HttpExecutor();
		HttpPost httppost = new HttpPost(url);
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("feedback_msg", value));
			nameValuePairs.add(new BasicNameValuePair("user_email", email));
			DeviceInfo device = new DeviceInfo(context);
			nameValuePairs.add(new BasicNameValuePair("detail", device.getDeviceDetails()));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// The User-Agent comes from Helper.getTag(), as it does for the GET requests in
			// request and getResponse.
			httppost.addHeader("User-Agent", Helper.getTag());
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// receive response as inputStream
			inputStream = response.getEntity().getContent();

			// convert inputstream to string
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(inputStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = bReader.readLine()) != null) {
				// readLine strips line terminators, so each line gets "\n" appended; a body of
				// "a\r\nb" comes back as "a\nb\n".
				sb.append(line + "\n");
			}

			jsonStr = sb.toString();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream whether reading succeeded or not. The stream is still null if
			// execute threw before getContent, so the null check avoids a NullPointerException.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonStr;
	}
	
	
	/**
	 * Returns the live HttpResponse with its entity unread, so the caller must consume or close
	 * it. Returns null on ClientProtocolException or IOException.
	 */
	public static HttpResponse request(URI uri) {
		Logger.info("NetworkManager.getHttpResponse() :: start");
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 999999999);
		HttpConnectionParams.setSoTimeout(httpParameters, 999999999);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpExecutor mHttpClient = new HttpExecutor();
		HttpGet method = new HttpGet(uri);
		try { 
			method.addHeader("User-Agent", Helper.getTag());
			method.addHeader("volume_content_type", "pdf");
			HttpResponse response = mHttpClient.execute(method);
			Logger.info("NetworkManager.getHttpResponse() :: end");
			return response;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Returns the body only for status 200, and an empty string on any failure, so an empty result
	 * cannot tell a failure apart from an empty body.
	 */
	public synchronized static String getResponse(String url) {
		
		Logger.info("Ralvotor","JSONParser : getJSON :: start url " + url);
		
		HttpExecutor httpclient = new HttpExecutor();

		HttpResponse response = null;

		String result = "";
		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader("User-Agent", Helper.getTag());
			response = httpclient.execute(httpget);
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			if (code != HttpStatus.SC_OK) {
				// Closes the unread body before throwing. The thrown IOException is caught below,
				// and the method then returns "".
				response.getEntity().getContent().close();
				throw new IOException(status.getReasonPhrase());
			}
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			response.getEntity().writeTo(ostream);
			ostream.close();
			// ByteArrayOutputStream.toString() decodes the bytes with the platform default
			// charset.
			result = ostream.toString();
		} catch (ClientProtocolException e) {
			Logger.info("Ralvotor","JSONParser : getJSON :: in ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Logger.info("Ralvotor","JSONParser : getJSON :: in IOException");
			e.printStackTrace();
		}
		return result;
	}

}
