package com.welsarix.youxue.http;

import android.app.ProgressDialog;

import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.log.D;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP to the app's web server. Every call is synchronous and runs on the caller's thread. The
 * session cookie (YXSID) is kept here and shared by all threads.
 */
public class CallServer {
	private static final String DEFAULT_SERVER = "http://www.app-server.example/webserver/";
	private static final int TIMEOUT = 15 * 1000;
	private static final Object sessionLock = new Object();
	// "YXSID=<token>", null until the server hands one out
	private static volatile String session;

	/**
	 * The base address, read on every call from the system property youxue.server. Ends with "/".
	 */
	public static String getBaseUrl() {
		return System.getProperty("youxue.server", DEFAULT_SERVER);
	}

	/**
	 * POST <base><method> with the params as p0, p1, ... in list order; a null element is left out
	 * and a null list sends an empty body. l gets exactly one callback: success with the body on
	 * 200, nologin on 401, net failure on any other status or an IOException, exception otherwise.
	 */
	public static void callServerMethod(String method, List<String> params, CallServerListener l) {
		int code = -1;
		String body = null;
		Exception error = null;
		HttpURLConnection conn = null;
		try {
			Map<String, String> form = new LinkedHashMap<String, String>();
			for (int i = 0; params != null && i < params.size(); i++) {
				if (params.get(i) != null) form.put("p" + i, params.get(i));
			}
			String url = getBaseUrl() + URLEncoder.encode(method, "UTF-8").replace("+", "%20");
			conn = open(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8",
					encode(form).getBytes("UTF-8"), true);
			code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
				body = new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			code = -1;
		} catch (Exception e) {
			error = e.getMessage() != null ? e : new Exception(e.toString(), e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		if (l == null) return;
		// An exception thrown by the listener itself is logged, never answered with a second callback.
		try {
			if (error != null) l.callServerException(error);
			else if (body != null) l.callServerSuccess(body);
			else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) l.callServerNologin();
			else l.callServerNetFail();
		} catch (Exception e) {
			D.w("CallServer " + method + ": listener threw " + e);
		}
	}

	/**
	 * GET an absolute url (the images). withSession true sends the session cookie and keeps a new
	 * one, as every other call does; false fetches without any cookie. Returns the body on 200,
	 * otherwise null.
	 */
	public static byte[] get(String url, boolean withSession) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, "GET", null, null, withSession);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) return readAll(conn.getInputStream());
		} catch (Exception e) {
			D.w("CallServer get " + url + ": " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	/**
	 * POST the raw bytes (application/octet-stream) with the session cookie. fields, when not null,
	 * go in the query string (the app passes null). Returns the body on 200, otherwise null.
	 */
	public static String formpost(String url, Map<String, String> fields, byte[] data) {
		HttpURLConnection conn = null;
		try {
			if (fields != null) url += (url.indexOf('?') < 0 ? "?" : "&") + encode(fields);
			conn = open(url, "POST", "application/octet-stream", data, true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			D.w("CallServer formpost " + url + ": " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	/**
	 * Downloads url into the app's external files dir as youxue.apk. pd gets the length through
	 * setMax (when the server gives one) and the bytes so far through setProgress. Throws on any
	 * failure, a status other than 200 included.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = open(url, "GET", null, null, true);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			if (conn.getContentLength() > 0) pd.setMax(conn.getContentLength());
			File file = new File(pd.getContext().getExternalFilesDir(null), "youxue.apk");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int total = 0;
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					total += n;
					pd.setProgress(total);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	// Until a session is known, calls go one at a time, so threads starting together do not each
	// get their own cookie and overwrite the logged-in one.
	private static HttpURLConnection open(String url, String method, String type, byte[] data,
			boolean withSession) throws IOException {
		if (withSession && session == null) {
			synchronized (sessionLock) {
				if (session == null) return connect(url, method, type, data, withSession);
			}
		}
		return connect(url, method, type, data, withSession);
	}

	// Sends the request and reads the status and headers, keeping a new YXSID cookie.
	private static HttpURLConnection connect(String url, String method, String type, byte[] data,
			boolean withSession) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		String cookie = session;
		if (withSession && cookie != null) conn.setRequestProperty("Cookie", cookie);
		if (data != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
		}
		conn.getResponseCode();
		if (withSession) {
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(h.getKey())) continue;
				for (String v : h.getValue()) {
					if (v.startsWith("YXSID=")) session = v.split(";")[0].trim();
				}
			}
		}
		return conn;
	}

	private static String encode(Map<String, String> form) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
