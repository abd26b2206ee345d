/*
 * An ImageView that shows a placeholder bitmap and then a remote image fetched by URL through
 * FrameApp.app.getHttpImage. The image arrives either straight from that call or later as a
 * message to myHandler. onDraw calls load again on every draw until an image is set. When off WiFi
 * with network images turned off, only the cache is read, and an optional reload button can force
 * a fetch. The view owns sBitmap: it releases it to FrameApp when replaced, recycled or finalized,
 * and registers itself with a BaseActivity at construction.
 */
package com.welsarix.youxue.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.activity.BaseActivity;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.HttpImageResult;
import com.welsarix.youxue.util.JudgeNetwork;

public class BuyImageView extends ImageView implements OnClickListener {
	/**
	 * Tries made when fetching runs out of memory, before the error is rethrown.
	 */
	private static final int ATTEMPT_COUNT_TO_DECODE_BITMAP = 3;
	/**
	 * Empty means no URL. It is also compared against to ignore a repeated setUrl.
	 */
	private String url = "";
	/**
	 * Set only by setImage and reset by setUrl. Once true, load returns at once.
	 */
	private boolean loaded = false;
	private Bitmap sBitmap = null;
	/**
	 * scaleType applies to the fetched image and defScaleType to the placeholder.
	 */
	private ScaleType scaleType = ScaleType.CENTER;	
	private ScaleType defScaleType = ScaleType.CENTER;
	
	private ProgressBar reloadProgressBar = null;
	private Button reloadButton = null;
	
	/**
	 * When false, the network state is ignored and load always allows a network fetch.
	 */
	private boolean useSwitch = true;
	
	public void setUseSwitch(boolean useSwitch) {
		this.useSwitch = useSwitch;
	}
	
	public BuyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addToParent(context);
	}

	public BuyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addToParent(context);
	}

	public BuyImageView(Context context) {
		super(context);
		addToParent(context);
	}
	
	protected void finalize() {
		if (sBitmap != null) {
			FrameApp.app.releaseBitmap(sBitmap);
			sBitmap = null;
		}
	}
	 
	protected void onDraw(Canvas canvas) {
	    // Returns immediately once loaded. fromDraw=true keeps drawing from changing the reload
	    // views. Any exception from drawing is swallowed.
	    load(true);

	    try {
	        super.onDraw(canvas);
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * Requires setReloadView first, since reloadButton is used unchecked. Passing false fetches
	 * from the network even when images are switched off. A null result leaves the progress bar
	 * visible until myHandler answers.
	 */
	private void onReload() {
		reloadButton.setVisibility(View.INVISIBLE);
		reloadProgressBar.setVisibility(View.VISIBLE);

		Bitmap bitmap = FrameApp.app.getHttpImage(
				this, url, myHandler, false);
		if (bitmap != null && !bitmap.isRecycled()) {
			if (reloadProgressBar != null){
				reloadProgressBar.setVisibility(View.INVISIBLE);
			}
			setScaleType(scaleType);
			setImage(bitmap);
		}
		return;
	}
	
	public void onClick(View v) {
		onReload();
	}
	
	public void setReloadView(ProgressBar reloadProgressBar, Button reloadButton) {
		this.reloadProgressBar = reloadProgressBar;
		this.reloadButton = reloadButton;
		this.reloadButton.setOnClickListener(this);
	}
	
	public void setUrl(String url, Bitmap defBitmap, ScaleType scaleType, ScaleType defScaleType) {
		if (scaleType == null) {
			// A null scale type becomes FIT_XY.
			this.scaleType = ScaleType.FIT_XY; 
		} else {
			this.scaleType = scaleType;
		}

		if (defScaleType == null) {
			this.defScaleType = ScaleType.FIT_XY; 
		} else {
			this.defScaleType = defScaleType;
		}

		// Scale types are updated before this check, so calling again with the same URL only
		// changes them and keeps the current image.
		if (url == null || url.equals("") || url.equals(this.url)) return;

		if (reloadProgressBar != null){
			reloadProgressBar.setVisibility(View.INVISIBLE);
		}
		
		if (reloadButton != null){
			reloadButton.setVisibility(View.INVISIBLE);
		}
		
		// Only sBitmap is released. defBitmap is never stored there, so this view does not release
		// it.
		if (sBitmap != null) {
			FrameApp.app.releaseBitmap(sBitmap);
			sBitmap = null;
		}

		loaded = false;
		
		this.url = url;
		setTag(url);
		
		setScaleType(this.defScaleType);
		
		try {
			setImageBitmap(defBitmap);
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		load(false);
	}
	
	public void load(boolean fromDraw) {
		if (url == null || url.length() == 0 || loaded ) return;

		int num = 1;
		Bitmap bitmap = null;
		
		// onlyLoadCache ends true only when useSwitch is on, WiFi is not active and
		// Constants.showNetImage is false.
		boolean onlyLoadCache = false;
		
		if(useSwitch){ //is need use switch display net image
		    if (!JudgeNetwork.isWiFiActive() ) {
				if (!Constants.showNetImage) 
					onlyLoadCache = true;
				else
					onlyLoadCache = false;					
		    }
		}
		
		// Attempt 1 failing runs gc and sleeps 1 s. Attempt 2 failing runs gc and sleeps 2 s.
		// Attempt 3 failing rethrows. The sleeps block the calling thread.
		while (num <= ATTEMPT_COUNT_TO_DECODE_BITMAP) {
			try {
				bitmap = FrameApp.app.getHttpImage(this, url, myHandler, onlyLoadCache);
				break;
			} catch (OutOfMemoryError e) {
				switch (num) {
				case 1:
				case 2:
					System.gc();
					break;
				case ATTEMPT_COUNT_TO_DECODE_BITMAP:
				default:
					throw e;
				}
				SystemClock.sleep(num * 1000);
				num ++;
			}
		}

		// A null bitmap means nothing is available yet; a fetched image comes later through
		// myHandler.
		if (bitmap != null && !bitmap.isRecycled()) {
			setScaleType(scaleType);
			try {
				setImage(bitmap);
			} catch (OutOfMemoryError e) {
				System.gc();
			}

			if (reloadProgressBar != null){
				reloadProgressBar.setVisibility(View.INVISIBLE);
			}
			if (reloadButton != null){
				reloadButton.setVisibility(View.INVISIBLE);
			}

		} else {
			// The reload button shows only when nothing is loaded, network images are off and WiFi
			// is inactive.
			if (!fromDraw) {
				if (reloadProgressBar != null){
					reloadProgressBar.setVisibility(View.INVISIBLE);
				}
				
				if (reloadButton != null){
					if (!loaded && !Constants.showNetImage && !JudgeNetwork.isWiFiActive()) {
						reloadButton.setVisibility(View.VISIBLE);
					} else {
						reloadButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Takes ownership of bitmap after releasing the previous one.
	 */
	private void setImage(Bitmap bitmap) {
		if (sBitmap != null) {
			FrameApp.app.releaseBitmap(sBitmap);
			sBitmap = null;
		}
		loaded = true;
		sBitmap = bitmap;
		setImageBitmap(bitmap);
	}
	
	public Bitmap getBitmap()
	{
		return sBitmap;
	}
	
	public void addToParent(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		Activity activity = (Activity) context;
		if (activity instanceof BaseActivity) {
			BaseActivity parent = (BaseActivity) activity;
			parent.addImageView(this);
		}
	}

	public void recycleBitmap() {
		if (sBitmap != null) {
			FrameApp.app.releaseBitmap(sBitmap);
			sBitmap = null;
		}
	}

	/**
	 * Runs on the looper of the thread that built the view. Results for a URL other than the
	 * current one are dropped, so a late answer cannot overwrite a newer image. The bitmap is
	 * retained under the URL before the view takes it.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			HttpImageResult httpImageResult = (HttpImageResult) msg.obj;
			if (!httpImageResult.url.equals(url))
				return;

			if (reloadProgressBar != null){
				reloadProgressBar.setVisibility(View.INVISIBLE);
			}
			
			Bitmap bitmap = httpImageResult.bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				FrameApp.app.retainBitmap(bitmap, url);
				if (reloadButton != null){
					reloadButton.setVisibility(View.INVISIBLE);
				}
				setScaleType(scaleType);
				setImage(bitmap);
			} else {
				if (reloadButton != null){
					if (!loaded && !Constants.showNetImage && !JudgeNetwork.isWiFiActive()) {
						reloadButton.setVisibility(View.VISIBLE);
					} else {
						reloadButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	};
}
