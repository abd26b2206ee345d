package com.welsarix.youxue.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.util.MD5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载. Loads an image into an ImageView off the main thread and sets it on the main thread,
 * only while the view's tag is still that url (a recycled list row may have moved on). It shares
 * FrameApp's disk cache (ImageCachRoot/md5 of the url). Its bitmaps are its own, not the
 * reference-counted ones of FrameApp.getHttpImage, so nothing recycles them under the view.
 * Construction is cheap; the worker threads are shared by all instances.
 */
public class ImageDownloader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownloader() {
	}

	/**
	 * A null or empty url does nothing. refresh false reads the disk cache first and downloads only
	 * when it has no copy. refresh true skips the cache and always downloads (used for the member's
	 * head portrait, which can change behind the same url); the download refreshes the cache.
	 * On failure the view keeps what it shows. Main thread.
	 */
	public void download(final String url, final ImageView view, final boolean refresh) {
		if (url == null || url.length() == 0) return;
		view.setTag(url);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url, refresh);
				if (bitmap == null) return;
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Cache (unless refresh), then network through CallServer.get. getImageFromBuffer stores the
	 * bytes in the cache only when they decode.
	 */
	private static Bitmap load(String url, boolean refresh) {
		String md5 = MD5.md5sum(url);
		Bitmap bitmap = null;
		if (!refresh) {
			bitmap = FrameApp.app.loadLocalBitmap(md5);
		}
		if (bitmap == null) {
			byte[] data = CallServer.get(url, true);
			if (data != null) {
				bitmap = FrameApp.app.getImageFromBuffer(md5, data);
			}
		}
		return bitmap;
	}
}
