/*
 * Shows a paged product list under an auto-sliding ad gallery, with a tab bar and a two-level
 * category or area picker in a popup. Each server request runs on a new Thread through
 * CallServer.callServerMethod, and its listener either parses the reply or posts an arg1 code to
 * the handler, which updates the views. The request threads read shared fields (current_select,
 * special_select, current_page, sort, all_sort, parent_sort) when they run, so callers set those
 * fields first and start the thread last. onCreate reads the intent, derives the request fields in
 * initView, then starts the ad, category and first list requests.
 */
package com.welsarix.youxue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.AdvAdapter;
import com.welsarix.youxue.adapter.ParentCategorieAdapter;
import com.welsarix.youxue.adapter.ParentCategorieAreaAdapter;
import com.welsarix.youxue.adapter.ProductAdapter;
import com.welsarix.youxue.adapter.SubCategorieAdapter;
import com.welsarix.youxue.adapter.SubCategorieAreaAdapter;
import com.welsarix.youxue.domain.AdsInfo;
import com.welsarix.youxue.domain.AreaName;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Categorie;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.domain.Producttype;
import com.welsarix.youxue.domain.SubCategore;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.AutoSlideGallery;
import com.welsarix.youxue.widgets.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for list scrolling, button and tab clicks, and gallery item
 * selection; onItemClick on the activity itself does nothing.
 */
public class FreeStudyActivity extends Activity implements OnScrollListener,
		OnClickListener, OnItemClickListener,OnItemSelectedListener {
	/**
	 * Ad gallery, filled by DOWNADSSUCCESS; its selection drives mAdvNavPointFlowIndicator through
	 * onItemSelected.
	 */
	private AutoSlideGallery sutoAutoSlideGallery;
	private FlowIndicator mAdvNavPointFlowIndicator;
	/**
	 * Footer row added below every list page; it holds the load-more button and the no-more text.
	 */
	private View footer;
	private ListView listView;
	private String parentString;
	private List<ProductInfo> aList;
	private ProductAdapter productAdapter;
	private TextView planeTxt;
	/**
	 * Rows shown by productAdapter. Pages are appended to it by GET_MORE_SUCCESS and it is cleared
	 * on every filter or tab change.
	 */
	private List<ProductInfo> productInfos;
	/**
	 * Top-level product types for the popup; index 0 is always the shared producttype header named
	 * 全部, added by getCateData before the parsed types.
	 */
	private List<Producttype> producttypes;
	private List<SubCategore> subCategores;
	private Producttype producttype;
	private SubCategore subCategore;
	/**
	 * Parent row checked last in the product-type popup, unchecked when a different id is picked.
	 */
	private Producttype lastCategore;
	private SubCategore lastSubCategore;
	private RelativeLayout specialLayout;
	private RelativeLayout planeLayou;
	
	private RelativeLayout listLayout;
	private Button btn_more;
	private TextView tv_no_more;
	/**
	 * Adapter index of the last visible row, written by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int lastItem;
	private PopupWindow sortPopupWindow;
	private String currentSort;
	public ParentCategorieAdapter pca;
	public SubCategorieAdapter sca;
	private List<AdsInfo> adsInfos;
	private TextView listTxt; 
	private TextView specialTxt;
	/**
	 * Holds the most recently started list request; every list request uses a new FreeStudyThread,
	 * because a Thread can be started only once.
	 */
	private FreeStudyThread freeStudyThread;
	
	/**
	 * Style codes as strings; onCreate replaces current_select with the intent's "style" extra,
	 * which initView compares with "1", "2" and "3".
	 */
	public static String study_select="1";
	public static String travel_select="2";
	public static String product_select="3";
	public static String detail_select="4";
	private ProgressBar progressBar;
	
	/**
	 * Handler codes travel in Message.arg1, not what, so obtainMessage(0, code, 0) and messages
	 * with arg1 set reach the matching case.
	 */
	private final int  SUCCESS=100;
	private final int  GET_MORE_SUCCESS=200;
	private final int  NO_MORE=300;
	
	private final static int LOGINEXCEPTION = 4;
	private final static int LOGINNETEXCEPTION = 5;
	
	private final static int DOWNADSSUCCESS = 400;
	private final static int DOWNNETEXCEPTION = 500;
	private final static int DOWNEXCEPTION = 600;
	
	private final static int GETSORTSUCCESS = 7;
	private final static int GETSORTERRO = 9;
	
	private ImageView progressImg;
	private RelativeLayout progressRl;
	
	/**
	 * One-based page number sent with each list request; reset to 1 on every filter or tab change
	 * and raised by the more button.
	 */
	private  int current_page=1;
	/**
	 * Page size sent with each list request.
	 */
	private  int each_size=20; 
	private boolean footerViewFlag=false;
	
	/**
	 * Tab identifiers compared with currentState; only their distinctness matters here.
	 */
	private int allState=1;
	private int specicalState=8;
	private int planeState=3;
	
	/**
	 * Ad position id for the ads request; the list tab restores intent_ads_id and the special tab
	 * uses "24".
	 */
	private String current_ads_id="22";
	private String intent_ads_id=null;
	
	/**
	 * Static, so it is shared by every instance; onCreate resets it to allState for each new
	 * activity.
	 */
	private static int currentState=1;
	
	/**
	 * sort and type are the first two categorylist arguments; after a parent row click sort holds
	 * that row's id, so the next category request fetches its children.
	 */
	private String sort_id="";
	private boolean isSort=false;
	private String current_sort_id="";
	private String sort="";
	private String type="";
	/**
	 * True while a popup click is in progress; getCateData then fills the sub lists and
	 * GETSORTSUCCESS shows subLv. The handler resets it after each category reply.
	 */
	private  boolean parent_sort=false;

	/**
	 * The style the activity was opened with; unlike current_select it never changes after
	 * onCreate and picks the product-type or area branch.
	 */
	private String current_special="1";
	/**
	 * While true, area requests with style "2" send "0" as the second argument; any sub-list
	 * choice sets it false.
	 */
	private boolean all_sort=true;
	/**
	 * Second list-request argument for styles other than "2": "1" on the special tab, all_select
	 * ("0") on the list tab.
	 */
	private String special_select = "0";
	private final String all_select = "0";
	
	/**
	 * Public static, so the current filter id is shared across instances; it is the first argument
	 * of every list request.
	 */
	public static String current_select="1";
	private AdvAdapter advAdapter;
	
	/**地区分类的adapter*/
	private List<AreaName> areaNames;
	/**
	 * Sub-area rows for the area popup, cleared before each parent area fetch; index 0 is
	 * subAreaName.
	 */
	private List<AreaName> subAreaNames;
	private AreaName subAreaName;
	private AreaName areaName;
	public ParentCategorieAreaAdapter apca;
	public SubCategorieAreaAdapter subAreaAdapter;
	/**
	 * Area row checked last, shared by the parent and the sub area lists.
	 */
	private AreaName lastCategoreArea;
	/**
	 * List-request listener: a reply is parsed by getJsonData, and network or other failures post
	 * codes that hide the spinner.
	 */
	private CallServerListener listener=new CallServerListener() {
		@Override
		public void callServerSuccess(String result) {
			getJsonData(result);
		}
		@Override
		public void callServerNologin() {
		}
		@Override
		public void callServerNetFail() {
			handler.sendMessage(handler.obtainMessage(0, DOWNNETEXCEPTION, 0));
		}
		@Override
		public void callServerException(Exception e) {
			 handler.sendMessage(handler.obtainMessage(0, DOWNEXCEPTION, 0));
		}
	};
	
	/**
	 * Used by FirstFreeStudyThread; its handling is the same as listener.
	 */
	private CallServerListener firstlistener=new CallServerListener() {
		@Override
		public void callServerSuccess(String result) {
			getJsonData(result);
		}
		@Override
		public void callServerNologin() {
		}
		@Override
		public void callServerNetFail() {
			handler.sendMessage(handler.obtainMessage(0, DOWNNETEXCEPTION, 0));
		}
		@Override
		public void callServerException(Exception e) {
			 handler.sendMessage(handler.obtainMessage(0, DOWNEXCEPTION, 0));
		}
	};
	/**
	 * Ad listener: the reply is parsed without a key into AdsInfo objects and handed to the
	 * handler in msg.obj; if parsing returns null nothing is posted and the gallery keeps its
	 * state.
	 */
	CallServerListener advListner=new CallServerListener() {
		@Override
		public void callServerSuccess(String result) {
			//解析json 数据
			D.w("-------------------**************************"+result);
		    List<AdsInfo> advInfoslList = new ArrayList<AdsInfo>();
			advInfoslList = JsonTools.toListBeanNoKey(result,AdsInfo.class);
			if (advInfoslList != null) {
				Message msg=new Message();
				msg.obj=advInfoslList;
				msg.arg1=DOWNADSSUCCESS;
				handler.sendMessage(msg);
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
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productinfo_layout);
		initObject();
		Intent intent=getIntent();
		current_select=intent.getStringExtra("style");
		current_special=current_select;
		intent_ads_id=intent.getStringExtra("current_ads_id");
		// Replaces the default "22"; getStringExtra returns null if the extra is absent.
		current_ads_id=intent_ads_id;
		currentState=allState;
		initView();
		new AdvThread().start();
		new CateGoryThread().start();
        freeStudyThread=new FreeStudyThread(); 
        freeStudyThread.start();
	}
	
	/**
	 * Creates the lists and the header entries named 全部 that getCateData puts at index 0 of each
	 * category list, so the popup can treat position 0 as "all".
	 */
	private void initObject() {
		aList=new ArrayList<ProductInfo>();
		productInfos=new ArrayList<ProductInfo>();
		producttypes=new ArrayList<Producttype>();
		subCategores=new ArrayList<SubCategore>();
		subCategore=new SubCategore();
		
		areaNames = new ArrayList<AreaName>();
		subAreaNames = new ArrayList<AreaName>();
		areaName = new AreaName();
		subAreaName = new AreaName();
		
		producttype=new Producttype();
		producttype.setProducttype_name("全部");
		subCategore.setProducttype_name("全部");
		
		areaName.setArea_name("全部");
		subAreaName.setArea_name("全部");
	}

	/**
	 * Binds views, adds the footer, sets the request arguments for the opening style and starts
	 * the spinner shown until the first list reply.
	 */
	private void initView() {
		adsInfos=new ArrayList<AdsInfo>();
		if (sutoAutoSlideGallery == null) {
			sutoAutoSlideGallery = (AutoSlideGallery) findViewById(R.id.adv_asg);
		}
		if(mAdvNavPointFlowIndicator==null){
			mAdvNavPointFlowIndicator=(FlowIndicator) findViewById(R.id.adv_nav_point_fi);
		}

		listView=(ListView)findViewById(R.id.productinfo_layout_listview);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		listView.setCacheColorHint(0);
		footer = LayoutInflater.from(this).inflate(R.layout.freestudy_footerview,null);
		btn_more=(Button)footer.findViewById(R.id.free_study_more_btn);
		// Both footer children start hidden; SUCCESS and the scroll handler show the button, and
		// NO_MORE shows the text.
		btn_more.setVisibility(View.GONE);
		tv_no_more=(TextView)footer.findViewById(R.id.free_study_no_more_text);
		tv_no_more.setVisibility(View.GONE);
		btn_more.setOnClickListener(this);
		//为ListView添加底部View
		listView.addFooterView(footer);

		progressBar=(ProgressBar) findViewById(R.id.product_info_layout_progressbar);

		listLayout=(RelativeLayout) findViewById(R.id.prodcutinfo_layout_list);
		
		specialLayout=(RelativeLayout) findViewById(R.id.prodcutinfo_layout_special);
		
		// Example: style "2" gives sort "0", type "area", so the first category request returns
		// areas. Any other style matches no branch, leaving sort and type empty and specialLayout
		// at its layout visibility.
		if("1".equals(current_select)||"2".equals(current_select)){
			specialLayout.setVisibility(View.GONE);
			if("1".equals(current_select)){
				sort_id="1";
				current_sort_id=sort_id;
				sort="1";
				type="producttype";
			}else if("2".equals(current_select)){
				sort_id="0";
				current_sort_id="2";
				sort="0";
				type="area";
			}
		}else if("3".equals(current_select)){
			specialLayout.setVisibility(View.VISIBLE);
			sort_id="3";
			current_sort_id="1";
			sort="3";
			type="producttype";
		}
		planeLayou=(RelativeLayout) findViewById(R.id.prodcutinfo_layout_ticket);
		listLayout.setOnClickListener(this);
		specialLayout.setOnClickListener(this);
		planeLayou.setOnClickListener(this);

		listTxt=(TextView) findViewById(R.id.list_txt);
		specialTxt=(TextView) findViewById(R.id.special_txt);
		planeTxt=(TextView) findViewById(R.id.ticket_txt);
		progressRl=(RelativeLayout) findViewById(R.id.progress_rl);
		progressImg=(ImageView) findViewById(R.id.progress_img);
		
        // Spins the image about its center once per second, repeating without end; progressRl is
        // hidden again by SUCCESS, NO_MORE or a list failure.
        RotateAnimation ra = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f) ;  
        ra.setDuration(1000) ; // 设置动画持续时间  
        ra.setInterpolator(new LinearInterpolator()) ;  
        ra.setFillAfter(true);  
        ra.setRepeatCount(RotateAnimation.INFINITE) ; //无限循环  
        progressImg.setAnimation(ra);
        progressRl.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	};
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	/**
	 * Called on whatever thread runs the listener; it only parses and posts, and the handler
	 * changes the views.
	 */
	private void getJsonData(String result) {
		JSONObject jsonObject;
		try {
			D.w("-----------------"+result);
			jsonObject = new JSONObject(result);
			D.w("((((((((((((((((((------------------))))))))))))))))))"+result);
			if (jsonObject.getString("code").equals("true")) {
				// footerViewFlag decides whether a response is appended as the next page or
				// replaces the whole list. It is set when the footer is reached, and cleared by
				// GET_MORE_SUCCESS and by every filter or tab change.
				if(footerViewFlag){
					List<ProductInfo> list=JsonTools.toListBean(result, ProductInfo.class, "productinfo");
					if (list != null) {
						// The handler appends the page on the main thread, where the list view reads it.
						Message msg=Message.obtain();
						msg.obj=list;
						msg.arg1=GET_MORE_SUCCESS;
						handler.sendMessage(msg);
					}
				}else{
				  // This assigns a new list object, so an adapter built on the old list no longer
				  // sees it; SUCCESS builds a fresh adapter over this list. If parsing returns
				  // null, productInfos keeps its list, nothing is posted and the spinner stays visible.
				  List<ProductInfo> list = JsonTools.toListBean(result, ProductInfo.class, "productinfo");
				  if (list != null) {
					  productInfos = list;
					  Message msg=Message.obtain();
					  msg.arg1=SUCCESS;
					  handler.sendMessage(msg);
				  }
				}
			} else if (jsonObject.getString("code").equals("false")&&jsonObject.getString("productinfo").equals("")) {
				// Only code "false" with an empty productinfo string means end of data. Any other
				// reply posts nothing. A missing key throws JSONException, which is caught below and
				// posted as DOWNEXCEPTION.
				Message msg=Message.obtain();
				msg.arg1=NO_MORE;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(0, DOWNEXCEPTION, 0));
		}
	}
	/**
	 * Restores the more button to enabled with its load-more label.
	 */
	private void downMoreFinish(){
		btn_more.setEnabled(true);
		btn_more.setText(R.string.product_load_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at adapter index productInfos.size(). Example: 20 rows, first visible
		// 12, 9 visible gives lastItem 12+9-1 = 20, so the footer is visible; the flag is set only
		// once the list stops scrolling.
		if (lastItem == productInfos.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 如果滚动到最后一行
			if(!footerViewFlag){
				footerViewFlag=true;
				btn_more.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free_study_more_btn:
			// footerViewFlag is already true here because the button only appears after the footer
			// is reached, so the reply for the new page, e.g. page 2 of 20 rows, is appended
			// rather than replacing the list.
			current_page++;
			freeStudyThread=new FreeStudyThread(); 
	        freeStudyThread.start();
			break;
		case R.id.prodcutinfo_layout_special:
			isSort=false;
			// Re-clicking the active tab does nothing; a switch reloads both the ads and page 1 of
			// the list.
			if(currentState!=specicalState){
				currentState=specicalState;
				current_ads_id="24";
				adsInfos.clear();
				// The gallery is told its ads are gone, so it shows no item of the emptied list.
				// Clearing advAdapter makes the next ads result build a new adapter and indicator
				// count instead of only refreshing.
				if(advAdapter!=null){
					advAdapter.notifyDataSetChanged();
				}
				advAdapter=null;
				new AdvThread().start();
				
				listLayout.setBackgroundDrawable(null);
				specialLayout.setBackgroundResource(R.drawable.product_list_item);
				planeLayou.setBackgroundDrawable(null);

				listTxt.setTextColor(Color.BLACK);
				specialTxt.setTextColor(Color.WHITE);
				planeTxt.setTextColor(Color.BLACK);
				
				tv_no_more.setVisibility(View.GONE);
				
				// Restores the opening style as the filter, dropping any popup choice, and sends
				// "1" as the second list argument.
				current_select=current_special;
				special_select="1";
				footerViewFlag=false;
				current_page=1;
				productInfos.clear();
				if(productAdapter!=null){
					productAdapter.notifyDataSetChanged();
				}
				progressRl.setVisibility(View.VISIBLE);
				freeStudyThread=new FreeStudyThread(); 
		        freeStudyThread.start();
		        
		        
			}
			break;
		case R.id.prodcutinfo_layout_list:
			isSort=false;
			// The popup opens on every click of this tab, even when it is already active, so the
			// user can refine the filter; the reload below only happens on a tab switch.
			showSortPopWindow();
			
			if(currentState!=allState){
				currentState=allState;
				// Back to the ad id given in the intent.
				current_ads_id=intent_ads_id;
				adsInfos.clear();
				if(advAdapter!=null){
					advAdapter.notifyDataSetChanged();
				}
				advAdapter=null;
				new AdvThread().start();
				
				listLayout.setBackgroundResource(R.drawable.product_list_item);
				specialLayout.setBackgroundDrawable(null);
				planeLayou.setBackgroundDrawable(null);

				listTxt.setTextColor(Color.WHITE);
				specialTxt.setTextColor(Color.BLACK);
				planeTxt.setTextColor(Color.BLACK);
				
				progressRl.setVisibility(View.VISIBLE);
				
				special_select=all_select;
				footerViewFlag=false;
				current_page=1;
				tv_no_more.setVisibility(View.GONE);
				productInfos.clear();
				if(productAdapter!=null){
					productAdapter.notifyDataSetChanged();
				}
		        freeStudyThread=new FreeStudyThread(); 
		        freeStudyThread.start();
			}
			break;
		case R.id.prodcutinfo_layout_ticket:
			// The ticket tab needs a logged-in account; otherwise the login screen opens and the
			// tab state is left unchanged.
			if(Constants.accountOnline==false){
				noLogin();
			}else{
				isSort=false;
				if(currentState!=planeState){
					// currentState stays on the ticket tab after the other screen opens, so
					// another click here does nothing until a different tab is chosen.
					currentState=planeState;
					listLayout.setBackgroundDrawable(null);
					specialLayout.setBackgroundDrawable(null);
					planeLayou.setBackgroundResource(R.drawable.product_list_item);

					listTxt.setTextColor(Color.BLACK);
					specialTxt.setTextColor(Color.BLACK);
					planeTxt.setTextColor(Color.WHITE);
					intent_bx();
				}
			}
			break;
		}
	}

	private void noLogin() {
		    Intent intent=new Intent(this,LoginActivity.class);
		    intent.putExtra("login", true);
		    startActivity(intent);
	}

	/**
	 * Opens AirItemActivity with current_sort_id "3".
	 */
	private void intent_bx() {
		    Intent intent=new Intent();
		    intent.putExtra("current_sort_id","3");//跳机票页面
		    intent.setClass(this,AirItemActivity.class);
		    startActivity(intent);
	}

	/**
	 * Builds the same six arguments as FreeStudyThread, except that style "2" always sends "0"
	 * second, and reports through firstlistener.
	 */
	class FirstFreeStudyThread extends Thread{
		@Override
		public void run() {
			super.run();
			List<String> list=new ArrayList<String>();
			list.add(current_select);
			if("2".equals(current_special)){
				list.add("0");
			}else{
				list.add(special_select);
			}
			list.add("0");
			
			D.w("------------------------currentSort----------------------"+currentSort);
			D.w("-----------------------------current_sort_id----------------------------"+current_sort_id);
			list.add(String.valueOf(current_page));
			list.add(String.valueOf(each_size));
			list.add("1");
			CallServer.callServerMethod("productlist", list, firstlistener);
		}
	}
	
	/**
	 * Sends productlist arguments in this order: filter id, second filter code, "0", page, page
	 * size, "1". Example on the special tab with style "3": ["3", "1", "0", "1", "20", "1"].
	 */
	class FreeStudyThread extends Thread{
		@Override
		public void run() {
			super.run();
			List<String> list=new ArrayList<String>();
			list.add(current_select);
			// For style "2" the second argument is "0" until a sub choice clears all_sort; then it
			// is "0" while parent_sort is set and "2" otherwise.
			if("2".equalsIgnoreCase(current_special)){
				if(!all_sort){
					if(parent_sort){
						list.add("0");
					}else{
						list.add("2");
					}
				}else{
					list.add("0");
				}
			}else{
				list.add(special_select);
			}
			
			D.w("------------------------currentSort----------------------"+currentSort);
			D.w("-----------------------------current_sort_id----------------------------"+current_sort_id);
			list.add("0");
			list.add(String.valueOf(current_page));
			list.add(String.valueOf(each_size));
			list.add("1");
			CallServer.callServerMethod("productlist", list, listener);
		}
	}
	
	/**
	 * The same categorylist call serves both levels; getCateData tells them apart by parent_sort,
	 * which the caller sets before starting this thread.
	 */
	class CateGoryThread extends Thread{
		@Override
		public void run() {
			super.run();
			List<String> lists=new ArrayList<String>();
			lists.add(sort);
			lists.add(type);
			lists.add("1");
			CallServer.callServerMethod("categorylist", lists, categorylistener);
		}
	}
	/**
	 * Reads current_ads_id when it runs, so a tab click sets the id before starting it.
	 */
	class AdvThread extends Thread {
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(current_ads_id);
			list.add("1");
			CallServer.callServerMethod("ads", list, advListner);
		}
	}
	/**
	 * Category listener: a reply goes to getCateData, and both failure kinds post GETSORTERRO.
	 */
	private CallServerListener categorylistener = new CallServerListener() {
		@Override
		public void callServerSuccess(String result) {

			getCateData(result);
		}
		@Override
		public void callServerNologin() {

		}
		@Override
		public void callServerNetFail() {
			handler.sendMessage(handler.obtainMessage(0, GETSORTERRO, 0));
		}
		@Override
		public void callServerException(Exception e) {
			handler.sendMessage(handler.obtainMessage(0, GETSORTERRO, 0));
		}
	};
	public List<Categorie> categories = null;
	/**
	 * Created in a field initializer during construction, so it runs on the main thread, where all
	 * view changes of this activity happen; it dispatches on msg.arg1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.arg1) {
			
			// A fresh adapter is built over productInfos because getJsonData may have replaced
			// that list object; the adapter captures current_special and special_select as they
			// are now.
			case SUCCESS:
				isSort=false;
				
			    progressRl.setVisibility(View.GONE);
			    if(productInfos.isEmpty()){
			    	btn_more.setVisibility(View.GONE);
			    }else{
			    	btn_more.setVisibility(View.VISIBLE);
			    }
			    productAdapter=new ProductAdapter(productInfos,FreeStudyActivity.this,current_special,special_select);
			    listView.setAdapter(productAdapter);
				break;
			case GET_MORE_SUCCESS:
				isSort=false;
				
				btn_more.setVisibility(View.GONE);
				// Cleared so that reaching the footer again shows the button for the next page.
				footerViewFlag=false;
				productInfos.addAll((List<ProductInfo>) msg.obj);
				if(productAdapter!=null){
					productAdapter.notifyDataSetChanged();
				}
				break;
			case NO_MORE:
				isSort=false;
				// With no adapter yet, e.g. right after a popup choice nulls it, an adapter over
				// the possibly empty list is set so the list shows no stale rows; otherwise the
				// no-more text is shown.
				if(productAdapter==null){//如果数据还没有显示，请求后，无数据显示             无更多数据
					productAdapter=new ProductAdapter(productInfos,FreeStudyActivity.this,current_special,special_select);
				    listView.setAdapter(productAdapter);
				}else{
					productAdapter.notifyDataSetChanged();
			    	tv_no_more.setVisibility(View.VISIBLE);
					btn_more.setVisibility(View.GONE);
				}
				progressRl.setVisibility(View.GONE);
				btn_more.setVisibility(View.GONE);
				break;
			// On a category failure the popup state is reset and page 1 of the unfiltered list is
			// requested again.
			case GETSORTERRO:
				parent_sort=false;
				// Null until the popup has been built once.
				if(subLv!=null){
					subLv.setVisibility(View.INVISIBLE);
				}
				if(lastSubCategore!=null){
					lastSubCategore.setChecked(false);
				}
				
				if(sortPopupWindow!=null){
					sortPopupWindow.dismiss();
				}
				   footerViewFlag=false;
				   current_page=1;
				   freeStudyThread=new FreeStudyThread(); 
			       freeStudyThread.start();
				break;
			case GETSORTSUCCESS:
				// Only sub-list replies (parent_sort true) are drawn here; a top-level reply waits
				// for showSortPopWindow to bind it. parent_sort becomes true only inside popup
				// click handlers, so subLv is already assigned.
				if("1".equals(current_special)||"3".equals(current_special)){
					if(parent_sort){
						
						if (sca == null) {
							sca = new SubCategorieAdapter(getApplicationContext());
							sca.setList(subCategores);
							subLv.setAdapter(sca);
						}else {
							sca.setList(subCategores);
						}
						subLv.setVisibility(View.VISIBLE);
					}
				}else if("2".equals(current_special)){
					if(parent_sort){
						if (subAreaAdapter == null) {
							subAreaAdapter = new SubCategorieAreaAdapter(getApplicationContext());
							subAreaAdapter.setList(subAreaNames);
							subLv.setAdapter(subAreaAdapter);
						}else {
							subAreaAdapter.setList(subAreaNames);
						}
						subLv.setVisibility(View.VISIBLE);
					}
				}
				parent_sort=false;
				break;
			case DOWNNETEXCEPTION:
				isSort=false;
				progressRl.setVisibility(View.GONE);
				break;
			case DOWNEXCEPTION:
				isSort=false;
				progressRl.setVisibility(View.GONE);
				break;
			case DOWNADSSUCCESS: // 广告页面
				// The handler's list replaces adsInfos; onItemSelected uses its size for the
				// indicator.
				adsInfos=(List<AdsInfo>) msg.obj;
				if(adsInfos!=null){
					// Tab switches null advAdapter, so a new adapter, click listener and dot count
					// are set up for the new ad list.
					if(advAdapter==null){
					    advAdapter = new AdvAdapter(FreeStudyActivity.this, adsInfos);
			            sutoAutoSlideGallery.setAdapter(advAdapter);
			            sutoAutoSlideGallery.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int potition, long id) {
								AdsInfo advInfo = (AdsInfo) parent.getAdapter().getItem(potition);
								String url = advInfo.getAds_url();
								// The "".equals check comes first and is null-safe; an empty or
								// null URL makes the tap do nothing.
								if("".equals(url) || url == null) {
									
								} else {
									Intent intent = new Intent();        
									// Opens the ad link with ACTION_VIEW in whatever app handles
									// the URI.
									intent.setAction("android.intent.action.VIEW");    
									Uri content_url = Uri.parse(url);   
									intent.setData(content_url);  
									startActivity(intent);
								}
						      }
					    });
			            sutoAutoSlideGallery.setOnItemSelectedListener(FreeStudyActivity.this);
			            mAdvNavPointFlowIndicator.setCount(adsInfos.size());
					}else{
						advAdapter.notifyDataSetChanged();
					}
				} else {
					return;
				}
				break;

			}
		}
	};
	/**
	 * Popup position in window pixels, computed on the first build and reused when the popup is
	 * shown again.
	 */
	int sortx;
	int sorty;
	
	/**
	 * Runs on the listener's thread and fills the lists directly; the handler only shows them.
	 * Style "1" or "3" fills product types, "2" fills areas, and parent_sort chooses the top or
	 * sub list.
	 */
	private void getCateData(String result) {
		Message msg=Message.obtain();
		if("1".equals(current_special)||"3".equals(current_special)){
			if(!parent_sort){
				// The header goes in first so it stays at position 0; the popup click handlers
				// treat that position as "all".
				producttypes.add(producttype);
				List<Producttype> types=JsonTools.toListBeanNoKey(result, Producttype.class);
				if(types!=null){
					producttypes.addAll(types);
				}
				D.w("---------producttypes------------producttypes---------------"+producttypes.size());
				if(producttypes.size()>0){
					msg.arg1=GETSORTSUCCESS;
					handler.sendMessage(msg);
				}else{
					msg.arg1=GETSORTERRO;
					handler.sendMessage(msg);
				}
			}else{
				// subCategores was cleared by the parent click before this fetch, so the list
				// becomes header plus the chosen parent's children.
				subCategores.add(subCategore);
				List<SubCategore> subs=JsonTools.toListBeanNoKey(result, SubCategore.class);
				if(subs!=null){
					subCategores.addAll(subs);
				}
				D.w("---------producttypes------------subCategores---------------"+subCategores.size());
				if(subCategores.size()>0){
					msg.arg1=GETSORTSUCCESS;
					handler.sendMessage(msg);
				}else{
					msg.arg1=GETSORTERRO;
					handler.sendMessage(msg);
				}
			}
		}else if("2".equals(current_special)){
			if(!parent_sort){
				// Same layout as the product types: the 全部 area header first, then parsed areas.
				areaNames.add(areaName);
				List<AreaName> areas=JsonTools.toListBeanNoKey(result, AreaName.class);
				if(areas!=null){
					areaNames.addAll(areas);
				}
				D.w("---------producttypes------------producttypes---------------"+producttypes.size());
				if(areaNames.size()>0){
					msg.arg1=GETSORTSUCCESS;
					handler.sendMessage(msg);
				}else{
					msg.arg1=GETSORTERRO;
					handler.sendMessage(msg);
				}
			}else{
				// subAreaNames was cleared by the parent area click, so the list holds header plus
				// children of that area.
				subAreaNames.add(subAreaName);
				List<AreaName> subAreas=JsonTools.toListBeanNoKey(result, AreaName.class);
				if(subAreas!=null){
					subAreaNames.addAll(subAreas);
				}
				D.w("---------producttypes------------producttypes---------------"+producttypes.size());
				if(subAreaNames.size()>0){
					msg.arg1=GETSORTSUCCESS;
					handler.sendMessage(msg);
				}else{
					msg.arg1=GETSORTERRO;
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Right-hand list of the popup; assigned only when the popup is built and used by the handler
	 * to show sub rows.
	 */
	private ListView subLv;
	
	/**
	 * Opens the picker only when the top-level list holds more than the header row. The first call
	 * builds the popup and its listeners, and later calls show the same popup again at the saved
	 * position.
	 */
	private void showSortPopWindow() {
		if("1".equals(current_special)||"3".equals(current_special)){
			if (producttypes != null && !producttypes.isEmpty()&&producttypes.size()>1) {
				if(sortPopupWindow!=null){
					sortPopupWindow.showAtLocation(listLayout,
							Gravity.LEFT | Gravity.TOP, sortx, sorty);
				}else{
					
					D.w("-----------------------producttypes---------------------"+producttypes.size());
					int[] location = new int[2];
					// Window coordinates of the list tab, used to place the popup's top-left
					// corner 25 dp below the tab's top.
					listLayout.getLocationInWindow(location);
					View categorieView = getLayoutInflater().inflate(R.layout.index_categorie, null);
					ListView parLv = (ListView) categorieView.findViewById(R.id.par_categorie);
					subLv = (ListView) categorieView.findViewById(R.id.sub_categorie);
					if(producttypes!=null&&producttypes.size()>0){
						if (pca == null) {
							pca = new ParentCategorieAdapter(
									getApplicationContext());
							pca.setList(producttypes);
							parLv.setAdapter(pca);
						} else {
							 pca.setList(producttypes);
						}
					}
					parLv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (!JudgeNetwork.isNetWorkAvailable()) {
							       UIUtil.showToast(R.string.no_network);
							  }else{
								  // Position 0 is the 全部 header: it reloads the whole list for the
								  // opening style, and the header's id is set to that style so the
								  // lastCategore comparison works on it.
								  if (position == 0) {
						    		listTxt.setText("全部");
									sortPopupWindow.dismiss();
									if(current_special.equals("1")){
									   current_select="1";
									}else if(current_special.equals("3")){
									   current_select="3";
									}
									footerViewFlag=false;
									isSort=true;
									current_page=1;
									productAdapter=null;
									productInfos.clear();
									tv_no_more.setVisibility(View.GONE);
									Producttype ca = (Producttype) parent.getAdapter().getItem(position);
									ca.setProducttype_id(current_select);
				
									CheckBox cb = (CheckBox) view.findViewById(R.id.par_id);
									// Set so the reply to this request uses "0" as the second
									// argument for style "2" and so GETSORTSUCCESS treats the next
									// category reply as a sub list.
									parent_sort=true;
									if (lastCategore != null
											&&!lastCategore.getProducttype_id().equals(ca.getProducttype_id())) {
		
										lastCategore.setChecked(false);
									}
									// The list was cleared above, so it reloads even when this row
									// was already checked.
									if (!cb.isChecked()) {
										cb.setChecked(true);
										ca.setChecked(true);
										if (ca.isChecked()) {
											((ParentCategorieAdapter) parent
													.getAdapter())
													.notifyDataSetChanged();
											lastCategore = ca;
										} 
										
									}
									new FreeStudyThread().start();
								} else {
									Producttype ca = (Producttype) parent.getAdapter().getItem(position);
									CheckBox cb = (CheckBox) view.findViewById(R.id.par_id);
									// A real parent row fetches its children rather than reloading
									// the list; the list filter changes only when a child or the
									// sub header is chosen.
									sort=ca.getProducttype_id();
									
									parent_sort=true;
									subCategores.clear();
									new CateGoryThread().start();
									if (lastCategore != null
											&& !lastCategore.getProducttype_id().equals(ca.getProducttype_id())) {
		
										lastCategore.setChecked(false);
									}
		
									if (!cb.isChecked()) {
										cb.setChecked(true);
										ca.setChecked(true);
										if (ca.isChecked()) {
											((ParentCategorieAdapter) parent
													.getAdapter())
													.notifyDataSetChanged();
											lastCategore = ca;
										} 
										// The filter and label change only when this row was not
										// already checked, so a second tap on the same parent just
										// refetches children.
										current_select=ca.getProducttype_id();
									    sort=ca.getProducttype_id();
									    listTxt.setText(ca.getProducttype_name());
									    parentString=ca.getProducttype_name();
									}
								}
							  }
						}
					});
					subLv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							if (!JudgeNetwork.isNetWorkAvailable()) {
							       UIUtil.showToast(R.string.no_network);
							  }else{
								  // Sub position 0 is the header: it selects the parent itself,
								  // using sort (the parent id) as the filter and the parent's
								  // saved name as the label.
								  if (position == 0) {
									sortPopupWindow.dismiss();
									all_sort=false;
									current_select=sort;
									listTxt.setText(parentString);
									footerViewFlag=false;
									isSort=true;
									current_page=1;
									productAdapter=null;
									productInfos.clear();
									subLv.setVisibility(View.INVISIBLE);
									tv_no_more.setVisibility(View.GONE);
									progressRl.setVisibility(View.VISIBLE);
									new FreeStudyThread().start();
								} else {
									// The local name sca shadows the adapter field; here it is the
									// tapped sub category.
									SubCategore sca = (SubCategore) parent.getAdapter().getItem(position);
									if (lastSubCategore != null
											&& lastSubCategore != sca) {
										lastSubCategore.setChecked(false);
									}
									CheckBox cb = (CheckBox) view.findViewById(R.id.sub_id);
									// A tap on an already checked sub row changes nothing;
									// otherwise its id becomes the filter and page 1 is requested.
									if (!cb.isChecked()) {
										cb.setChecked(true);
										sca.setChecked(true);
										if (sca.isChecked()) {
											((SubCategorieAdapter) parent.getAdapter()).notifyDataSetChanged();
											lastSubCategore = sca;
										}
		
										subLv.setVisibility(View.INVISIBLE);
										sca.getProducttype_id();
										sortPopupWindow.dismiss();
										all_sort=false;
										listTxt.setText(sca.getProducttype_name());
										current_select=sca.getProducttype_id();
										footerViewFlag=false;
										isSort=true;
										current_page=1;
										productAdapter=null;
										productInfos.clear();
										tv_no_more.setVisibility(View.GONE);
										progressRl.setVisibility(View.VISIBLE);
										new FreeStudyThread().start();
									}
								}
							  }
						}
					});
					
					// Height is the screen height minus 120 dp. With focus, outside touch and a
					// background set, touches outside the popup dismiss it.
					sortPopupWindow = new PopupWindow(categorieView,
							  LayoutParams.MATCH_PARENT, FrameApp.app.ui.getmScreenHeight()-FrameApp.app.ui.DipToPixels(120));

					    sortPopupWindow.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.white));
					sortPopupWindow.setFocusable(true);
					sortPopupWindow.setOutsideTouchable(true);
					sortPopupWindow.update();
					sortx = location[0];
					sorty = location[1] + FrameApp.app.ui.DipToPixels(25);
					// Replaces the white background set above; the mask layer is the one in effect
					// when shown.
					sortPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.masklayer));
					sortPopupWindow.showAtLocation(listLayout,Gravity.LEFT | Gravity.TOP, sortx,sorty);
				}
			}
		}else if("2".equals(current_special)){
			// Area picker, built like the product-type picker but bound to areaNames with the area
			// adapters.
			if (areaNames != null && !areaNames.isEmpty()&&areaNames.size()>1) {
				if(sortPopupWindow!=null){
					sortPopupWindow.showAtLocation(listLayout,
							Gravity.LEFT | Gravity.TOP, sortx, sorty);
				}else{
					
					D.w("-----------------------producttypes---------------------"+producttypes.size());
					int[] location = new int[2];
					listLayout.getLocationInWindow(location);
					View categorieView = getLayoutInflater().inflate(R.layout.index_categorie, null);
					ListView parLv = (ListView) categorieView.findViewById(R.id.par_categorie);
					subLv = (ListView) categorieView.findViewById(R.id.sub_categorie);
					if(areaNames!=null&&areaNames.size()>0){
						if (apca == null) {
							apca = new ParentCategorieAreaAdapter(getApplicationContext());
							apca.setList(areaNames);
							parLv.setAdapter(apca);
						} else {
							apca.setList(areaNames);
						}
					}
					parLv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (!JudgeNetwork.isNetWorkAvailable()) {
							       UIUtil.showToast(R.string.no_network);
							  }else{
								  // Position 0 resets to style "2", showing all areas, and the
								  // header's id is set to "2" for later comparisons.
								  if (position == 0) {
						    		listTxt.setText("全部");
									sortPopupWindow.dismiss();
									
									current_select="2";
									footerViewFlag=false;
									isSort=true;
									current_page=1;
									productAdapter=null;
									productInfos.clear();
									tv_no_more.setVisibility(View.GONE);
									AreaName ca = (AreaName) parent.getAdapter().getItem(position);
									ca.setArea_id(current_select);
				
									CheckBox cb = (CheckBox) view.findViewById(R.id.par_id);
									parent_sort=true;
									if (lastCategoreArea != null
											&&!lastCategoreArea.getArea_id().equals(ca.getArea_id())) {
		
										lastCategoreArea.setChecked(false);
									}
									if (!cb.isChecked()) {
										cb.setChecked(true);
										ca.setChecked(true);
										if (ca.isChecked()) {
											((ParentCategorieAreaAdapter) parent
													.getAdapter())
													.notifyDataSetChanged();
											lastCategoreArea = ca;
										} 
									}
									progressRl.setVisibility(View.VISIBLE);
									new FreeStudyThread().start();
								} else {
									AreaName ca = (AreaName) parent.getAdapter().getItem(position);
									CheckBox cb = (CheckBox) view.findViewById(R.id.par_id);
									// sort becomes the area id so CateGoryThread fetches that
									// area's children.
									sort=ca.getArea_id();
									
									parent_sort=true;
									subAreaNames.clear();
									new CateGoryThread().start();
									if (lastCategoreArea != null
											&& !lastCategoreArea.getArea_id().equals(ca.getArea_id())) {
		
										lastCategoreArea.setChecked(false);
									}
		
									if (!cb.isChecked()) {
										cb.setChecked(true);
										ca.setChecked(true);
										if (ca.isChecked()) {
											((ParentCategorieAreaAdapter) parent
													.getAdapter())
													.notifyDataSetChanged();
											lastCategoreArea = ca;
										} 
										current_select=ca.getArea_id();
									    sort=ca.getArea_id();
									    listTxt.setText(ca.getArea_name());
									    parentString=ca.getArea_name();
									}
								}
							  }
						}
					});
					subLv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							if (!JudgeNetwork.isNetWorkAvailable()) {
							       UIUtil.showToast(R.string.no_network);
							  }else{
								  // Header row: filter by the parent area saved in sort and show
								  // its name.
								  if (position == 0) {
									sortPopupWindow.dismiss();
									all_sort=false;
									current_select=sort;
									listTxt.setText(parentString);
									footerViewFlag=false;
									isSort=true;
									current_page=1;
									productAdapter=null;
									productInfos.clear();
									subLv.setVisibility(View.INVISIBLE);
									tv_no_more.setVisibility(View.GONE);
									progressRl.setVisibility(View.VISIBLE);
									new FreeStudyThread().start();
								} else {
									// Sub areas share lastCategoreArea with parent areas, so
									// choosing one unchecks the previously checked row of either
									// list.
									AreaName sca = (AreaName) parent.getAdapter().getItem(position);
									if (lastCategoreArea != null
											&& lastCategoreArea != sca) {
										lastCategoreArea.setChecked(false);
									}
									CheckBox cb = (CheckBox) view.findViewById(R.id.sub_id);
									if (!cb.isChecked()) {
										cb.setChecked(true);
										sca.setChecked(true);
										if (sca.isChecked()) {
											((SubCategorieAreaAdapter) parent.getAdapter()).notifyDataSetChanged();
											lastCategoreArea = sca;
										}
		
										subLv.setVisibility(View.INVISIBLE);
										sca.getArea_id();
										sortPopupWindow.dismiss();
										all_sort=false;
										listTxt.setText(sca.getArea_name());
										current_select=sca.getArea_id();
										footerViewFlag=false;
										isSort=true;
										current_page=1;
										productAdapter=null;
										productInfos.clear();
										tv_no_more.setVisibility(View.GONE);
										new FreeStudyThread().start();
									}
								}
							  }
						}
					});
					sortPopupWindow = new PopupWindow(categorieView,
							  LayoutParams.MATCH_PARENT, FrameApp.app.ui.getmScreenHeight()-FrameApp.app.ui.DipToPixels(120));

					    sortPopupWindow.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.white));
					sortPopupWindow.setFocusable(true);
					sortPopupWindow.setOutsideTouchable(true);
					sortPopupWindow.update();
					sortx = location[0];
					sorty = location[1] + FrameApp.app.ui.DipToPixels(25);
					sortPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.masklayer));
					sortPopupWindow.showAtLocation(listLayout,Gravity.LEFT | Gravity.TOP, sortx,sorty);
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The gallery position is reduced modulo the ad count to pick a dot, e.g. 3 ads and
		// position 7 select dot 1.
		mAdvNavPointFlowIndicator.setSeletion(arg2 % adsInfos.size());	
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
