/*
 * Lists merchants for an area in a list inside a sliding drawer laid over a Baidu map, and lets
 * the user pick a province or city, page through results and see their own location. On create, a
 * cached location's city name is sent to the server as "getareaid" by GetCityThread, and the reply
 * becomes area_id before the first "nearbyshops" download. Without a cached city, the list loads
 * at once for area "0". Worker threads call CallServer, and their listeners post Messages to one
 * main-thread Handler, which fills ALLPRODUCTLIST, moves pageNum on and resets the tab views. List
 * results travel in Message.what and area lookups in arg1. Fields such as area_id, pageNum,
 * isNewDown and the bean lists are written on the main thread and read by the worker threads, or
 * the other way round.
 */
package com.welsarix.youxue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.NearbyShopsAdapter;
import com.welsarix.youxue.domain.AreaName;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.CityBean;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MerchantInfoDetailss;
import com.welsarix.youxue.domain.ProvinceBean;
import com.welsarix.youxue.domain.QuBean;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.wxapi.MerchantDetailsItemActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家ACTIVITY
 *
 */
@SuppressWarnings("deprecation")
public class NearbyShopsActivity extends BaseActivity {

    //下载成功
    private static final int DOWNSUCCESS = 0;
    //下载网络异常
    private static final int DOWNNETEXCEPTION = 1;
    //下载异常
    private static final int DOWNEXCEPTION = 2;
    //进行定位
    private static final int MYLOCSUCC = 10;
    private static final int MYLOCERROR = 11;
    //联动选择 下载成功
    private static final int DOWNCITYSUCCESS = 12;
    //定位结果
    protected static final int GETLOCSUCC = 59;
    /**
     * GETLOCSUCC and GETLOCFAIL are sent in what by MyBaseLocationListner with arg1 left at 0, so
     * they reach the what switch, which has no case for either; such messages only hide the
     * waiting panel.
     */
    protected static final int GETLOCFAIL = 60;
    /**
     * Holds the merchant list. It is opened at start, closed when the map tab is chosen, and
     * reopened by the first tab, the confirm button and the empty-reply cases.
     */
    private SlidingDrawer sliding;// 声明对象（抽屉对象）
    /**
     * Area picker panel. The second tab toggles it together with viewy, and isXian records whether
     * it is showing.
     */
    private LinearLayout fjsj_shengbg;// 声明条目布局对象
    private View viewy;
    private ImageView iv_fjsj;
    private ImageView iv_fj;// 顶部更多的图片
    private TextView tv_fjsj_b21;
    /**
     * The three tab rows: b11 reloads the current area and shows its name, b21 toggles the area
     * picker, and b31 shows the user's location on the map.
     */
    private RelativeLayout rl_fjsj_b11;
    private RelativeLayout rl_fjsj_b21;
    private RelativeLayout rl_fjsj_b31;
    private TextView tv_fjsj_b11;
    private TextView tv_fjsj_b31;
    private RelativeLayout shengRl;//省
    private RelativeLayout shiRl;//市
    private TextView shengTx;//省
    private TextView shiTx;//市
    private TextView quTx;//区
    private Button bt_fjsj;//确定
    /**
     * Filled only by the DOWNCITYSUCCESS handler case, from a List<AreaName> carried in msg.obj.
     */
    private List<AreaName> list_areAreaNames;//关于地区的数据

    /**
     * Area names are appended on each DOWNCITYSUCCESS and never cleared, so a second such message
     * adds duplicates.
     */
    private List<String> list_nameStrings;// 名称字符串集合
    private ArrayAdapter<String> areaNameAdapter;

    /**
     * Parsed again from shared preferences each time the province row is clicked. ProvinceAdapter
     * indexes it by row position.
     */
    private List<ProvinceBean> provinceBeans;
    /**
     * Written by CityThread's listener on the worker thread before it posts CITY_LIST_SUCCESS;
     * CityAdapter reads it only after the handler has received that message.
     */
    private List<CityBean> cityBeans;
    /**
     * Written by QuThread's listener before it posts QU_LIST_SUCCESS, then read by QuAdapter in
     * the dialog.
     */
    private List<QuBean> quBeans;
    /**
     * Starts at "1" and "0". Confirm overwrites provinceID with the picked province's area id when
     * no city was picked.
     */
    private String provinceID;
    private String cityID;
    private String qu_id;

    /**
     * Set by the province and city dialogs. The handler nulls the province and city picks after a
     * DOWNSUCCESS, 1000 or 2000 reply.
     */
    private ProvinceBean selectProvinceBean;
    private CityBean selectCityBean;
    private QuBean selectQuBean;

    /**
     * Inflated with its text view but never attached to a parent in this activity.
     */
    private View chengshi;
    private TextView tv_chengshi;
    private MapView mapView;
    /**
     * Taken from the cached location in create(). MyLocationListenner also overwrites it, but that
     * starts no lookup.
     */
    private String city_name;
    private LocationClient mLocClient;

    /**
     * These codes travel in arg1; the handler's what switch runs only for messages without one.
     */
    private final int CITY_LIST_SUCCESS = 300;
    private final int CITY_LIST_FAILURE = 301;
    private final int QU_LIST_SUCCESS = 400;
    private final int QU_LIST_FAILURE = 401;
    /**
     * CITY_ID_SUCCESS is the one arg1 code that also uses what: it carries the looked-up area id
     * as an int.
     */
    private final int CITY_ID_SUCCESS = 500;


    // 商家列表数据
    private List<MerchantInfoDetailss> ALLPRODUCTLIST;
    /**
     * Created on the first DOWNSUCCESS together with the footer; after that, only
     * notifyDataSetChanged is called, because the list it wraps is changed in place.
     */
    private NearbyShopsAdapter nearbyShopsAdapter;
    // 关于地区的数据分为市和省
    private List<AreaName> list_shiAreaNames;
    /**
     * Which of these two receives a DOWNCITYSUCCESS list depends on cheng_id.
     */
    private List<AreaName> list_shengAreaNames;

    private String current_sort_id = "1";
    /**
     * Page sent with each request. A new download resets it to 1 on reply, and a full page of 5
     * moves it on: a first reply of 5 items sets it to 2, so the more button asks for page 2; a
     * reply of 3 leaves it at 2 and hides the button.
     */
    private int pageNum = 1;
    private int pageSize = 5;
    /**
     * Sent as the item count of each request. The handler's full-page checks compare against the
     * literal 5, which matches this value.
     */
    private int account = 5;// 每次加载多少条数据


    /**
     * Hidden at the start of every handler message, whatever its code.
     */
    private LinearLayout ll_pb_waiting;
    /**
     * Footer holding btn_more. It is added to the list once, before the adapter is set, on the
     * first successful download.
     */
    private View view;
    private Button btn_more;// 更多的按钮
    /**
     * Spinner shown while the city list loads. The CITY_LIST_* and QU_LIST_* handler cases dismiss
     * it.
     */
    private ProgressDialog pd;
    private ListView lv_fjsj;

    /**
     * Created and started by StartGetLocation, with myListener as its receiver.
     */
    protected LocationClient mLocationClient;
    protected Vibrator mVibrator;

    // 定义接收百度地图的对象
    public MyLocationListenner myListener = new MyLocationListenner();

    // 定位起始的经度和纬度
    private double startLatitude = 0.0;
    private double startLongitude = 0.0;

    private ImageView iv_fja;  //地址查询指示箭头
    private ImageView iv_fjb;  //地址查询指示图标
    private boolean isMapView = false;
    private boolean isLocation = false;
    /**
     * Area id of the last picked city. The city dialog and confirm copy it into area_id.
     */
    private String city_id = null;
    /**
     * Chooses which list DOWNCITYSUCCESS stores into: 1 for provinces, 2 for cities. The shown
     * code never changes it from 1.
     */
    private int cheng_id = 1;
    private TextView tv_wbx;
    private TextView tv_ybx;
    /**
     * True while the area picker panel is shown. The second tab toggles it, and every other tab
     * action clears it.
     */
    private boolean isXian = false;

    // 定义百度地图的管理类
    BMapManager mBMapMan = null;
    /**
     * Active tab, compared with firstState, secondState and thirdState (0, 1, 2). A click on the
     * first or third tab while it is already active does nothing; the second tab always runs.
     */
    private int currentSelect = 0;
    private int firstState = 0;
    private int secondState = 1;
    private int thirdState = 2;
    /**
     * First request parameter; "0" lists the whole country. Written by the GetCityThread reply, by
     * the city dialog, by confirm, and by the one-time retry in case 1000.
     */
    private String area_id = "0";
    /**
     * True only between a CITY_ID_SUCCESS download start and the next list reply. An empty reply
     * (1000) while it is true retries once with area "0".
     */
    private boolean isFirst = false;
    /**
     * When true, the next list reply replaces ALLPRODUCTLIST instead of appending to it. The
     * handler clears it after using it, so a later downMore appends.
     */
    private boolean isNewDown;// 是否是新的下载动作

    /**
     * create() starts the first download or city lookup on a worker thread. Its reply goes through
     * the handler on this main thread, so it is handled only after onCreate returns and the views
     * and pd exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_shops);

        create();
        adapterViewOnclick();
        // Only the city and district list flows show pd.
        pd = new ProgressDialog(this);
        pd.setMessage("加载中...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Starts the application-wide map manager while this screen is visible, paired with stop() in
     * onPause.
     */
    @Override
    protected void onResume() {
        if (FrameApp.app.mBMapMan != null) {
            FrameApp.app.mBMapMan.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (FrameApp.app.mBMapMan != null) {
            FrameApp.app.mBMapMan.stop();
        }
        super.onPause();
    }

    /**
     * Finds and wires the views and starts the first request. That request's reply is handled
     * later on the main thread, so starting it before the lookups below is harmless.
     */
    public void create() {

        // The area-id lookup starts only when a location was cached earlier. Without one, the
        // whole country ("0") is listed.
        if (Constants.bdlocation != null)
            city_name = Constants.bdlocation.getCity();
        if (city_name != null)
            new GetCityThread(city_name).start();
        else
            downWinPrizeInfo();


        rl_fjsj_b11 = (RelativeLayout) findViewById(R.id.rl_fjsj_b11);
        rl_fjsj_b21 = (RelativeLayout) findViewById(R.id.rl_fjsj_b21);
        rl_fjsj_b31 = (RelativeLayout) findViewById(R.id.rl_fjsj_b31);
        tv_fjsj_b11 = (TextView) findViewById(R.id.tv_fjsj_b11);
        tv_fjsj_b21 = (TextView) findViewById(R.id.tv_fjsj_b21);
        tv_fjsj_b31 = (TextView) findViewById(R.id.tv_fjsj_b31);

        if (city_name != null) {
            // Drops the last character of the city name for the tab label, so a four-character
            // name shows its first three. GetCityThread trims the name the same way before sending
            // it.
            tv_fjsj_b11.setText(city_name.substring(0, city_name.length() - 1));
        }

        iv_fj = (ImageView) findViewById(R.id.iv_fj);//顶级显示的图片
        iv_fja = (ImageView) findViewById(R.id.iv_fja);
        iv_fjb = (ImageView) findViewById(R.id.iv_fjb);

        bt_fjsj = (Button) findViewById(R.id.bt_fjsj);//确定按钮
        fjsj_shengbg = (LinearLayout) findViewById(R.id.fjsj_shengbg);// 省会下拉列表
        viewy = findViewById(R.id.viewy);

        mapView = (MapView) findViewById(R.id.bv_fjsj);

        chengshi = LayoutInflater.from(this).inflate(R.layout.fjsjcs_item, null);
        tv_chengshi = (TextView) chengshi.findViewById(R.id.tv_chengshi);

        // GeoPoint takes microdegrees, so 39915000 and 116404000 are 39.915 and 116.404 degrees.
        // This fixed centre stays until a location is drawn.
        MapController mMapController = mapView.getController();
        GeoPoint point = new GeoPoint(39915000, 116404000);// 北京地標
        mMapController.setCenter(point);// 设置地图中心点
        mMapController.setZoom(12);// 设置地图zoom级别

        sliding = (SlidingDrawer) findViewById(R.id.sliding);// 找到布局中的SlidingDrawer
        // Opened at start so the list is visible over the map.
        sliding.open();


        lv_fjsj = (ListView) findViewById(R.id.lv_fjsj);
        iv_fjsj = (ImageView) findViewById(R.id.iv_fjsj);

        // The adapter is built on this same list object, so the handler always clears and adds in
        // place rather than replacing it.
        ALLPRODUCTLIST = new ArrayList<MerchantInfoDetailss>();

        // 地区名称的集合
        list_nameStrings = new ArrayList<String>();

        ll_pb_waiting = (LinearLayout) findViewById(R.id.ll_pb_waiting);

        lv_fjsj = (ListView) findViewById(R.id.lv_fjsj);
        // The more button lives in this footer, so its click listener is set here, before the
        // footer is attached.
        view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
        btn_more = (Button) view.findViewById(R.id.btn_more);


        // The activity is the click listener for every row and button, and onClick routes by view
        // id.
        btn_more.setOnClickListener(this);
        rl_fjsj_b11.setOnClickListener(this);
        rl_fjsj_b21.setOnClickListener(this);
        rl_fjsj_b31.setOnClickListener(this);

        shengRl = (RelativeLayout) findViewById(R.id.fl_sheng);
        shiRl = (RelativeLayout) findViewById(R.id.fl_shi);
        shengTx = (TextView) findViewById(R.id.fl_sheng_text);
        shiTx = (TextView) findViewById(R.id.fl_shi_text);
        quTx = (TextView) findViewById(R.id.fl_qu_text);

        // Empty labels are what the city row tests to decide whether a province was picked.
        shengTx.setText("");
        shiTx.setText("");
        quTx.setText("");

        provinceID = "1";//第一个省的ID
        cityID = "0";

        shengRl.setOnClickListener(this);
        shiRl.setOnClickListener(this);
        bt_fjsj.setOnClickListener(this);

    }


    /**
     * Routes clicks by view id. The province and city rows load lists and open dialogs, confirm
     * turns the picks into area_id and reloads, the footer fetches the next page, and the three
     * tab rows switch tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_sheng:
                // A new province makes the old city pick meaningless, so the city pick and the
                // city and district labels are cleared.
                getProvinceList();
                selectCityBean = null;
                shiTx.setText("");
                quTx.setText("");
                break;
            case R.id.fl_shi:
                // Needs both a province label and a province bean. pd stays up until the handler
                // receives CITY_LIST_SUCCESS or CITY_LIST_FAILURE.
                if (!shengTx.getText().toString().trim().equals("") && selectProvinceBean != null) {
                    quTx.setText("");
                    CityThread cityThread = new CityThread(selectProvinceBean.getArea_id());
                    cityThread.start();
                    pd.show();
                } else {
                    UIUtil.showToast("请先选择省份信息");
                }
                break;
            case R.id.bt_fjsj:
                // Confirm hides the picker and clears all three labels before the picks are read,
                // so the dialog state is reset for the next choice.
                if (!sliding.isOpened())
                    sliding.animateOpen();//打开布局
                isXian = false;
                fjsj_shengbg.setVisibility(View.GONE);
                viewy.setVisibility(View.GONE);
                shengTx.setText("");
                shiTx.setText("");
                quTx.setText("");
                // A chosen city wins over its province. With neither chosen, the query covers the
                // whole country ("0"). The handler clears both selections after a success, empty or
                // rejected reply, so each confirm needs fresh picks.
                if (selectCityBean != null) {
                    city_id = selectCityBean.getArea_id();
                    area_id = city_id;
                } else if (selectProvinceBean != null) {
                    provinceID = selectProvinceBean.getArea_id();
                    area_id = provinceID;
                } else {
                    area_id = "0";
                }
                // For other ids, the tab label keeps the name the dialog already set.
                if ("0".equals(area_id)) {
                    tv_fjsj_b11.setText("全国");
                }
                // downWinPrizeInfo marks a new download, so the reply replaces the list.
                downWinPrizeInfo();
                break;
            case R.id.btn_more:
                downMore();
                break;
            case R.id.rl_fjsj_b11:
                // Reloads the current area_id from the first page and shows the list, restoring
                // the first tab's colours and arrows.
                if (firstState != currentSelect) {
                    currentSelect = firstState;
                    if (!sliding.isOpened())
                        sliding.animateOpen();//打开布局
                    fjsj_shengbg.setVisibility(View.GONE);
                    viewy.setVisibility(View.GONE);
                    isXian = false;
                    current_sort_id = String.valueOf(1);
                    iv_fj.setVisibility(View.VISIBLE);
                    iv_fja.setVisibility(View.GONE);
                    iv_fjb.setVisibility(View.GONE);
                    tv_fjsj_b11.setTextColor(Color.WHITE);
                    tv_fjsj_b21.setTextColor(Color.BLACK);
                    tv_fjsj_b31.setTextColor(Color.BLACK);
                    tv_fjsj_b11.setEnabled(true);
                    tv_fjsj_b21.setEnabled(false);
                    tv_fjsj_b31.setEnabled(false);

                    isNewDown = true;
                    pageNum = 1;
                    downWinPrizeInfo();
                }
                break;
            case R.id.rl_fjsj_b21:
                // Only toggles the area picker and resets paging. No download starts here; the
                // confirm button starts it.
                currentSelect = secondState;
                iv_fj.setVisibility(View.GONE);
                iv_fja.setVisibility(View.VISIBLE);
                iv_fjb.setVisibility(View.GONE);
                tv_fjsj_b11.setTextColor(Color.BLACK);
                tv_fjsj_b11.setEnabled(false);
                tv_fjsj_b21.setTextColor(Color.WHITE);
                tv_fjsj_b21.setEnabled(true);
                tv_fjsj_b31.setTextColor(Color.BLACK);
                tv_fjsj_b31.setEnabled(false);

                current_sort_id = String.valueOf(2);
                viewy.setClickable(true);
                if (!isXian) {
                    fjsj_shengbg.setVisibility(View.VISIBLE);
                    viewy.setVisibility(View.VISIBLE);
                    isXian = true;
                } else {
                    fjsj_shengbg.setVisibility(View.GONE);
                    viewy.setVisibility(View.GONE);
                    isXian = false;
                }
                isNewDown = true;
                pageNum = 1;

                tv_fjsj_b11.setEnabled(false);
                tv_fjsj_b21.setEnabled(true);
                tv_fjsj_b31.setEnabled(false);

                break;
            case R.id.rl_fjsj_b31:
                // Shows the location on the map and closes the drawer to reveal it. Without a
                // cached location, showMyLocation returns at once and the start coordinates stay
                // unchanged.
                if (currentSelect != thirdState) {
                    currentSelect = thirdState;

                    showMyLocation();

                    Log.i("result", "关闭");
                    if (sliding.isOpened())
                        sliding.animateClose();
                    fjsj_shengbg.setVisibility(View.GONE);
                    viewy.setVisibility(View.GONE);
                    isXian = false;
                    iv_fj.setVisibility(View.GONE);
                    iv_fja.setVisibility(View.GONE);
                    iv_fjb.setVisibility(View.VISIBLE);

                    tv_fjsj_b11.setTextColor(Color.BLACK);
                    tv_fjsj_b21.setTextColor(Color.BLACK);
                    tv_fjsj_b31.setTextColor(Color.WHITE);
                    tv_fjsj_b11.setEnabled(false);
                    tv_fjsj_b21.setEnabled(false);
                    tv_fjsj_b31.setEnabled(true);
                    current_sort_id = String.valueOf(2);

                    // Stored for getMyLocationPoint.
                    if (Constants.bdlocation != null) {
                        startLatitude = Constants.bdlocation.getLatitude();
                        startLongitude = Constants.bdlocation.getLongitude();
                    }
                }
                break;
        }
    }

    /**
     * 获取省的列表
     */
    private void getProvinceList() {
        // The province list is read as cached JSON from the "province" preferences under key
        // "url". An empty string is the default, and the dialog opens only when parsing yields a
        // non-null list.
        SharedPreferences sf = getSharedPreferences("province", Activity.MODE_WORLD_READABLE);
        String result = sf.getString("url", "");
        provinceBeans = JsonTools.toListBeanNoKey(result, ProvinceBean.class);
        if (provinceBeans != null)
            createProvinceDialog();
    }

    /**
     * 创建省的列表
     */
    private void createProvinceDialog() {
        // Unlike the city dialog, a province pick does not change area_id; confirm copies it there
        // when no city was picked.
        final Dialog dialog = new Dialog(this);
        // 设置标题拦为“请选择”
        dialog.setTitle("请选择");
        View view = LayoutInflater.from(this).inflate(R.layout.district_dialog, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 省市区的列表
        ListView listView = (ListView) view.findViewById(R.id.area_dialog);
        listView.setAdapter(new ProvinceAdapter());
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // 获取被点击的省的实体类
                selectProvinceBean = provinceBeans.get(position);
                if (selectProvinceBean != null) {
                    D.w("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&" + area_id);
                }
                shengTx.setText(selectProvinceBean.getArea_name());// 给TextView赋值地区
                tv_fjsj_b11.setText(selectProvinceBean.getArea_name());
                dialog.dismiss();
            }
        });
        dialog.addContentView(view, params);
        dialog.show();
    }

    /**
     * Each call adds a new overlay without removing earlier ones; showTargetPosition clears them
     * all. Degrees are scaled by 1e6 for GeoPoint, so latitude 39.9 becomes 39900000, with the
     * fraction truncated by the int cast.
     */
    private void showMyLocation() {
        // 尚未定位时无法显示位置
        if (Constants.bdlocation == null) {
            return;
        }
        LocationData locData;
        MyLocationOverlay myLocationOverlay;
        myLocationOverlay = new MyLocationOverlay(mapView);
        locData = new LocationData();
        locData.latitude = Constants.bdlocation.getLatitude();
        locData.longitude = Constants.bdlocation.getLongitude();
        myLocationOverlay.setData(locData);
        mapView.getOverlays().add(myLocationOverlay);
        mapView.refresh();
        mapView.getController().animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));

    }

    /**
     * 区的creat func
     */
    private void createQuDialog() {
        // Opened by the QU_LIST_SUCCESS handler case. A pick sets qu_id and the district label;
        // the list request sends only area_id.
        final Dialog dialog = new Dialog(this);
        // 设置标题拦为“请选择”
        dialog.setTitle("请选择");
        View view = LayoutInflater.from(this).inflate(R.layout.district_dialog, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 省市区的列表
        ListView listView = (ListView) view.findViewById(R.id.area_dialog);
        listView.setAdapter(new QuAdapter());
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                selectQuBean = quBeans.get(position);

                quTx.setText(selectQuBean.getArea_name());
                qu_id = selectQuBean.getArea_id();
                D.w("------------------qu_id------------------" + "" + qu_id);
                dialog.dismiss();

            }
        });
        dialog.addContentView(view, params);
        dialog.show();
    }

    /**
     * 市的creat func
     */
    private void createCityDialog() {
        // Opened by the CITY_LIST_SUCCESS handler case after CityThread has filled cityBeans.
        final Dialog dialog = new Dialog(this);
        // 设置标题拦为“请选择”
        dialog.setTitle("请选择");
        View view = LayoutInflater.from(this).inflate(R.layout.district_dialog, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 省市区的列表
        ListView listView = (ListView) view.findViewById(R.id.area_dialog);
        listView.setAdapter(new CityAdapter());
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                if (selectProvinceBean != null) {
                    D.w("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&8888888888888888888888" + area_id);
                }
                // Picking a city sets area_id at once; confirm lists this city.
                selectCityBean = cityBeans.get(position);

                shiTx.setText(selectCityBean.getArea_name());
                tv_fjsj_b11.setText(selectCityBean.getArea_name());
                city_id = selectCityBean.getArea_id();
                area_id = city_id;
                dialog.dismiss();
            }
        });
        dialog.addContentView(view, params);
        dialog.show();
    }

    /**
     * 省的适配器
     */
    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinceBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return provinceBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only newly inflated rows are looked up; recycled rows take their holder from the
            // tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NearbyShopsActivity.this).inflate(R.layout.district_adapter, null);
                viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.area_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 根据条目位置获取省的实体类
            ProvinceBean bean = provinceBeans.get(position);
            viewHolder.nameTxt.setText(bean.getArea_name());
            return convertView;
        }

    }

    /**
     * 区的适配器
     */
    class QuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return quBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return quBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NearbyShopsActivity.this).inflate(R.layout.district_adapter, null);
                viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.area_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 根据条目位置获取区的实体类
            QuBean bean = quBeans.get(position);
            viewHolder.nameTxt.setText(bean.getArea_name());
            return convertView;
        }

    }

    /**
     * 市的适配器
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cityBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return cityBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NearbyShopsActivity.this).inflate(R.layout.district_adapter, null);
                viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.area_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 根据条目位置获取市的实体类
            CityBean bean = cityBeans.get(position);
            viewHolder.nameTxt.setText(bean.getArea_name());
            return convertView;
        }

    }


    /**
     * Opens merchant details with the merchant's "id" and "image" as extras. The item comes from
     * parent.getAdapter(), which, once the footer is added, is the list view's wrapping adapter,
     * so positions match the visible rows.
     */
    private void adapterViewOnclick() {
        lv_fjsj.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MerchantInfoDetailss merchantInfo = (MerchantInfoDetailss) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("id", merchantInfo.getMerchant_id());
                intent.putExtra("image", merchantInfo.getMerchant_showimg());
                intent.setClass(NearbyShopsActivity.this, MerchantDetailsItemActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Caches the name text view of one area row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameTxt;
    }

    /**
     * 更多的下载
     */
    private void downMore() {
        // 判断是否有网络可用
        if (JudgeNetwork.isNetWorkAvailable()) {
            //按钮不可用，防止重复点击
            btn_more.setEnabled(false);
            btn_more.setText(R.string.please_wait);

            new DownWinPrizeThread().start();
        }
    }

    /**
     * 更多的下载结束
     */
    private void downMoreFinish() {
        btn_more.setEnabled(true);
        btn_more.setText(R.string.click_more);
    }

    /**
     * 下载商家信息
     */
    private void downWinPrizeInfo() {
        isNewDown = true;
        // 判断是否有网络可用
        if (JudgeNetwork.isNetWorkAvailable()) {
            new DownWinPrizeThread().start();
        }
    }

    /**
     * 下载附近商家的线程
     */
    class DownWinPrizeThread extends Thread {

        @Override
        public void run() {
            List<String> list = new ArrayList<String>();
            list.add(area_id);
            list.add(pageNum + "");
            list.add(account + "");
            list.add(1 + "");
            CallServer.callServerMethod("nearbyshops", list, DownWinPrizeListener);
        }
    }

    /**
     * Turns the "nearbyshops" reply into what codes: DOWNSUCCESS with the parsed list when code is
     * "true" and merchantinfo parses to a non-empty list; 1000 when code is "true" but the list is
     * null or empty; and 2000 otherwise. A JSONException, for example from a missing key, posts
     * nothing.
     */
    CallServerListener DownWinPrizeListener = new CallServerListener() {

        @Override
        public void callServerSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A new Message has arg1 0, so these codes reach the handler's what switch.
                Message message = new Message();

                if (jsonObject.getString("code").equals("true") && !jsonObject.getString("merchantinfo").equals("")) {
                    List<MerchantInfoDetailss> list_product = JsonTools.toListBean(result, MerchantInfoDetailss.class, "merchantinfo");
                    if (list_product != null && list_product.size() != 0) {
                        message.what = DOWNSUCCESS;
                        message.obj = list_product;
                        handler.sendMessage(message);
                    } else {
                        message.what = 1000;
                        handler.sendMessage(message);
                    }
                } else {
                    message.what = 2000;
                    handler.sendMessage(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void callServerNologin() {
        }

        @Override
        public void callServerNetFail() {
        }

        @Override
        public void callServerException(Exception e) {
        }


    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ll_pb_waiting.setVisibility(View.GONE);
            // Two switches route each message. what carries the merchant-list results
            // (DOWNSUCCESS, 1000, 2000). arg1 carries the area lookups (CITY_LIST_*, QU_LIST_*,
            // CITY_ID_SUCCESS), whose what (0, or the area id) is no list result. The waiting
            // panel is hidden for every message.
            switch (msg.arg1 == 0 ? msg.what : -1) {

                case DOWNSUCCESS://下载成功
                {
                    // Any successful reply ends the first-load retry window.
                    if (isFirst) {
                        isFirst = false;
                    }
                    selectProvinceBean = null;
                    selectCityBean = null;

                    List<MerchantInfoDetailss> list = (List<MerchantInfoDetailss>) msg.obj;

                    // Holds only the latest page, not the accumulated list.
                    Constants.listMerchantInfos = list;

                    // A new download starts from page 1, so earlier pages are dropped before this
                    // reply is added.
                    if (isNewDown) {
                        pageNum = 1;
                        ALLPRODUCTLIST.clear();
                    }
                    // A full page of 5 suggests more remain, so the next request asks for the
                    // following page; a shorter page keeps pageNum where it is.
                    if (list != null && list.size() == 5) {
                        pageNum++;
                    }

                    if (list != null) {
                        ALLPRODUCTLIST.addAll(list);
                    }

                    // The footer has to be added before setAdapter, so both happen together on the
                    // first reply.
                    if (nearbyShopsAdapter == null) {
                        nearbyShopsAdapter = new NearbyShopsAdapter(NearbyShopsActivity.this, ALLPRODUCTLIST);
                        lv_fjsj.addFooterView(view);
                        lv_fjsj.setAdapter(nearbyShopsAdapter);
                    } else {
                        nearbyShopsAdapter.notifyDataSetChanged();
                    }

                    if (isNewDown) {
                        lv_fjsj.setSelection(0);
                        isNewDown = false;
                    }
                    // Fewer than 5 items means the last page, so the more button is hidden.
                    if (list != null) {
                        if (list.size() < 5)
                            btn_more.setVisibility(View.GONE);
                        else
                            btn_more.setVisibility(View.VISIBLE);
                    }

                    downMoreFinish();
                    break;
                }
                // Clears the list only for a new download; a failed "more" keeps the pages already
                // shown.
                case DOWNNETEXCEPTION://下载网络异常
                {
                    downMoreFinish();
                    if (isNewDown) {
                        pageNum = 1;
                        ALLPRODUCTLIST.clear();
                        if (nearbyShopsAdapter != null) {
                            nearbyShopsAdapter.notifyDataSetChanged();
                        }
                        isNewDown = false;
                    }
                    break;
                }
                case DOWNEXCEPTION://下载异常
                {
                    downMoreFinish();
                    if (isNewDown) {
                        pageNum = 1;
                        ALLPRODUCTLIST.clear();
                        if (nearbyShopsAdapter != null) {
                            nearbyShopsAdapter.notifyDataSetChanged();
                        }
                        isNewDown = false;
                    }
                    break;
                }
                // Collects the area names into an ArrayAdapter and stores the list as provinces or
                // cities according to cheng_id.
                case DOWNCITYSUCCESS://联想列表加载成功
                {
                    // 返回地区数据
                    list_areAreaNames = (List<AreaName>) msg.obj;
                    // 如果集合们不为空
                    if (list_areAreaNames != null) {
                        for (int i = 0; i < list_areAreaNames.size(); i++) {
                            list_nameStrings.add(list_areAreaNames.get(i).getArea_name());
                        }
                        D.w("********************" + list_nameStrings.get(1));
                        areaNameAdapter = new ArrayAdapter<String>(NearbyShopsActivity.this, R.layout.fjsjcs_item, list_nameStrings);
                        if (cheng_id == 1) {
                            list_shengAreaNames = list_areAreaNames;
                        } else if (cheng_id == 2) {
                            list_shiAreaNames = list_areAreaNames;
                        }
                    }
                    break;
                }
                // No merchants in the area: the first tab is shown again, and the toast appears
                // only for a new download, not for an empty "more" page.
                case 1000:
                    selectCityBean = null;
                    selectProvinceBean = null;
                    btn_more.setVisibility(View.GONE);
                    downMoreFinish();
                    if (isNewDown) {
                        pageNum = 1;
                        ALLPRODUCTLIST.clear();
                        if (nearbyShopsAdapter != null) {
                            nearbyShopsAdapter.notifyDataSetChanged();
                        }
                        isNewDown = false;
                        UIUtil.showToast("暂无相关地区的商户信息");
                    }
                    currentSelect = firstState;
                    if (!sliding.isOpened())
                        sliding.animateOpen();//打开布局
                    fjsj_shengbg.setVisibility(View.GONE);
                    viewy.setVisibility(View.GONE);
                    isXian = false;
                    current_sort_id = String.valueOf(1);
                    iv_fj.setVisibility(View.VISIBLE);
                    iv_fja.setVisibility(View.GONE);
                    iv_fjb.setVisibility(View.GONE);
                    tv_fjsj_b11.setTextColor(Color.WHITE);
                    tv_fjsj_b21.setTextColor(Color.BLACK);
                    tv_fjsj_b31.setTextColor(Color.BLACK);
                    tv_fjsj_b11.setEnabled(true);
                    tv_fjsj_b21.setEnabled(false);
                    tv_fjsj_b31.setEnabled(false);

                    // Retries once for the whole country when the located city had no merchants.
                    // With city id 123 giving an empty reply, area_id becomes "0" and a new
                    // request starts; isFirst is then false, so a second empty reply stops here.
                    if (isFirst && !"0".equals(area_id)) {
                        area_id = "0";
                        new DownWinPrizeThread().start();
                    }

                    if (isFirst) {
                        isFirst = false;
                    }
                    break;
                // Server rejected the request or sent an empty merchantinfo: the same reset as
                // 1000, without the whole-country retry.
                case 2000:
                    selectCityBean = null;
                    selectProvinceBean = null;
                    btn_more.setVisibility(View.GONE);
                    downMoreFinish();
                    if (isNewDown) {
                        pageNum = 1;
                        ALLPRODUCTLIST.clear();
                        if (nearbyShopsAdapter != null) {
                            nearbyShopsAdapter.notifyDataSetChanged();
                        }
                        isNewDown = false;
                        UIUtil.showToast("暂无相关地区的商户信息");
                    }
                    currentSelect = firstState;
                    if (!sliding.isOpened())
                        sliding.animateOpen();//打开布局
                    fjsj_shengbg.setVisibility(View.GONE);
                    viewy.setVisibility(View.GONE);
                    isXian = false;
                    current_sort_id = String.valueOf(1);
                    iv_fj.setVisibility(View.VISIBLE);
                    iv_fja.setVisibility(View.GONE);
                    iv_fjb.setVisibility(View.GONE);
                    tv_fjsj_b11.setTextColor(Color.WHITE);
                    tv_fjsj_b21.setTextColor(Color.BLACK);
                    tv_fjsj_b31.setTextColor(Color.BLACK);
                    tv_fjsj_b11.setEnabled(true);
                    tv_fjsj_b21.setEnabled(false);
                    tv_fjsj_b31.setEnabled(false);
                    break;
            }
            // Area lookup results, keyed by arg1. Zero matches no case, so list results pass
            // through.
            switch (msg.arg1) {
                case CITY_LIST_SUCCESS:
                    // Skips the dialog if the activity has already been destroyed by the time the
                    // reply arrives.
                    if (!NearbyShopsActivity.this.isDestroyed()) {
                        pd.dismiss();
                        createCityDialog();
                    }
                    break;
                case CITY_LIST_FAILURE:
                    pd.dismiss();
                    UIUtil.showToast("加载失败");
                    // After a failed city list, the merchant list reloads for the current area_id.
                    downWinPrizeInfo();
                    break;
                case QU_LIST_SUCCESS:
                    if (!NearbyShopsActivity.this.isDestroyed()) {
                        pd.dismiss();
                        createQuDialog();
                    }
                    break;
                case QU_LIST_FAILURE:
                    pd.dismiss();
                    UIUtil.showToast("加载失败");
                    break;
                case CITY_ID_SUCCESS:
                    if (!NearbyShopsActivity.this.isDestroyed()) {
                        isFirst = true;
                        // The id arrives as an int in what; 0 becomes "0", the whole country.
                        area_id = String.valueOf(msg.what);
                        downWinPrizeInfo();
                    }
                    break;
            }
        }

    };

    /**
     * 定义百度地图的监听者
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationData locData = null;
            if (location != null) {
                // 起始点定位
                MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);
                locData = new LocationData();
                // 调用百度地图覆盖层,并将其添加到覆盖层结合
                mapView.getOverlays().add(myLocationOverlay);
                locData.latitude = location.getLatitude();
                locData.longitude = location.getLongitude();
                city_name = location.getCity();
                locData.accuracy = 0.0f;
                locData.direction = location.getDerect();
                locData.direction = 2.0f;
                myLocationOverlay.setData(locData);

                mapView.refresh();

                mapView.getController().animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * 获取地址网络数据
     */
    protected void StartGetLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        // 调用LocationClient的start()方法,便可发起定位请求
        mLocationClient.start();
    }

    /**
     * Adds an overlay at the stored start point, which is 0.0, 0.0 until the map tab has copied a
     * cached location. The map is not refreshed here.
     */
    public void getMyLocationPoint() {
        MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);
        LocationData locData = new LocationData();
        locData.latitude = startLatitude;
        locData.longitude = startLongitude;
        locData.direction = 2.0f;
        myLocationOverlay.setData(locData);
        mapView.getOverlays().add(myLocationOverlay);
    }

    // 清除地图覆盖层
    public void showTargetPosition() {
        getResources().getDrawable(R.drawable.icon_marka);
        if (mapView.getOverlays() != null) {
            mapView.getOverlays().clear();
        }
    }

    /**
     * 获取市的网络数据
     */
    class CityThread extends Thread {
        private CallServerListener listener = new CallServerListener() {

            @Override
            public void callServerSuccess(String result) {
                Log.i("result", result);
                // Stored before posting, so the handler's dialog sees the new list.
                cityBeans = JsonTools.toListBeanNoKey(result, CityBean.class);
                if (cityBeans != null) {
                    Message msg = Message.obtain();
                    msg.arg1 = CITY_LIST_SUCCESS;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void callServerNologin() {
                Message msg = Message.obtain();
                msg.arg1 = CITY_LIST_FAILURE;
                handler.sendMessage(msg);
            }

            @Override
            public void callServerNetFail() {
                Message msg = Message.obtain();
                msg.arg1 = CITY_LIST_FAILURE;
                handler.sendMessage(msg);
            }

            @Override
            public void callServerException(Exception e) {
                Message msg = Message.obtain();
                msg.arg1 = CITY_LIST_FAILURE;
                handler.sendMessage(msg);
            }
        };
        private String id;

        public CityThread(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            super.run();
            List<String> list = new ArrayList<String>();
            list.add(id);
            CallServer.callServerMethod("getareainfo", list, listener);
        }

    }

    /**
     * 获取区的网络数据
     */
    class QuThread extends Thread {
        private CallServerListener listener = new CallServerListener() {

            @Override
            public void callServerSuccess(String result) {
                Log.i("result", result);
                quBeans = JsonTools.toListBeanNoKey(result, QuBean.class);
                if (quBeans != null) {
                    Message msg = Message.obtain();
                    msg.arg1 = QU_LIST_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.arg1 = QU_LIST_FAILURE;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void callServerNologin() {
                Message msg = Message.obtain();
                msg.arg1 = QU_LIST_FAILURE;
                handler.sendMessage(msg);
            }

            @Override
            public void callServerNetFail() {
                Message msg = Message.obtain();
                msg.arg1 = QU_LIST_FAILURE;
                handler.sendMessage(msg);
            }

            @Override
            public void callServerException(Exception e) {
                Message msg = Message.obtain();
                msg.arg1 = QU_LIST_FAILURE;
                handler.sendMessage(msg);
            }
        };
        private String id;

        public QuThread(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            super.run();
            List<String> list = new ArrayList<String>();
            list.add(id);
            CallServer.callServerMethod("getareainfo", list, listener);
        }

    }

    /**
     * 获取城市ID的网络数据
     */
    class GetCityThread extends Thread {
        private CallServerListener listener = new CallServerListener() {

            @Override
            public void callServerSuccess(String result) {
                Log.i("result", result);
                Message msg = Message.obtain();
                // One to nine digits keeps the value below 1,000,000,000, inside int range, so
                // Integer.valueOf cannot overflow. A reply of "123" gives what 123 and area_id
                // "123".
                if (result != null && result.trim().matches("\\d{1,9}")) {
                    // The reply is read as a bare integer area id and sent to the handler in what,
                    // not obj. A null, empty or not whole-number reply becomes 0, which the confirm
                    // button treats as the whole country.
                    msg.what = Integer.valueOf(result.trim());
                } else {
                    msg.what = 0;
                }
                msg.arg1 = CITY_ID_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void callServerNologin() {
            }

            @Override
            public void callServerNetFail() {
            }

            @Override
            public void callServerException(Exception e) {
            }
        };
        private String city_name;

        public GetCityThread(String city_name) {
            this.city_name = city_name;
        }

        @Override
        public void run() {
            super.run();
            List<String> list = new ArrayList<String>();
            // Sends the name without its last character, matching the tab label set in create().
            list.add(city_name.substring(0, city_name.length() - 1));
            CallServer.callServerMethod("getareaid", list, listener);
        }

    }


    /**
     * Posts a location fix in obj with what GETLOCSUCC, or GETLOCFAIL when the fix is null. The
     * handler has no case for either code.
     */
    public class MyBaseLocationListner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                handler.sendEmptyMessage(GETLOCFAIL);
            else {
                Message message = handler.obtainMessage();
                message.obj = location;
                message.what = GETLOCSUCC;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null)
                handler.sendEmptyMessage(GETLOCFAIL);
            else {
                Message message = handler.obtainMessage();
                message.obj = poiLocation;
                message.what = GETLOCSUCC;
                handler.sendMessage(message);
            }
        }
    }


}
