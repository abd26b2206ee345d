/*
 * Sets up app-wide state at process start and runs a shared image pipeline. onCreate fills the
 * static UserInfo, creates the cache folders, and starts the worker threads and the map manager.
 * getHttpImage looks in a reference-counted in-memory map, then the file cache, and otherwise
 * queues an HttpImageTask and records the caller's Handler. Two download threads fill a task's
 * bytes and move it to the decode list; one decode thread makes the Bitmap, writes the file cache
 * and sends an HttpImageResult to each recorded Handler. imageServiceLock guards the lists and
 * maps.
 */
package com.welsarix.youxue;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.baidu.mapapi.BMapManager;
import com.welsarix.youxue.domain.BuyImageInfo;
import com.welsarix.youxue.domain.HttpImageResult;
import com.welsarix.youxue.domain.UserInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.threadimp.ProvinceThread;
import com.welsarix.youxue.util.MD5;
import com.welsarix.youxue.util.UIUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

public class FrameApp extends Application {
	public Bitmap defaultBitmap;
	
	/**
	 * One pending image, keyed by the md5 string derived from its url. The same object moves from
	 * the download list to the decode list, carrying the fetched bytes in buffer. A new task has
	 * lastDownloadTime 0, so it is eligible at once.
	 */
	public class HttpImageTask {
		public String url = "";
		public String md5 = "";
		public byte[] buffer = null;
		public boolean downloading = false;
		public long lastDownloadTime = 0;
		
		public HttpImageTask(String url, String md5) {
			this.url = url;
			this.md5 = md5;
		}
	}
	
	public static UserInfo userInfo;
	
	/**
	 * Loop condition of the worker threads; clearing it lets each thread leave after its current
	 * sleep and step.
	 */
	private boolean imageServiceFlag = false;
	/**
	 * Guards both task lists, imageHandlerMap and the reference counts; startImageService replaces
	 * it with a new object.
	 */
	private Object imageServiceLock = new Object();
	private LinkedList<HttpImageTask> imageDownloadTaskList = null;
	private LinkedList<HttpImageTask> imageDecodeTaskList = null;
	/**
	 * Maps a cache key to the Handlers waiting for it, each with the url it asked with, so a
	 * Handler is told once per key however often it asks.
	 */
	private HashMap<String, HashMap<Handler, String>> imageHandlerMap = null;
	/**
	 * Holds a reference count per decoded Bitmap, with its url. Weak keys drop an entry once the
	 * Bitmap is unreachable elsewhere.
	 */
	private WeakHashMap<Bitmap, BuyImageInfo> imageInfoMap = null;
	
	/**
	 * getCurTime treats localTime as the SystemClock.elapsedRealtime reading taken when svrTime
	 * was received, so both must be set together.
	 */
	public long svrTime = 0;
	public long localTime = 0;
	public UIUtil ui = null;
	public String SdCardRoot = "/sdcard";
	public String ImageCachRoot;
	public String xmlRoot;
	public BMapManager mBMapMan = null;
	public LoaderThread thread;
	
	public static FrameApp app;
	
	public FrameApp() {
		app = this;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		app = this;
		userInfo = new UserInfo();
		this.initData();
		ProvinceThread prothd = new ProvinceThread(this);
		prothd.start();
	}
	
	/**
	 * initsdRoot sets ImageCachRoot before startImageService starts the decode thread that writes
	 * there.
	 */
	private void initData() {
		this.initUserInfo();
		this.initsdRoot();
		this.startImageService();		
		UIUtil.initUIUtil(app);
		ui = UIUtil.getInstance();
		
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(this);
			mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}
	}
	
	private void initsdRoot(){
		// When no external directory is returned, the default root is kept; missing cache folders
		// are created under it.
		File extDir = Environment.getExternalStorageDirectory();
		if(extDir != null){
			SdCardRoot = extDir.toString();
		}
		ImageCachRoot = SdCardRoot + "/youxue/image";
		xmlRoot = SdCardRoot + "/youxue/string";
		File imageCache = new File(ImageCachRoot);
		if(!imageCache.exists()) imageCache.mkdirs();
		File xml_Save = new File(xmlRoot);
		if(!xml_Save.exists()) xml_Save.mkdirs();
	}
	
	private void initUserInfo() {
		try {
			// If NameNotFoundException is thrown, the catch ends the whole block and the device
			// fields below stay unset.
			PackageInfo pinfo = getPackageManager().getPackageInfo("com.welsarix.youxue", PackageManager.GET_CONFIGURATIONS);
			if(pinfo != null) {
				userInfo.setVersion(String.valueOf(pinfo.versionCode));
			}
			
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String IMEI = manager.getDeviceId();
			// A missing or empty device id is replaced by a fixed fallback, so the stored id is
			// not empty.
			if (IMEI == null || IMEI.length() == 0) IMEI = "123456789012340"; 
			userInfo.setIMEI(IMEI);
			
			String mobileNumber = manager.getLine1Number();
			if (mobileNumber == null || mobileNumber.length() == 0) mobileNumber = "13901234567";
			else {
				boolean valid = true;
				int length = mobileNumber.length();
				// Any non-digit makes the number invalid, e.g. a leading "+" fails
				// Character.isDigit.
				for (int i = 0; i < length; i++) {
					char ch = mobileNumber.charAt(i);
					if (!Character.isDigit(ch)) {
						valid = false;
						break;
					}
				}
				if (!valid) mobileNumber = "13901234567";
			}
			userInfo.setMobileNumber(mobileNumber);
			
			userInfo.setMobileType(Build.MODEL);
			userInfo.setMobileOs(Build.VERSION.RELEASE);
			userInfo.setMobileSdk(Build.VERSION.SDK);
		} catch (PackageManager.NameNotFoundException e) {}
	}
	
    /**
     * Each call makes a new lock and empty lists, dropping queued tasks, and starts one decode
     * thread and two download threads.
     */
    public void startImageService() {
        this.imageServiceFlag = true;
        this.imageServiceLock = new Object();
        this.imageDownloadTaskList = new LinkedList<HttpImageTask>();
        this.imageDecodeTaskList = new LinkedList<HttpImageTask>();
        this.imageHandlerMap = new HashMap<String, HashMap<Handler, String>>();
        int i;
        for (i = 0; i < 1; i++) {
            ImageDecodeThread thread = new ImageDecodeThread();
            thread.start();
        }
        for (i = 0; i < 2; i++) {
            ImageDownloadThread thread = new ImageDownloadThread();
            thread.start();
        }
    }
    
    /**
     * Claims one eligible task under the lock, then fetches with the lock released so the other
     * download thread and callers are not blocked. Afterwards it moves the task to the decode
     * list, even when the fetch gave null. Returns false when nothing was eligible.
     */
    private boolean downloadImage() {
        boolean result = false;
        HttpImageTask task = null;
        long curTime = this.getCurTime();
        synchronized (this.imageServiceLock) {
            if (this.imageDownloadTaskList.size() == 0) return result;
            ListIterator<HttpImageTask> iter = this.imageDownloadTaskList.listIterator();
            while (iter.hasNext()) {
                HttpImageTask info = iter.next();
                // Example: a task last tried at 100000 ms is skipped at 125000 (gap 25000) and
                // eligible after 130000.
                if (!info.downloading && (curTime - info.lastDownloadTime) > (30 * 1000)) {
                    info.downloading = true;
                    info.lastDownloadTime = curTime;
                    task = info;
                    break;
                }
            }
            if (task == null) {
                return result;
            }
        }
        byte[] imageBuffer = CallServer.get(task.url, true);
        synchronized (this.imageServiceLock) {
            task.downloading = false;
            task.lastDownloadTime = this.getCurTime();
            task.buffer = imageBuffer;
            this.imageDownloadTaskList.remove(task);
            this.imageDecodeTaskList.add(task);
            result = true;
        }
        return result;
    }
    
    // Server-adjusted time once svrTime is known, otherwise the local wall clock
    public long getCurTime() {
    	long result;
    	if(this.svrTime == 0) {
    		result = System.currentTimeMillis();
    	} else {
    		result = SystemClock.elapsedRealtime();
    		// Example: elapsedRealtime 50000, localTime 20000 and svrTime 1000000 give 1030000.
    		result = result - this.localTime + this.svrTime;
    	}
    	return result;
    }
    
    /**
     * Writes the bytes to the cache file only when they decode, so undecodable bytes are not
     * cached. Out of memory, a null buffer or another exception gives null.
     */
    public Bitmap getImageFromBuffer(String md5, byte[] buffer) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (OutOfMemoryError er) {
			System.gc();
		} catch (Exception e) {}
		
		if (bitmap == null) return null;
		
		this.saveLocalFile(md5, buffer);
		return bitmap;
    }
    
    public boolean saveLocalFile(String md5, byte[] buffer) {
		String filename = this.ImageCachRoot + "/" + md5;
		return this.saveToFile(filename, buffer);
    }
    
    /**
     * Returns true only when both the write and the close succeed. On failure, the trailing block
     * closes a stream still open.
     */
    public boolean saveToFile(String filename, byte[] buffer){
    	boolean flag = false;
    	FileOutputStream fileout = null;
		try {
			File f = new File(filename);
			fileout = new FileOutputStream(f);
			fileout.write(buffer);
			fileout.close();
			fileout = null;
			flag = true;
		} catch (OutOfMemoryError er) {
			System.gc();
		} catch (Exception e) {}	
		if (fileout != null) {
			try {fileout.close();} 
			catch (Exception ex) {}
		}
		return flag;
    }
    
    /**
     * Peeks at the first decode task without removing it, so getHttpImage still finds that key and
     * does not queue it again. The handler map is taken only after decoding, so a Handler added
     * meanwhile is still told. The bitmap sent may be null.
     */
    private boolean decodeImage() {
        HttpImageTask task;
        synchronized (this.imageServiceLock) {
            if (this.imageDecodeTaskList.size() == 0) return false;
            task = this.imageDecodeTaskList.getFirst();
        }
        if (task == null) return false;
        
        Bitmap bitmap = null;
        if (task.buffer != null)
        	bitmap = this.getImageFromBuffer(task.md5, task.buffer);
        
        // The retain here and the release below register the bitmap under its url while handlers
        // are told. The release is posted behind their messages, so they take their holds first.
        if (bitmap != null)
        	this.retainBitmap(bitmap, task.url);
        
        HashMap<Handler, String> handlerMap = null;
        synchronized (this.imageServiceLock) {
            handlerMap = this.imageHandlerMap.get(task.md5);
            this.imageHandlerMap.remove(task.md5);
            this.imageDecodeTaskList.remove(task);
        }
        if (handlerMap != null && handlerMap.size() > 0) {
            Set<Entry<Handler, String>> sets = handlerMap.entrySet();
            Iterator<Entry<Handler, String>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Entry<Handler, String> info = iterator.next();
                Handler handler = info.getKey();
                String url = info.getValue();
                HttpImageResult result = new HttpImageResult(url, bitmap);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
        if (bitmap != null) {
        	final Bitmap told = bitmap;
        	new Handler(getMainLooper()).post(new Runnable() {
        		public void run() {
        			releaseBitmap(told);
        		}
        	});
        }
        
        return true;
    }
    
    /**
     * Only clears the flag; queued tasks and handlers stay in place.
     */
    public void stopImageService() {
        this.imageServiceFlag = false;
    }
    
    /**
     * The first retain records the url with count 1; later ones add 1 and keep the first url.
     */
    public void retainBitmap(Bitmap bitmap, String url) {
        synchronized (this.imageServiceLock) {
            if (bitmap != null) {
                if (this.imageInfoMap == null)
                    this.imageInfoMap = new WeakHashMap<Bitmap, BuyImageInfo>();
                BuyImageInfo info = this.imageInfoMap.get(bitmap);
                if (info == null) {
                    info = new BuyImageInfo();
                    info.url = url;
                    info.ref = 1;
                    this.imageInfoMap.put(bitmap, info);
                } else {
                    info.ref++;
                }
            }
        }
    }
    /**
     * A bitmap with no recorded count is recycled at once. Otherwise the count drops by one and
     * the bitmap is recycled and forgotten at zero; e.g. a count of 2 needs two releases.
     */
    public void releaseBitmap(Bitmap bitmap) {
        synchronized (this.imageServiceLock) {
            if (bitmap != null) {
                if (this.imageInfoMap == null) {
                    if (!bitmap.isRecycled()) bitmap.recycle();
                    return;
                }
                BuyImageInfo info = this.imageInfoMap.get(bitmap);
                if (info == null) {
                    if (!bitmap.isRecycled()) bitmap.recycle();
                    return;
                }
                info.ref--;
                if (info.ref <= 0) {
                    if (!bitmap.isRecycled()) bitmap.recycle();
                    this.imageInfoMap.remove(bitmap);
                }
            }
        }
    }
    
    
    /**
     * A hit counts as a new reference, so the caller owes a releaseBitmap. This method takes no
     * lock; getHttpImage calls it while holding imageServiceLock.
     */
    public Bitmap useCacheBitmap(String url) {
        if (this.imageInfoMap != null) {
            Set<Entry<Bitmap, BuyImageInfo>> sets = this.imageInfoMap.entrySet();
            Iterator<Entry<Bitmap, BuyImageInfo>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Entry<Bitmap, BuyImageInfo> entry = iterator.next();
                Bitmap bitmap = entry.getKey();
                BuyImageInfo info = entry.getValue();
                if (info.url.equals(url)) {
                    info.ref++;
                    return bitmap;
                }
            }
        }
        return null;
    }
    
    /**
     * A memory or file hit is returned with one reference counted. Otherwise the result is null:
     * with onlyLoadCache nothing more happens. Without it, handler is recorded under the key, and
     * a task is queued unless that key is already downloading or decoding. The result later
     * reaches handler as an HttpImageResult. Holding the lock throughout stops two callers queuing
     * one key twice.
     */
    public Bitmap getHttpImage(ImageView view, String url, Handler handler, boolean onlyLoadCache) {
    	Bitmap bitmap = null;
    	
    	if (url != null && url.length() != 0) {
	        String md5 = MD5.md5sum(url);
	        synchronized (this.imageServiceLock) {
	            bitmap = this.useCacheBitmap(url);
	            if (bitmap != null) {
	                return bitmap;
	            }else {
	                bitmap = this.loadLocalBitmap(md5);
	                if (bitmap != null || onlyLoadCache) {
	                    if (bitmap != null)
	                        this.retainBitmap(bitmap, url);
	                } else {
	                    HashMap<Handler, String> handlerMap = this.imageHandlerMap.get(md5);
	                    if (handlerMap == null) {
	                        handlerMap = new HashMap<Handler, String>();
	                        this.imageHandlerMap.put(md5, handlerMap);
	                    }
	                    handlerMap.put(handler, url);
	                    
	                    boolean found = false;
	                    ListIterator<HttpImageTask> iter = this.imageDownloadTaskList.listIterator();
	                    while (iter.hasNext()) {
	                        HttpImageTask info = iter.next();
	                        if (info.md5.equals(md5)) {
	                            found = true;
	                            break;
	                        }
	                    }
	                    
	                    if (!found) {
	                        ListIterator<HttpImageTask> iter2 = this.imageDecodeTaskList.listIterator();
	                        while (iter2.hasNext()) {
	                            HttpImageTask info = iter2.next();
	                            if (info.md5.equals(md5)) {
	                                found = true;
	                                break;
	                            }
	                        }
	                    }
	                    
	                    if (!found) {
	                        HttpImageTask task = this.new HttpImageTask(url, md5);
	                        this.imageDownloadTaskList.addLast(task);
	                    }
	                }
            	}
        	}
    	}
    	
		return bitmap;
    }
    
    /**
     * Reads the cached file in two passes: bounds only, then a decode scaled so the larger side
     * nears 480 pixels. A missing file or any failure gives null.
     */
    public Bitmap loadLocalBitmap(String md5) {
    	Bitmap bitmap = null;
    	ParcelFileDescriptor fd = null;
		
		try {
			fd = getContentResolver().openFileDescriptor(Uri.parse("file://" + ImageCachRoot + "/" + md5), "r");
			if (fd == null) return null;
			
			FileDescriptor fd2 = fd.getFileDescriptor();
			if (fd2 == null) {
				fd.close();
				return null;
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd2, null, options);
			options.inSampleSize = this.computeSampleSize(options, 480);
			options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            
            bitmap = BitmapFactory.decodeFileDescriptor(fd2, null, options);
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {}
		
		if(fd != null) {
			try {
				fd.close();
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {}
		}

		return bitmap;
    }
    
    /**
     * Rounded-up division of the larger side by size. Example: 1000x600 with 480 gives 2 remainder
     * 40, so 3; 480x300 gives 1. BitmapFactory may round a factor that is not a power of two down.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int size) {
        int maxSize = Math.max(options.outWidth, options.outHeight);
        if (maxSize <= size) {
            return 1;
        }
        int val = maxSize / size;
        if (maxSize % size != 0)
        	return (val + 1);
        return val;
    }
    
    /**
     * Sleeps 100 ms after finding nothing to decode and 200 ms after decoding a task.
     */
    class ImageDecodeThread extends Thread {
        @Override
        public void run() {
            long sleeps = 200;
            while (imageServiceFlag) {
                try {
                    Thread.sleep(sleeps);
                } catch (Exception e) {}
                if (decodeImage() == false) {
                    sleeps = 100;
                }else {
                	sleeps = 200;
                }
            }
        }
    }
    
    /**
     * Sleeps 200 ms when no task was eligible and 100 ms after a download; both download threads
     * share one list.
     */
    class ImageDownloadThread extends Thread {
        @Override
        public void run() {
            long sleeps = 200;
            while (imageServiceFlag) {
                try {
                    Thread.sleep(sleeps);
                } catch (Exception e) {}
                if (downloadImage() == false) {
                    sleeps = 200;
                }else {
                	sleeps = 100;
                }
            }
        }
    }
    
	/**
	 * Loads each queued url from the file cache only. If the view's tag still holds that url, the
	 * bitmap goes to the current handler and is retained; otherwise it is recycled. A file that
	 * gives no bitmap is deleted.
	 */
	private class LoaderThread extends Thread {
		Map<String, ImageView> mTaskMap = Collections.synchronizedMap(new LinkedHashMap<String,ImageView>());
		Handler handler;
		String md5;
		boolean myOnlyLoadCache;
		private boolean mIsWait;
 
		public LoaderThread(Handler h, ImageView imageView, String url, boolean onlyCache) {
			mTaskMap.put(url, imageView);
			handler = h;
			md5 = MD5.md5sum(url);
			myOnlyLoadCache = onlyCache;
		}
 
		/**
		 * Drops any earlier url waiting for the same view, so a reused view gets only its latest
		 * url; handler is replaced for every queued url.
		 */
		public synchronized void load(Handler h, ImageView imageView, String url) {
 
			mTaskMap.values().remove(imageView);
			mTaskMap.put(url, imageView);
			handler = h;
			md5 = MD5.md5sum(url);
			if (mIsWait) {
				synchronized (this) {
					notify();
				}
			}
		}
 
		public void run() {
			// If the thread wakes while the map is still empty, the loop ends and the thread
			// finishes.
			while (mTaskMap.size() > 0) {
				mIsWait = false;
				Bitmap bitmap = null;
 
				ImageView imageView = null;
				String url = "";
				Iterator<String> iter = mTaskMap.keySet().iterator();
				if (iter.hasNext()) {
					try {
						url = iter.next();
					} catch (Exception e) {
 
					}
					imageView = mTaskMap.get(url);
					bitmap = loadLocalBitmap(MD5.md5sum(url));
				}
 
				if (bitmap != null) {
					// Compares references, so the tag must be the same String object that was
					// passed in.
					if (imageView != null && imageView.getTag() == url) {
						if (url == imageView.getTag()) {
							HttpImageResult result = new HttpImageResult(url, bitmap);
							Message msg = handler.obtainMessage();
							msg.obj = result;
							handler.sendMessage(msg);
						}
					} else if (!bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
					if (bitmap != null) {
						retainBitmap(bitmap, url);
					}
				} else {
					File file = new File(ImageCachRoot + "/" + MD5.md5sum(url));
					file.delete();
				}
 
				mTaskMap.remove(url);
				if (mTaskMap.isEmpty()) {
					try {
						mIsWait = true;
						synchronized (this) {
							// Checked again under the lock: a url that load added meanwhile is not missed.
							if (mTaskMap.isEmpty()) wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
