package com.welsarix.youxue.thread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程. Downloads url into its own folder dir/youxue/update, which the listener empties
 * first, then moves the finished file to dir/fileName, so the listener finds it there when
 * doHttpFinished(0) arrives. A half-written file never reaches dir/fileName.
 */
public class HttpThreadFileDownAgent extends Thread {
	private static final String UPDATE_FOLDER = "youxue" + File.separator + "update";
	private HttpThreadFileDownAgentListener listener;
	private int requestId;
	private Object requestObject;
	private String url;
	private String dir;
	private String fileName;

	public HttpThreadFileDownAgent(HttpThreadFileDownAgentListener listener, int requestId,
			Object requestObject, String url, String dir, String fileName) {
		this.listener = listener;
		this.requestId = requestId;
		this.requestObject = requestObject;
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		File updateDir = new File(dir, UPDATE_FOLDER);
		if (!updateDir.isDirectory() && !updateDir.mkdirs()) {
			listener.doHttpFinished(3, requestId, requestObject);
			return;
		}
		listener.doDeleteAllOriginalFile(updateDir);
		File tempFile = new File(updateDir, fileName);
		int result = download(tempFile);
		if (result == 0) {
			File target = new File(dir, fileName);
			target.delete();
			if (!tempFile.renameTo(target)) result = 1;
		}
		if (result != 0) tempFile.delete();
		listener.doHttpFinished(result, requestId, requestObject);
	}

	/**
	 * Writes the body into file and closes it. Returns 0 done, 1 failed or 2 cancelled. Progress
	 * is reported whenever the whole percentage changes; with no Content-Length it is reported
	 * once at the end.
	 */
	private int download(File file) {
		int result = 1;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int totalSize = conn.getContentLength();
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int hasDownSize = 0;
				int lastPercent = -1;
				int len;
				result = 0;
				while ((len = in.read(buffer)) != -1) {
					if (isInterrupted()) {
						result = 2;
						break;
					}
					out.write(buffer, 0, len);
					hasDownSize += len;
					if (totalSize > 0) {
						int percent = (int) (hasDownSize * 100L / totalSize);
						if (percent != lastPercent) {
							lastPercent = percent;
							listener.doHttpProcess(totalSize, hasDownSize, requestId, requestObject);
						}
					}
				}
				out.close();
				out = null;
				if (result == 0) {
					if (hasDownSize == 0 || (totalSize > 0 && hasDownSize != totalSize)) {
						result = 1;
					} else if (totalSize <= 0) {
						listener.doHttpProcess(hasDownSize, hasDownSize, requestId, requestObject);
					}
				}
			}
		} catch (Exception e) {
			result = 1;
		}
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		if (conn != null) conn.disconnect();
		return result;
	}
}
