package com.welsarix.youxue.domain;

import android.graphics.Bitmap;

/**
 * HttpImageResult 图片加载结果, sent as Message.obj. bitmap is null when the image could not be
 * loaded.
 */
public class HttpImageResult {
	public String url;
	public Bitmap bitmap;

	public HttpImageResult(String url, Bitmap bitmap) {
		this.url = url;
		this.bitmap = bitmap;
	}
}
