/*
 * Runs the app's home screen. It wires the login, register and search buttons and several category
 * tiles, loads a sliding ad banner from the server, takes a single location fix, and checks for
 * and downloads a newer APK. Worker threads start the CallServer requests, and the listeners turn
 * replies into Messages for handler, which touches views only while the activity is not destroyed.
 * Shared state lives in Constants (accountOnline, INDEX, bdlocation, shoppingCount). The update
 * path runs from CheckVersionListener to showUpdateDialog, then to beforeUpdate and the download
 * agent, whose listener drives a progress notification that is later replaced by a tap-to-install
 * one.
 */
package com.welsarix.youxue.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.AdvAdapter;
import com.welsarix.youxue.cache.SharePCach;
import com.welsarix.youxue.domain.AdsInfo;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.thread.HttpThreadFileDownAgent;
import com.welsarix.youxue.thread.HttpThreadFileDownAgentListener;
import com.welsarix.youxue.util.ControlActivity;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.AutoSlideGallery;
import com.welsarix.youxue.widgets.FlowIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements the gallery item listeners so that the ad banner can report the selected slide to the
 * page-dot indicator through onItemSelected.
 */
public class MainPageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private LinearLayout ll_login;// 登录
	private LinearLayout ll_already_login;// 已登录

	private LinearLayout ll_register;// 注册
	private Button bt_search;// 搜索

	private EditText et_search;// 搜索内容

	private RelativeLayout rl_study;
	private RelativeLayout rl_lvyou;
	private RelativeLayout rl_shiwu;
	private RelativeLayout rl_re_youxue;
	private RelativeLayout rl_song_youxue;

	private LinearLayout ll_first_page;
	private TextView tv_first_page;
	private ImageView iv_first_page;
	private LinearLayout ll_near_shop;
	private LinearLayout ll_free_study;
	private LinearLayout ll_value_ly;
	private LinearLayout ll_convert_pro;
	private LinearLayout ll_zhinan;

	/**
	 * Created in StartGetLocation and stopped by MyBaseLocationListner once a non-null fix
	 * arrives.
	 */
	protected LocationClient mLocationClient;
	// 定位相关参数
	protected MyBaseLocationListner myBaseLocationListner = new MyBaseLocationListner();// 自定义的定位监听器
	private AutoSlideGallery sutoAutoSlideGallery; // 广告条
	private FlowIndicator mAdvNavPointFlowIndicator; // 广告跳转点
	private List<AdsInfo> adsInfos; // 广告条的信息
	private AdvAdapter advAdapter; // 广告条的适配器

	/**
	 * Horizontal progress dialog built in initObject. downLoadApk shows it and passes it to
	 * CallServer.getFileFromServer for the duration of the download.
	 */
	private ProgressDialog pd;
	private PackageManager packageManager;
	protected static final int DOWN_ERROR = 22;
	protected static final int DELETE_APK = 23;

	/**
	 * Message codes for handler. The ad listener also sends the LOGIN* failure codes, so ad-load
	 * errors show the same no_network toast as logout errors.
	 */
	private static final int DOWNADSSUCCESS = 10;
	private static final int LOGINTURE = 2;
	private static final int LOGINFAIL = 3;
	private static final int LOGINEXCEPTION = 4;
	private static final int LOGINNETEXCEPTION = 5;
	public static final int UPDATA_CLIENT = 20;

	/**
	 * CheckVersionListener fills the update text, APK address and force-update flag from the
	 * server reply before it posts UPDATA_CLIENT, so both update dialogs read values that are
	 * already set.
	 */
	private String newVersionText;

	/**
	 * url地址
	 */
	private String apkUrl;
	private String newAppUrl;
	private String newAppVersion;

	/**
	 * 是否强制更新
	 */
	private String mustUpdateVersion;

	/**
	 * handler
	 */
	Handler handler = new Handler() {
		// Runs on the main thread. Every branch first dismisses the progress dialog and then acts
		// on msg.what. The warning is suppressed because DOWNADSSUCCESS casts msg.obj to
		// List<AdsInfo> without a check.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// 判断当前页面是否销毁
			if (!isDestroyed()) {
				dismissProgressDialog();
				switch (msg.what) {
				// fangwenListner sends LOGINTURE when the logout reply's code is "true". The
				// account is then marked offline and ll_already_login is shown, which matches the
				// rule in onResume.
				case LOGINTURE:
					// 将在线状态设置为false
					Constants.accountOnline = false;
					ll_already_login.setVisibility(View.VISIBLE);
					break;
				case LOGINFAIL:
					String str = (String) msg.obj;
					UIUtil.showToast(str);
					break;
				case LOGINEXCEPTION:
					UIUtil.showToast(getResources().getString(
							R.string.no_network));
					break;
				case LOGINNETEXCEPTION:
					UIUtil.showToast(getResources().getString(
							R.string.no_network));
					break;
				// The adapter is built only for the first non-null list. Later ad replies replace
				// adsInfos but keep the existing adapter and listeners.
				case DOWNADSSUCCESS: // 广告条信息获取成功的广播
					adsInfos = (List<AdsInfo>) msg.obj;
					// 向adapter中添加数据
					if (adsInfos != null && advAdapter == null) {
						advAdapter = new AdvAdapter(MainPageActivity.this,
								adsInfos);
						sutoAutoSlideGallery.setAdapter(advAdapter);
						sutoAutoSlideGallery
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// 进行跳转页面,只进行网页的跳转
										AdsInfo adsInfo = (AdsInfo) parent
												.getAdapter().getItem(position);
										// Only a non-empty ads_url opens anything. The link goes
										// to whichever app handles ACTION_VIEW for that URI.
										String content_url = adsInfo
												.getAds_url();
										if (content_url != null
												&& !"".equals(content_url)) {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri uri = Uri.parse(content_url);
											intent.setData(uri);
											startActivity(intent);
										}
									}
								});

						sutoAutoSlideGallery
								.setOnItemSelectedListener(MainPageActivity.this);

						// One dot is drawn per ad, and onItemSelected keeps the highlighted dot in
						// step with the gallery.
						mAdvNavPointFlowIndicator.setCount(adsInfos.size());

					}
					break;
				// Posted by CheckVersionListener only when the server's version code is higher
				// than the local one. The dialog reads the fields that were stored just before the
				// post.
				case UPDATA_CLIENT:
					// 对话框通知用户升级程序
					showUpdateDialog(123);
					break;
				// 下载失败
				case DOWN_ERROR:
					UIUtil.showToast(R.string.network_exception);
					break;
				/**
				 * 删除更新文件
				 */
				case DELETE_APK:
					// DELETE_APK reuses the confirm dialog, whose yes button closes every
					// activity.
					setDialog(R.string.delete_apk, false);
					break;
				}
			}
		}
	};

	/**
	 * The order matters. initObject creates pd and packageManager, which the download and package
	 * checks need later. createView finds the views and then starts the ad request. The version
	 * check starts only when the network is available, and location starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_main);
		initObject();

		// 初始化View
		createView();
		// 判断是否有网络
		if (JudgeNetwork.isNetWorkAvailable()) {
			// 有网,检查跟新:首先得获取服务器端版本信息
			new CheckVersionThread().start();

		}
		// 开始定位－－－－－－－－
		StartGetLocation();

	}

	/**
	 * 进入登录
	 */
	private void noLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("login", true);
		startActivity(intent);
	}

	/**
	 * 进入注册
	 */
	private void register() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("register", true);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Constants.accountOnline is read again each time the page comes to the front, so a login
		// or logout done on another screen is reflected here. Online hides ll_already_login and
		// offline shows it.
		super.onResume();
		// 根据登录状态显示或隐藏登录区域
		if (Constants.accountOnline) {
			ll_already_login.setVisibility(View.GONE);
		} else {
			ll_already_login.setVisibility(View.VISIBLE);
		}
	}

	private void initObject() {
		// STYLE_HORIZONTAL gives a bar that getFileFromServer can advance. packageManager is
		// cached for isPackageOfThisApp, which returns false while it is null.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		packageManager = getPackageManager();
	}

	/**
	 * 开始定位
	 */
	protected void StartGetLocation() {
		// The listener registration and the options must be in place before start() is called.
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myBaseLocationListner); // 注册监听函数
		setLocationOption();
		mLocationClient.start(); // 获取定位
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPoiExtraInfo(true);
		option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
		// Together with the listener stopping the client after a non-null fix, each
		// StartGetLocation call yields one location rather than periodic updates.
		option.setScanSpan(0); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		option.setPriority(LocationClientOption.GpsFirst); // 设置GPS优先
		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true); // 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	private void createView() {

		// All views must be found before AdvThread starts at the end of this method, because the
		// DOWNADSSUCCESS branch uses sutoAutoSlideGallery and mAdvNavPointFlowIndicator.
		ll_already_login = (LinearLayout) findViewById(R.id.ll_already_login);

		bt_more = (Button) findViewById(R.id.bt_more);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		ll_register = (LinearLayout) findViewById(R.id.ll_register);
		bt_search = (Button) findViewById(R.id.bt_search);
		et_search = (EditText) findViewById(R.id.et_search);
		rl_study = (RelativeLayout) findViewById(R.id.rl_study);
		rl_lvyou = (RelativeLayout) findViewById(R.id.rl_lvyou);
		rl_shiwu = (RelativeLayout) findViewById(R.id.rl_shiwu);
		rl_re_youxue = (RelativeLayout) findViewById(R.id.rl_re_youxue);
		rl_song_youxue = (RelativeLayout) findViewById(R.id.rl_song_youxue);

		ll_first_page = (LinearLayout) findViewById(R.id.ll_first_page);
		ll_near_shop = (LinearLayout) findViewById(R.id.ll_near_shop);
		ll_free_study = (LinearLayout) findViewById(R.id.ll_free_study);
		ll_value_ly = (LinearLayout) findViewById(R.id.ll_value_ly);
		ll_convert_pro = (LinearLayout) findViewById(R.id.ll_convert_pro);

		tv_first_page = (TextView) findViewById(R.id.tv_first_page);
		iv_first_page = (ImageView) findViewById(R.id.iv_first_page);

		// adsInfos starts as an empty list so it is non-null before the ad reply arrives; the
		// reply replaces it.
		adsInfos = new ArrayList<AdsInfo>();
		// The banner views are looked up only while they are still null.
		if (sutoAutoSlideGallery == null) {
			sutoAutoSlideGallery = (AutoSlideGallery) findViewById(R.id.adv_asg);
		}
		if (mAdvNavPointFlowIndicator == null) {
			mAdvNavPointFlowIndicator = (FlowIndicator) findViewById(R.id.adv_nav_point_fi);
		}

		ll_first_page.setEnabled(false);
		tv_first_page.setEnabled(false);
		iv_first_page.setEnabled(false);
		ll_login.setOnClickListener(this);
		ll_register.setOnClickListener(this);
		bt_search.setOnClickListener(this);
		rl_study.setOnClickListener(this);
		rl_lvyou.setOnClickListener(this);
		rl_shiwu.setOnClickListener(this);
		rl_re_youxue.setOnClickListener(this);
		rl_song_youxue.setOnClickListener(this);

		ll_near_shop.setOnClickListener(this);
		ll_free_study.setOnClickListener(this);
		ll_value_ly.setOnClickListener(this);
		ll_convert_pro.setOnClickListener(this);
		bt_more.setOnClickListener(this);

		new AdvThread().start();// 获取广告数据
	}

	/**
	 * 处理控件点击
	 */
	@Override
	public void onClick(View v) {
		// The base class receives every click first. The MainActivity intent is prepared once and
		// reused by all tile branches.
		super.onClick(v);

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);

		// Each tile sets Constants.INDEX to a value from 2 to 5 and starts MainActivity. Different
		// buttons share values: rl_study and ll_free_study both set 3, and rl_song_youxue and
		// ll_near_shop both set 2.
		switch (v.getId()) {
		// Clears the online flag and resets Constants.shoppingCount to 0 locally, without
		// contacting the server, and closes the more-menu popup if it exists.
		case R.id.ll_take_out:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			Constants.accountOnline = false;
			Constants.shoppingCount = 0;
			break;
		case R.id.ll_near_shop:
			Constants.INDEX = 2;
			startActivity(intent);
			break;
		case R.id.ll_free_study:
			Constants.INDEX = 3;
			startActivity(intent);
			break;
		case R.id.ll_value_ly:
			Constants.INDEX = 4;
			startActivity(intent);
			break;
		case R.id.ll_convert_pro:
			Constants.INDEX = 5;
			startActivity(intent);
			break;
		case R.id.ll_login:
			// Login and register open only while offline; when online, the click does nothing.
			if (!Constants.accountOnline) {
				noLogin();
			}
			break;
		case R.id.ll_register:
			if (!Constants.accountOnline) {
				register();
			}
			break;
		case R.id.bt_search:

			// An empty field shows a toast. Any other text, including text that is only
			// whitespace, goes to SearchActivity as the "search" extra.
			String search = et_search.getText().toString();
			if (search != null && !search.equals("")) {
				Intent intent2 = new Intent();
				intent2.putExtra("search", search);
				intent2.setClass(this, SearchActivity.class);
				startActivity(intent2);
			} else {
				UIUtil.showToast("搜索内容不能为空");
			}
			break;
		case R.id.rl_study:

			Constants.INDEX = 3;
			startActivity(intent);
			break;
		case R.id.rl_lvyou:

			Constants.INDEX = 4;
			startActivity(intent);

			break;
		case R.id.rl_shiwu:

			Constants.INDEX = 5;
			startActivity(intent);
			break;
		case R.id.rl_re_youxue:

			// Recharge requires being online. Offline users are sent to the login screen instead.
			if (!Constants.accountOnline) {
				noLogin();
			} else {
				Intent intent2 = new Intent(this, RechargeActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.rl_song_youxue:

			Constants.INDEX = 2;
			startActivity(intent);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) is consumed to show the exit prompt.
		// Held-key repeats and all other keys go to the base class.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setDialog(R.string.exit_, true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 确认取消,确认时关闭所有页面
	 * 
	 * @param res
	 *            提示内容
	 * @param isExit
	 *            是否为退出提示
	 */

	private void setDialog(int res, final boolean isExit) {

		// Both callers share this dialog. "是" calls ControlActivity.closeAllActivity, and the
		// neutral cancel button only dismisses it.
		new AlertDialog.Builder(this).setTitle(R.string.pro_remind)
				.setMessage(res).setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						ControlActivity.closeAllActivity();
					}
				}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 不作任何操作
					}
				}).show();

	}

	/**
	 * 弹出对话框通知用户更新程序 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框 4.对话框show()出来
	 */
	private boolean updateDialogShow = false;

	/**
	 * Shows the prompt only while ControlActivity still holds a MainPageActivity. Confirming
	 * builds the notification, posts the start toast, removes the "second_enter" cache entry and
	 * starts an agent that saves apkUrl as youxue.apk under FrameApp.app.SdCardRoot.
	 * newVersionName must be set before the download ends, because showNotificationFinished
	 * rebuilds the file path from it.
	 */
	public void showUpdateDialog(long curTime) {

		// 基于可用的更新跟新逻辑
		if (ControlActivity.getActivity(MainPageActivity.class) != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alert = builder.create();

			alert.setIcon(R.drawable.yx_logo);
			alert.setTitle("提示");
			// When the server text is null or empty, the dialog falls back to the
			// please_update_remind string.
			if (newVersionText != null && !newVersionText.equals("")) {
				alert.setMessage(newVersionText);
			} else {
				alert.setMessage(getResources().getString(
						R.string.please_update_remind));
			}
			alert.setButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 设置升级状态
							beforeUpdate();
							// 提示开始下载
							myHandler.sendEmptyMessage(3);
							SharePCach.removeShareCach("second_enter");
							newVersionName = "youxue.apk";
							HttpThreadFileDownAgent httpThreadAgent = new HttpThreadFileDownAgent(
									listener, 0, null, apkUrl,
									FrameApp.app.SdCardRoot, newVersionName);

							httpThreadAgent.start();
						}
					});

			// Only "0" makes the update optional, letting the back key and a cancel button dismiss
			// it. Any other value, null included, makes the dialog non-cancellable with only the
			// confirm button.
			if ("0".equals(mustUpdateVersion)) {

				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							alert.dismiss();
						}
						// Returning false lets the dialog's own key handling continue after the
						// manual dismiss.
						return false;
					}
				});
				alert.setButton2(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alert.dismiss();
							}
						});
			}else{
				// 强制更新时对话框不可取消
				 alert.setCancelable(false);
			}

			alert.show();
		}

	}

	private void beforeUpdate() {
		// Must run before the agent reports progress, because showNotificationProcess and
		// showNotificationFinished use notiManager, viewUpdate and notification. The content
		// intent holds an empty Intent until showNotificationFinished replaces it with the install
		// intent.
		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		viewUpdate = new RemoteViews(getPackageName(),
				R.layout.update_version_notification_process);

		Intent intent = new Intent();
		pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// 获取属于当前Activity 的notification
		notification = new Notification();
		// 设置notification的一系列状态
		notification.icon = R.drawable.yx_logo; // 设置notification的图标
		notification.contentView = viewUpdate; // 设置notification显示的view
		notification.contentIntent = pIntent; // notification的意图
		notification.flags = Notification.FLAG_ONGOING_EVENT; // notification的标志ongoing事件
	}

	/**
	 * 显示Notification的进度,同时更新notification的进度
	 * 
	 * @param totalSize
	 *            文件的总大小
	 * @param hasDownSize
	 *            已经下载的文件大小
	 * @param id
	 *            notification的唯一标识
	 */
	private synchronized void showNotificationProcess(int totalSize, int hasDownSize, int id) {
		// Redraws at most once per 2000 ms, except that reaching the total always redraws so the
		// bar ends full. The percentage is computed in long; for example, 512 of 2048 bytes gives
		// 51200 / 2048 = 25. The method is synchronized because both the agent listener and
		// updateHandler call it, and the time check and the update must not interleave.
		long curTime = System.currentTimeMillis();
		if (hasDownSize >= totalSize || curTime - notifyProcessTime >= 2000) {
			notifyProcessTime = curTime;

			if (viewUpdate != null) {
				// 设置notification中progressbar的属性
				viewUpdate.setProgressBar(R.id.pb, totalSize, hasDownSize,
						false);
				// 设置textView显示的文字
				viewUpdate.setTextViewText(R.id.progress,
						getString(R.string.down_progress, (int) (hasDownSize * 100L
								/ totalSize)));
			}

			// 通知栏显示一个显示进度的notification
			if (notiManager != null && notification != null) {
				// 发送通知notification
				notiManager.notify(id, notification);
			}

		}

	}

	/**
	 * 升级时通知栏相关的对象
	 * 
	 */
	private NotificationManager notiManager = null;
	private RemoteViews viewUpdate = null;
	private Notification notification = null;
	private PendingIntent pIntent = null;
	/**
	 * Time of the last notification redraw, read and written only inside the synchronized
	 * showNotificationProcess.
	 */
	private long notifyProcessTime = 0;
	// 更新到新版本的下载完成后的新的版本名字
	private String newVersionName = null;
	boolean flag = true;
	/**
	 * Receives the UpdateProcessInfo posted by the listener and calls showNotificationProcess
	 * again on the main thread. Inside the 2 s window of the listener's own direct call, this
	 * repeat is skipped unless the download is complete.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新通知栏的下载进度
			UpdateProcessInfo upi = (UpdateProcessInfo) msg.obj;
			showNotificationProcess(upi.totalSize, upi.hasDownSize, upi.id);

		}

	};

	/**
	 * Status codes for the notification download. 1 reopens the update dialog and 3 shows the
	 * start toast. 4, 5 and 7 cancel notification 0, the id the listener uses, and then toast
	 * failure, cancellation or a missing SD card. Those branches rely on beforeUpdate having set
	 * notiManager.
	 */
	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				showUpdateDialog(123);
				break;
			// 开始下载
			case 3:
				Toast.makeText(getBaseContext(),
						getString(R.string.start_down), Toast.LENGTH_LONG)
						.show();
				break;
			// 下载文件过程中,出现Exception
			case 4:
				notiManager.cancel(0);
				// 通知用户下载失败
				Toast.makeText(getBaseContext(),
						getString(R.string.failure_down), Toast.LENGTH_LONG)
						.show();
				break;
			// 下载被取消
			case 5:
				notiManager.cancel(0);
				Toast.makeText(getBaseContext(),
						getString(R.string.cancel_down), Toast.LENGTH_LONG)
						.show();
				break;
			// 没有SD卡
			case 7:
				// 取消自己的notification
				notiManager.cancel(0);
				Toast.makeText(getBaseContext(),
						getString(R.string.failure_down_nosdcard),
						Toast.LENGTH_LONG).show();
				break;

			}

		}
	};

	private HttpThreadFileDownAgentListener listener = new HttpThreadFileDownAgentListener() {

		@Override
		public void doHttpProcess(int totalSize, int hasDownSize, int requestId,
				Object requestObject) {

			// For example, a call with 1000 of 4000 at t=0 redraws and records the time. The
			// posted copy reaches updateHandler moments later and is skipped, while a call at
			// t=2500 redraws again.
			showNotificationProcess(totalSize, hasDownSize, 0);
			UpdateProcessInfo upi = new UpdateProcessInfo();
			upi.totalSize = totalSize;
			upi.hasDownSize = hasDownSize;
			upi.id = 0;
			Message msg = new Message();
			msg.what = 0;
			msg.obj = upi;
			updateHandler.sendMessage(msg);

		}

		@Override
		public void doHttpFinished(int result, int requestId,
				Object requestObject) {

			// Maps the agent's result codes: 0 finished, 1 failed, 2 cancelled, 3 no SD card. The
			// three failure codes reach myHandler 500 ms later as 4, 5 and 7, and any other code
			// is ignored.
			switch (result) {
			// 请求文件下载完成
			case 0:
				// 显示下载完成的通知
				showNotificationFinished(0);
				break;
			// 下载失败
			case 1:
				myHandler.sendEmptyMessageDelayed(4, 500);
				break;
			// 下载被取消
			case 2:
				myHandler.sendEmptyMessageDelayed(5, 500);
				break;
			// 没有SD卡
			case 3:
				myHandler.sendEmptyMessageDelayed(7, 500);
				break;
			default:
				break;
			}
		}

		/**
		 * Notification显示正在进行中的HttpRequest已经完成
		 * 
		 * @param id
		 *            notification的唯一标识
		 */
		private void showNotificationFinished(int id) {
			// The file is checked with isPackageOfThisApp before any install notification. A
			// missing file or a different package name is reported as a download failure instead.
			File apkFile = new File(FrameApp.app.SdCardRoot + File.separator + newVersionName);
			if (!isPackageOfThisApp(apkFile)) {
				myHandler.sendEmptyMessageDelayed(4, 500);
				return;
			}
			RemoteViews viewFinished = new RemoteViews(getPackageName(),
					R.layout.update_version_notification_finish);

			// The time comes from FrameApp.app.getCurTime and is zero-padded; for example, 9 hours
			// and 5 minutes shows as "09:05".
			long time = FrameApp.app.getCurTime();
			Date date = new Date(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String hourString = hour < 10 ? "0" + hour : hour + "";
			String minuteString = minute < 10 ? "0" + minute : minute + "";
			// 设置textView显示的文字
			viewFinished.setTextViewText(R.id.time, hourString + ":"
					+ minuteString);
			// 设置notification的view,使其显示的文件下载完毕
			notification.contentView = viewFinished;
			// 安装apk
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");

			// FLAG_UPDATE_CURRENT with request code 0 makes the pending intent carry this install
			// intent's data. Clearing the flags lets the user dismiss the finished notification,
			// and reusing the same id replaces the progress notification.
			pIntent = PendingIntent.getActivity(MainPageActivity.this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.flags = 0; // 表示notification没有ongoing事件
			notification.contentIntent = pIntent;

			// 通知栏显示一个用户可以点击的notification
			notiManager.notify(id, notification);

		}

		/**
		 * 删除更新时的apk文件
		 * 
		 * @param dir
		 *            指定的文件夹
		 */
		@Override
		public void doDeleteAllOriginalFile(File dir) {

			// Deletes only the direct entries of dir, and does nothing when dir does not exist.
			if (dir.exists()) {
				File[] files = dir.listFiles();
				for (File f : files) {
					if (f.exists()) {
						f.delete();
					}
				}
			}

		}

	};

	/* 注销功能的Listener */
	CallServerListener fangwenListner = new CallServerListener() {

		@Override
		public void callServerSuccess(String result) {
			// One message is obtained per reply. A null or empty parsed map sends nothing, so the
			// screen shows no result for that reply.
			Message message = handler.obtainMessage();
			Map<String, String> map = JsonTools.toMap(result);
			if (map != null && !map.isEmpty()) {
				// Only the string "true" in "code" counts as success. Otherwise the server's
				// "message" is shown if present, else the loginfail1 string.
				String isCorrect = map.get("code");
				if ("true".equals(isCorrect)) { // 注销成功

					message.what = LOGINTURE;
					handler.sendMessage(message);

				} else {
					if (map.containsKey("message")) { // 注销失败,带服务器提示
						message.obj = map.get("message");
						message.what = LOGINFAIL;
						handler.sendMessage(message);
					} else {
						message.obj = getResources()
								.getString(R.string.loginfail1);
						message.what = LOGINFAIL;
						handler.sendMessage(message);
					}
				}
			}
		}

		@Override
		public void callServerException(Exception e) {
			// Both an exception and a network failure end up as the no_network toast in handler.
			handler.sendEmptyMessage(LOGINEXCEPTION);
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(LOGINNETEXCEPTION);

		}

		@Override
		public void callServerNologin() {

			// A not-logged-in reply goes to the inherited baseHandler, not to this page's handler.
			baseHandler.sendEmptyMessage(NOLOGIN);
		}

	};

	/**
	 * 用来获取广告条的线程
	 * 
	 */
	class AdvThread extends Thread {

		@Override
		public void run() {
			// Requests "ads" with two fixed arguments. The reply goes to advListner, which hands
			// results to handler.
			super.run();
			List<String> args = new ArrayList<String>();
			args.add("20");
			args.add("1");
			CallServer.callServerMethod("ads", args, advListner);
		}
	}

	CallServerListener advListner = new CallServerListener() {

		@Override
		public void callServerSuccess(String result) {
			// 返回AdsInfo数据类型
			D.w("--------------ads--------" + result);
			// Only a non-null parsed list is sent. A null result leaves the banner empty and sends
			// no message.
			Message message = handler.obtainMessage();
			List<AdsInfo> adsInfos = new ArrayList<AdsInfo>();
			adsInfos = JsonTools.toListBeanNoKey(result, AdsInfo.class);
			if (adsInfos != null) {
				message.obj = adsInfos;
				message.what = DOWNADSSUCCESS;
				handler.sendMessage(message);
			}
		}

		@Override
		public void callServerException(Exception e) {

			handler.sendEmptyMessage(LOGINEXCEPTION);
		}

		@Override
		public void callServerNetFail() {

			handler.sendEmptyMessage(LOGINNETEXCEPTION);

		}

		@Override
		public void callServerNologin() {
			handler.sendEmptyMessage(NOLOGIN);
		}

	};

	/**
	 * Stores each fix in the shared Constants.bdlocation and stops the client after the first
	 * non-null one.
	 */
	public class MyBaseLocationListner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 设置bdlocation的值
			Constants.bdlocation = location;
			if (Constants.bdlocation != null) {
				mLocationClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * 自定义的一个内部类,更新notification进度的线程中用到
	 */
	class UpdateProcessInfo {
		// 文件总共的大小,已经下载的大小,以及Notification的唯一标识
		public int totalSize;
		public int hasDownSize;
		public int id;
	}

	class CheckVersionThread extends Thread {

		@Override
		public void run() {
			// The 200 ms pause comes before the request. An interruption is swallowed and the
			// check still runs.
			try {
				sleep(200);
			} catch (InterruptedException e) {

			}
			// 连接Web服务器检查版本更信息
			CallServer.callServerMethod("gercode", null, CheckVersionListener);

		}

	}

	/**
	 * 注销的线程
	 */
	class FangwenLogout extends Thread {

		@Override
		public void run() {
			// Sends "logout" with one argument. fangwenListner turns the reply into handler
			// messages and marks the account offline on success.
			super.run();
			List<String> args = new ArrayList<String>();
			args.add("1");
			CallServer.callServerMethod("logout", args, fangwenListner);
		}
	}

	CallServerListener CheckVersionListener = new CallServerListener() {

		@Override
		public void callServerSuccess(String result) {

			// For example, a vercode of "12" with a local version of "10" stores url, text and
			// forceupdating and then posts UPDATA_CLIENT; an equal or lower code does nothing.
			Map<String, String> map = JsonTools.toMap(result);
			if (map != null) {
				int curVersionCode = 0;
				int serVersionCode = 0;
				// If vercode cannot be parsed, both codes stay 0 and no prompt appears. If only
				// the local version fails to parse, the server code is compared with 0.
				try {
					curVersionCode = Integer.parseInt(map.get("vercode"));

					// 防止出现Exception, 未发生Exception之前,这个值是0,
					// 至少这样可以再次避免不必要的提示
					serVersionCode = Integer.parseInt(FrameApp.userInfo
							.getVersion());
				} catch (NumberFormatException e) {

				}
				if (curVersionCode > serVersionCode) {
					apkUrl = map.get("url");
					newVersionText = map.get("text");
					mustUpdateVersion = map.get("forceupdating");
					handler.sendEmptyMessage(UPDATA_CLIENT);
				}
			}

		}

		// Failures during the version check are silent, so the page simply shows no update prompt.
		@Override
		public void callServerNetFail() {

		}

		@Override
		public void callServerNologin() {
		}

		@Override
		public void callServerException(Exception e) {

		}
	};

	/**
	 * 弹出对话框通知用户更新程序 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框 4.对话框show()出来
	 */

	protected void showUpdataDialog() {

		// This variant downloads through downLoadApk with the progress dialog instead of the
		// notification agent. updateDialogShow is true while it is showing and is reset on cancel.
		// With mustUpdateVersion "1", cancelling also finishes this activity, and the back key
		// cannot dismiss it.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(R.string.please_update);

		if (newVersionText != null && !newVersionText.equals("")) {
			builer.setMessage(newVersionText);
		} else {
			builer.setMessage(getResources().getString(
					R.string.please_update_remind));
		}
		builer.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 将updateDialogShow 设置为true.
						updateDialogShow = true;
						SharePCach.removeShareCach("second_enter");
						downLoadApk();

					}
				});
		builer.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("1".equals(mustUpdateVersion)) {
							// 强制更新时取消则关闭页面
							finish();
						}
						updateDialogShow = false;

					}
				});
		AlertDialog dialog = builer.create();

		// 对话框不可取消
		dialog.setCancelable(false);
		updateDialogShow = true;
		dialog.show();

	}

	protected void downLoadApk() {
		// The non-cancellable dialog stays up until the worker thread dismisses it after the
		// download and a 2000 ms pause. Any exception, or an APK with a different package name,
		// sends DOWN_ERROR to handler for a network_exception toast.
		pd.setMessage(getResources().getString(R.string.down_update));
		pd.setCancelable(false);
		pd.show();

		// 开启子线程下载apk
		new Thread() {
			public void run() {

				try {

					File file = CallServer
							.getFileFromServer(apkUrl, pd);
					sleep(2000);

					pd.dismiss();

					if (isPackageOfThisApp(file)) {
						installApk(file);
					} else {
						handler.sendEmptyMessage(DOWN_ERROR);
					}
				} catch (Exception e) {
					// 下载失败
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();

				}
			}

		}.start();

	}

	/**
	 * 判断下载的apk是否为本应用的安装包,同一包名的安装由系统校验签名
	 */
	private boolean isPackageOfThisApp(File file) {
		// Reads the archive's manifest with getPackageArchiveInfo and accepts it only when its
		// package name equals this app's. A null file, a missing file, an unreadable archive or a
		// null packageManager all give false.
		if (file == null || !file.exists() || packageManager == null) {
			return false;
		}
		PackageInfo info = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), 0);
		return info != null && getPackageName().equals(info.packageName);
	}

	protected void installApk(File file) {
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer
		// through a file URI.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");

		// 设置apk文件及其类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// The modulo maps gallery positions to dot indexes; for example, position 7 with 3 ads
		// selects dot 1. This listener is registered only after adsInfos has been set from a
		// non-null reply.
		mAdvNavPointFlowIndicator.setSeletion(position % adsInfos.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
