/*
 * Lets a member pick, delete, add or edit saved delivery addresses, fetches the freight for the
 * chosen address, and then either places an order here or hands the totals to SelectPayActivity
 * for payment. Each server request runs on its own Thread subclass, which calls
 * CallServer.callServerMethod with a method name and a positional list of string arguments. That
 * thread's listener parses the JSON reply, writes the results into activity fields, and posts a
 * Message to handler. On the main thread, handler switches on arg1 to update views. Flags read
 * from the launching Intent in initObject decide which panels are shown and which freight and
 * order calls are used.
 */
package com.welsarix.youxue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.AddressInfo;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.CityBean;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.domain.ProvinceBean;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view registered in initView and initListener and switches on the view
 * id, so a new clickable view needs both a setOnClickListener(this) call and a case there.
 */
public class AddressActivity extends Activity implements View.OnClickListener {
	/* 网络访问失败 */
	private static final int DOWNNETEXCEPTION = 1;
	/* 网络访问异常 */
	private static final int DOWNEXCEPTION = 2;
	/**
	 * These codes, and the instance codes below, all travel in Message.arg1 through the single
	 * switch in handler, so a new code must differ from every other one in both groups. LOGINTURE
	 * is posted after the member refresh but has no case, so its only effect is the
	 * progressDialog2 dismissal at the top of handleMessage.
	 */
	private static final int LOGINTURE = 4;
	private static final int PAYORDERSUCCESS = 8;
	private static final int PAYORDERNETEXCEPTION = 9;
	private static final int ADDRESS_ISSELECT_SUCCESS = 700;
	private static final int ADDRESS_ISSELECT_FAILURE = 701;
	private static final int ADDRESS_MYSUM_SUCCESS = 800;
	private static final int ADDRESS_MYSUM_FAILURE = 801;
	private static final int ADDRESS_MEMBER_SUCCESS = 900;
	private static final int ADDRESS_MEMBER_FAILURE = 901;
	/**
	 * Static, so its value outlives this instance. It is set when a row is tapped or when a row is
	 * marked approved by the server, and cleared when that address is deleted. The two order
	 * buttons read it only when allwight is above zero.
	 */
	public static AddressInfo selectInfo;
	public static int REQUEST_CODE = 600;
	private final int GET_LIST_SUCCESS = 100;
	private final int GET_LIST_FAILURE = 101;
	private final int ADD_SUCCESS = 200;
	private final int ADD_FAILURE = 201;
	private final int CITY_LIST_SUCCESS = 300;
	private final int CITY_LIST_FAILURE = 301;
	private final int DELETE_SUCCESS = 400;
	private final int DELETE_FAILURE = 401;
	private final int PAY_SUCCESS = 500;
	private final int PAY_FAILURE = 501;
	private final int PAY_ERROFAILURE = 504;
	private final int PAY_NOFAILURE = 505;
	private final int ISSELECT_SUCCESS = 601;
	private final int ISSELECT_FAILURE = 602;
	/**
	 * Posted when getaddress answers with code "false". The server message rides in msg.obj and is
	 * only logged.
	 */
	private final int GET_LIST_FALSE = 10;
	private RelativeLayout returnRl;
	private LinearLayout contentLl;
	private LinearLayout ll_add_linear;
	private LinearLayout ll_add_adapter;
	private RelativeLayout rl_confirm_address, rl_add_new_rl;

	private EditText edt_add_name, edt_add_tel, edt_detail, et_address_phone;
	private TextView tv_province, tv_city, tv_study_text;
	private ImageView iv_province, iv_city;
	private RelativeLayout jiezhang;
	private RelativeLayout tjdd;
	private RelativeLayout ljzf;
	private LinearLayout ll_way_paya, ll_way_payb, ll_way_payc, ll_phone_num;
	private ImageView adapter_duihao_img, adapter_duihao_imga, adapter_duihao_imgb;

	private String username;
	private String telphone;
	private String address;
	private String province;
	private String city;
	private String provinceID;
	private String cityID;
	private List<ProvinceBean> provinceBeans;
	private List<CityBean> cityBeans;
	private GetAddressThread addressThread;
	/**
	 * Replaced wholesale by the getaddress listener on the worker thread. getLinearLayout adds one
	 * row per entry in list order, so entry i and child view i of layout stay aligned, and the
	 * delete case relies on that.
	 */
	private List<AddressInfo> addressInfos;
	private ProvinceBean selectProvinceBean;
	private CityBean selectCityBean;
	/**
	 * Id of the address whose delete request is in flight. It is set just before DeleteThread
	 * starts and read back when DELETE_SUCCESS arrives.
	 */
	private String selectID;
	private ProgressDialog progressDialog;
	private ProgressDialog deleteDialog;
	private ProgressDialog payDialog;
	private ProgressDialog progressDialog2;
	/**
	 * Filled by the order buttons: "0" when allwight is zero or less, otherwise the id from
	 * selectInfo. Nulled when the matching address is deleted, so a stale id is not sent.
	 */
	private String addressID;//收货地址id
	private TextView titleTxt;
	/**
	 * Order number taken from "ordersn" in a successful order reply and passed to PayActivity as
	 * the "Id" extra.
	 */
	private String Id;//订单号
	/**
	 * Kept as the server's string and parsed with Double.valueOf in PAY_SUCCESS, so a non-numeric
	 * value there throws NumberFormatException.
	 */
	private String amount;
	private String paytype;
	/**
	 * When true, rows hide their check controls, the totals panel is hidden, and ISSELECT_SUCCESS
	 * starts no freight request.
	 */
	private boolean alter_person = false;//判断是否要更改收货人
	private String phone_num;//输入的手机号码
	private String mobile;//手机号码
	private String way_id;// 支付方式id
	private String membercard;
	private String method, way_id_fw;
	private int studyproduct;
	private LinearLayout shopping_total_account;
	private double wight;
	private String youxue;
	private String xianjin;
	private double allwight;
	private String allcard;
	/**
	 * Selects the mysumfreight and mygotoorder calls and shows the payment-way rows. Without it,
	 * getsumfreight or getmembersumfreight and placeorder are used.
	 */
	private boolean tegong = false;
	private String subscriptionInfo_id;
	private String productinfo_id;
	private String memberprice, meString, messageString, mysum_message;
	/**
	 * Goods total from the Intent. A value above zero makes zfb_way "3", and zero or less makes it
	 * "".
	 */
	private double totalmoney;// 商品的总金额
	private String money;
	/**
	 * Sent to the server as the method argument of the order calls.
	 */
	private String zfb_way = "3";
	/**
	 * Freight as a string. It starts from the Intent and is overwritten by each successful freight
	 * reply. The order buttons add it to totalmoney with Double.valueOf, so when non-empty it must
	 * hold a number.
	 */
	private String totalfreight = "";
	private String paymentfreight;// 快递方式
	/**
	 * "1" from tjdd and "0" from ljzf. PAY_SUCCESS branches on it to either refresh the member and
	 * show the submitted dialog, or open PayActivity.
	 */
	private String subtorder;
	/**
	 * Address id sent to approveddress and to all three freight calls. It is set together with
	 * selectInfo.
	 */
	private String member_address_id;
	/**
	 * When true, the tjdd button is hidden, freight comes from getmembersumfreight, and a zero
	 * total is settled through PaygetOrderThread.
	 */
	private boolean order = false;
	private TextView shopping_youxue_account, shopping_xianjin_account,
			shopping_yf_account;
	/**
	 * totalmoney plus the parsed totalfreight, recomputed on each order click. For example, 20.0
	 * and "8" give 28.0.
	 */
	private Double allDouble, exchangePrice = 0.0;
	/**
	 * Maps a row position to that row's check image so a tap can hide every mark before showing
	 * its own. Keys are positions, so rebuilding the list replaces the entry for each position it
	 * reaches.
	 */
	private Map<Integer, ImageView> map = new HashMap<Integer, ImageView>();

	private String dxjeString;
	/**
	 * Both are written by the order listeners before posting. message_erro holds the failure text
	 * shown by PAY_ERROFAILURE, and placeorder_str holds the success text shown by PAY_SUCCESS.
	 */
	private String message_erro,placeorder_str;
	private String message_tjdz;
	private String error_msg;

	/**
	 * The calls run in a fixed order. initObject reads the Intent flags that initView uses to pick
	 * visibility, initListener needs the views found by initView, and getAddress shows
	 * progressDialog2, which initObject creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_layout);
		initObject();
		initView();
		initListener();
		getAddress();

	}

	/**
	 * 获取地址列表
	 */
	private void getAddress() {
		// Every message that handler receives dismisses this dialog, so whichever reply arrives
		// first closes it.
		progressDialog2.show();
		addressThread = new GetAddressThread();
		addressThread.start();

	}

	/**
	 * 初始化成员
	 */
	private void initObject() {
		// Four spinner dialogs are kept apart so each request kind can dismiss its own:
		// progressDialog for approve and add, deleteDialog for deletes, payDialog for orders and
		// progressDialog2 for list loading.
		addressInfos = new ArrayList<AddressInfo>();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		deleteDialog = new ProgressDialog(this);
		deleteDialog.setMessage("正在删除...");
		deleteDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		payDialog = new ProgressDialog(this);
		payDialog.setMessage("正在生成订单...");
		payDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setMessage("正在加载...");
		progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		Intent intent = getIntent();
		// Missing extras fall back to defaults. allwight 0.0 means nothing is shipped, which hides
		// the address list, and false for tegong and order selects the plain placeorder path.
		if (intent != null) {
			alter_person = intent.getBooleanExtra("alter", false);
			youxue = intent.getStringExtra("youxue");
			xianjin = intent.getStringExtra("xianjin");
			allwight = intent.getDoubleExtra("allwight", 0.0);// 总的重量 判断是否需要选择收货地址
			D.w("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@***********************"+allwight);
			wight = allwight;
			allcard = intent.getStringExtra("allcard");

			D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+allwight);

			studyproduct = intent.getIntExtra("studyproduct", 0);
			tegong = intent.getBooleanExtra("tegong", false);
			subscriptionInfo_id = intent.getStringExtra("subscriptionInfo_id");
			productinfo_id = intent
					.getStringExtra("productinfo_id");

			// Constants.memberInfo must already be set before this activity starts, because it is
			// dereferenced here without a null check.
			membercard = Constants.memberInfo.getMember_surpluscard();
			memberprice = Constants.memberInfo.getMember_surpluscash();
			totalmoney = intent.getDoubleExtra("totalmoney", 0);
			totalfreight = intent.getStringExtra("totalfreight");
			paymentfreight = intent.getStringExtra("paymentfreight");
			order = intent.getBooleanExtra("order", false);
			exchangePrice = intent.getDoubleExtra("exchangeprice", 0.0);
		}
		// With tegong, the user is prompted straight away to tick a payment way, since both order
		// paths refuse to proceed while way_id is empty.
		if (tegong) {
			UIUtil.showToast("请勾选支付方式");

		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Visibility is decided from the Intent flags. Later blocks override earlier ones, so
		// alter_person wins over the allwight branch.
		shopping_total_account = (LinearLayout) this
				.findViewById(R.id.shopping_total_account);
		returnRl = (RelativeLayout) findViewById(R.id.address_returnrl);
		contentLl = (LinearLayout) findViewById(R.id.address_content_detail);
		ll_add_linear = (LinearLayout) findViewById(R.id.address_add_linear);
		ll_add_linear.setVisibility(View.GONE);
		edt_add_name = (EditText) findViewById(R.id.address_add_name_edt);
		edt_add_tel = (EditText) findViewById(R.id.address_add_num_edt);
		tv_province = (TextView) findViewById(R.id.address_province_txt);
		tv_city = (TextView) findViewById(R.id.address_city_txt);

		iv_province = (ImageView) findViewById(R.id.address_province_img);
		iv_city = (ImageView) findViewById(R.id.address_city_img);
		edt_detail = (EditText) findViewById(R.id.address_detail_address);

		rl_confirm_address = (RelativeLayout) findViewById(R.id.address_confirm_add_rl);
		rl_add_new_rl = (RelativeLayout) findViewById(R.id.address_add_new_rl);
		ll_add_adapter = (LinearLayout) findViewById(R.id.address_get_product_adapter);
		jiezhang = (RelativeLayout) findViewById(R.id.jiezhang);
		tjdd = (RelativeLayout) this.findViewById(R.id.tjdd);
		ljzf = (RelativeLayout) this.findViewById(R.id.ljzf);
		// An order flow shows only the ljzf button.
		if (order) {
			tjdd.setVisibility(View.GONE);
		} else {
			tjdd.setVisibility(View.VISIBLE);
		}

		tjdd.setOnClickListener(this);
		ljzf.setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.address_title_txt);
		ll_way_paya = (LinearLayout) findViewById(R.id.ll_way_paya);
		ll_way_payb = (LinearLayout) findViewById(R.id.ll_way_payb);
		ll_way_payc = (LinearLayout) findViewById(R.id.ll_way_payc);
		ll_phone_num = (LinearLayout) findViewById(R.id.ll_phone_num);
		adapter_duihao_img = (ImageView) this
				.findViewById(R.id.adapter_duihao_img);
		adapter_duihao_imga = (ImageView) this
				.findViewById(R.id.adapter_duihao_imga);
		adapter_duihao_imgb = (ImageView) this
				.findViewById(R.id.adapter_duihao_imgb);
		ll_way_paya.setOnClickListener(this);
		ll_way_payb.setOnClickListener(this);
		ll_way_payc.setOnClickListener(this);
		tv_study_text = (TextView) findViewById(R.id.tv_study_text);
		et_address_phone = (EditText) findViewById(R.id.et_address_phone);
		shopping_youxue_account = (TextView) this
				.findViewById(R.id.shopping_youxue_account);
		shopping_xianjin_account = (TextView) this
				.findViewById(R.id.shopping_xianjin_account);
		shopping_yf_account = (TextView) this
				.findViewById(R.id.shopping_yf_account);
		shopping_youxue_account.setText(allcard);
		shopping_xianjin_account.setText(totalmoney + "");
		// With no weight, no address is needed, so the list and the add button are hidden.
		// studyproduct above zero shows tv_study_text, below zero hides it, and 0 leaves its
		// layout default. For example, allwight 0 with studyproduct 2 shows the study text.
		if (allwight <= 0) {
			if (studyproduct != 0) {
				if (studyproduct > 0) {
					tv_study_text.setVisibility(View.VISIBLE);
					ll_phone_num.setVisibility(View.GONE);
				} else if (studyproduct <= 0) {

					tv_study_text.setVisibility(View.GONE);
					ll_phone_num.setVisibility(View.GONE);
				}
			}
			ll_add_linear.setVisibility(View.GONE);
			ll_add_adapter.setVisibility(View.GONE);
			rl_add_new_rl.setVisibility(View.GONE);
		} else if (allwight > 0) {
			ll_add_linear.setVisibility(View.GONE);
			ll_add_adapter.setVisibility(View.VISIBLE);// 显示地址列表地址
			tv_study_text.setVisibility(View.GONE);
			ll_phone_num.setVisibility(View.GONE);
		}
		// Edit mode shows the list and the add button whatever the weight, and hides the totals
		// panel.
		if (alter_person) {// 修改收货人
			ll_add_adapter.setVisibility(View.VISIBLE);// 显示地址列表地址
			rl_add_new_rl.setVisibility(View.VISIBLE);
			ll_phone_num.setVisibility(View.GONE);
			shopping_total_account.setVisibility(View.GONE);
		}
		// Each "1", "2" or "3" in Constants.way_list reveals the matching payment row. Other
		// values are ignored, and rows not named keep their layout visibility.
		if (tegong) {// 判断是以几种支付方式
			List<String> code_list = Constants.way_list;
			for (int i = 0; i < code_list.size(); i++) {
				if ("1".equals(code_list.get(i))) {
					ll_way_paya.setVisibility(View.VISIBLE);
				} else if ("2".equals(code_list.get(i))) {
					ll_way_payb.setVisibility(View.VISIBLE);
				} else if ("3".equals(code_list.get(i))) {
					ll_way_payc.setVisibility(View.VISIBLE);
				}
			}
		}

		// Outside tegong, a non-empty youxue means a checkout, so jiezhang and the "确认地址" title
		// are shown. Otherwise the screen acts as a plain address list.
		if (!tegong) {
			if (youxue != null && !youxue.equals("")) {
				jiezhang.setVisibility(View.VISIBLE);
				titleTxt.setText("确认地址");
			} else {
				jiezhang.setVisibility(View.GONE);
				titleTxt.setText("地址列表");
			}
		}

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		returnRl.setOnClickListener(this);
		rl_confirm_address.setOnClickListener(this);
		rl_add_new_rl.setOnClickListener(this);
		iv_province.setOnClickListener(this);
		iv_city.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// EditActivity.editSuccess is a static flag. It is reset before reloading so that one edit
		// triggers exactly one list refresh on return.
		if (EditActivity.editSuccess) {
			EditActivity.editSuccess = false;
			addressThread = new GetAddressThread();
			addressThread.start();
		}

	}

	/**
	 * Created while the activity is being constructed on the main thread, so it binds to the main
	 * looper. Listener callbacks from the worker threads therefore reach the views only through
	 * sendMessage here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog2 != null && progressDialog2.isShowing()) {
				progressDialog2.dismiss();
			}
			// Dispatch uses arg1, not what, so every sender must set arg1.
			switch (msg.arg1) {
			case DOWNNETEXCEPTION:
				payDialog.dismiss();
				break;
			case DOWNEXCEPTION:
				payDialog.dismiss();
				break;
			case PAYORDERSUCCESS:
				payDialog.dismiss();
				UIUtil.showToast("支付成功");
				setDialog();
				break;
			case PAYORDERNETEXCEPTION:
				payDialog.dismiss();
				finish();
				UIUtil.showToast("支付失败");
				break;
			// 获取地址列表
			case GET_LIST_SUCCESS:
				// The whole list view is rebuilt from the fresh addressInfos, and layout is
				// reassigned so later deletes remove rows from the view currently shown.
				ll_add_adapter.removeAllViews();
				layout = getLinearLayout();
				ll_add_adapter.addView(layout);
				break;
			case GET_LIST_FAILURE:
				UIUtil.showToast("获取地址列表失败");
				break;
			// 添加地址
			case ADD_SUCCESS:
				// After a successful add, the form is reset to its placeholders, the form is
				// closed, and the list is fetched again so the new address appears.
				UIUtil.showToast(R.string.add_address_suc);
				edt_add_name.setText("");
				edt_add_tel.setText("");
				edt_detail.setText("");
				tv_city.setText("市");
				tv_province.setText("省");
				ll_add_linear.setVisibility(View.GONE);
				progressDialog.dismiss();
				addressThread = new GetAddressThread();
				addressThread.start();
				rl_add_new_rl.setVisibility(View.VISIBLE);
				break;
			case ADD_FAILURE:
				edt_add_name.setText("");
				edt_add_tel.setText("");
				edt_detail.setText("");
				tv_city.setText("市");
				tv_province.setText("省");
				ll_add_linear.setVisibility(View.GONE);
				progressDialog.dismiss();
				UIUtil.showToast("添加失败");
				rl_add_new_rl.setVisibility(View.VISIBLE);
				break;

			// 获取城市列表
			case CITY_LIST_SUCCESS:
				createCityDialog();
				break;
			// 删除收货地址
			case DELETE_SUCCESS:
				// Each entry whose id equals selectID is removed from the view and from the list
				// at the same index, which keeps the two aligned. For example, ids [a, b, c] with
				// selectID b drop index 1 and leave [a, c].
				for (int i = 0; i < addressInfos.size(); i++) {
					if (selectID.equals(addressInfos.get(i)
							.getProductmemberaddress_id())) {
						layout.removeViewAt(i);
						addressInfos.remove(i);
					}
				}
				// A deleted address is no longer the chosen one, so an order asks for another.
				if (selectInfo != null && selectID.equals(selectInfo.getProductmemberaddress_id())) {
					selectInfo = null;
				}
				// Without this, the order buttons could still send the deleted id, because they
				// overwrite addressID only when selectInfo is set.
				if (selectID.equals(addressID)) {
					addressID = null;
				}
				deleteDialog.dismiss();
				UIUtil.showToast("删除成功");
				break;
			case DELETE_FAILURE:
				deleteDialog.dismiss();
				UIUtil.showToast("删除失败");
				break;
			// Order accepted. With subtorder "1", the member data is refreshed and a dialog offers
			// the next step. With "0", PayActivity opens only when amount parses above zero and
			// paytype is "3". For example, amount "12.5" with paytype "3" passes Total "12.5".
			case PAY_SUCCESS:
				payDialog.dismiss();
			
				UIUtil.showToast(placeorder_str);
				if ("1".equals(subtorder)) {
					FangwenDenglu fangwenDenglu = new FangwenDenglu();
					fangwenDenglu.start();
					setDialogs();
				} else if ("0".equals(subtorder)) {
					if (amount != null && Double.valueOf(amount) > 0
							&& "3".equals(paytype)) {

						Intent intent = new Intent(AddressActivity.this,
								PayActivity.class);
						intent.putExtra("Id", Id);
						intent.putExtra("Total", amount);
						startActivity(intent);
					}
				}
				break;
			case PAY_FAILURE:
				payDialog.dismiss();
				UIUtil.showToast("提交错误，请后再试");
				break;
			// The server refused the order, so its message is shown and the screen closes.
			case PAY_ERROFAILURE:
				payDialog.dismiss();
				UIUtil.showToast(message_erro);
				finish();
				break;
			case PAY_NOFAILURE:
				payDialog.dismiss();
				UIUtil.showToast("购物车内没有商品");
				break;
			case ISSELECT_SUCCESS:
				if (!alter_person) {
					progressDialog.dismiss();
				}
				// Once the server accepts the chosen address, its freight is fetched with the call
				// that fits the flow: getmembersumfreight for order, mysumfreight for tegong, and
				// getsumfreight otherwise. Nothing is fetched in edit mode.
				if (!alter_person && order) {
					new GetMemberSumFreightThread().start();
				} else if (!alter_person && tegong) {
					new MySumFreightThread().start();
				} else if (!alter_person) {
					new GetSumFreightThread().start();
				}

				break;
			case ISSELECT_FAILURE:
				progressDialog.dismiss();

				break;
			// All three freight replies stored totalfreight before posting, so each case only has
			// to display it.
			case ADDRESS_ISSELECT_SUCCESS:
				shopping_yf_account.setText(totalfreight);
				break;
			case ADDRESS_MYSUM_SUCCESS:
				shopping_yf_account.setText(totalfreight);
				break;
			case ADDRESS_MEMBER_SUCCESS:
				shopping_yf_account.setText(totalfreight);
				break;
			case GET_LIST_FALSE:
				String message = (String) msg.obj;
				D.w("*****************-----------------****************"
						+ message);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Handles the back button, the two order buttons, the payment-way rows, the province and city
	 * pickers and the add-new button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.address_returnrl:
			// Back closes the add form and reloads the list when the form is open. Only otherwise
			// does it leave the screen.
			if (ll_add_linear.getVisibility() == View.VISIBLE) {

				ll_add_linear.setVisibility(View.GONE);
				rl_add_new_rl.setVisibility(View.VISIBLE);
				addressThread = new GetAddressThread();
				addressThread.start();
			} else {
				finish();
			}
			break;
		// tjdd submits the order without paying now, so subtorder is "1" and money is "0". The
		// address and mobile are derived the same way as in ljzf.
		case R.id.tjdd:
			subtorder = "1";
			phone_num = et_address_phone.getText().toString();
			// With no weight, "0" stands for no address. The mobile is empty for studyproduct
			// above zero and the typed phone number otherwise. With weight, both come from
			// selectInfo, and if none is chosen addressID keeps its previous value.
			if (allwight <= 0) {
				if (studyproduct > 0) {
					addressID = "0";
					mobile = "";
				} else if (studyproduct <= 0) {
					addressID = "0";
					mobile = phone_num;
				}
			} else if (allwight > 0) {
				if (selectInfo != null) {
					addressID = selectInfo.getProductmemberaddress_id();
					mobile = selectInfo.getProductmemberaddress_mobile();
				}
			}

			// Both branches send money "0". Only zfb_way differs, "3" for a priced order and ""
			// for a free one.
			if (totalmoney > 0) {
				money = "0";
				zfb_way = "3";
			} else if (totalmoney <= 0) {// 判断是否0元商品
				money = "0";
				zfb_way = "";
			}
			if (totalfreight != null && !"".equals(totalfreight)) {
				allDouble = totalmoney + Double.valueOf(totalfreight);
			} else {
				allDouble = totalmoney;
			}
			// An empty addressID stops the order with a prompt. tegong orders also need a ticked
			// payment way before mygotoorder is sent.
			if (addressID != null && !"".equals(addressID)) {
				if (tegong) {
					if (way_id != null && !"".equals(way_id)) {
						payDialog.show();
						MyPayThread myPayThread = new MyPayThread(
								subscriptionInfo_id, addressID, money,
								zfb_way, mobile, way_id, subtorder);
						myPayThread.start();
					} else {
						UIUtil.showToast("请勾选支付方式");
					}
				} else {
					payDialog.show();
					PayThread payThread = new PayThread(addressID, money,
							zfb_way, mobile, subtorder);
					payThread.start();
				}
			} else {
				UIUtil.showToast("请选择收件人地址");
			}
			break;
		// ljzf pays now, so subtorder is "0" and a priced order sends dxjeString as money.
		case R.id.ljzf:

			subtorder = "0";
			phone_num = et_address_phone.getText().toString();
			if (allwight <= 0) {
				if (studyproduct > 0) {
					addressID = "0";
					mobile = "";
				} else if (studyproduct <= 0) {
					addressID = "0";
					mobile = phone_num;
				}
			} else if (allwight > 0) {
				if (selectInfo != null) {
					addressID = selectInfo.getProductmemberaddress_id();
					mobile = selectInfo.getProductmemberaddress_mobile();
				}
			}

			if (totalmoney > 0) {
				money = dxjeString;
				zfb_way = "3";
			} else if (totalmoney <= 0) {// 判断是否0元商品
				money = "0";
				zfb_way = "";
			}
			// Double.valueOf throws NumberFormatException if totalfreight is non-empty but not
			// numeric, so the freight replies must keep it numeric.
			if (totalfreight != null && !"".equals(totalfreight)) {
				allDouble = totalmoney + Double.valueOf(totalfreight);
			} else {
				allDouble = totalmoney;
			}
			if (addressID != null && !"".equals(addressID)) {
				// An empty totalfreight means no freight has been fetched for an address yet, so
				// the user is asked to pick one.
				if (totalfreight != null && !"".equals(totalfreight)) {
					// When goods plus freight come to zero or less there is nothing to pay, and
					// the order is placed right here. For example, totalmoney 0.0 with freight "0"
					// gives 0.0, and an order flow then uses PaygetOrderThread.
					if (allDouble <= 0) {
						if (order) {
							payDialog.show();
							PaygetOrderThread paygetOrderThread = new PaygetOrderThread();
							paygetOrderThread.start();
						} else if (tegong) {
							if (way_id != null && !"".equals(way_id)) {
								payDialog.show();
								MyPayThread myPayThread = new MyPayThread(
										subscriptionInfo_id, addressID, money,
										zfb_way, mobile, way_id, subtorder);
								myPayThread.start();
							} else {
								UIUtil.showToast("请勾选支付方式");
							}
						} else {
							payDialog.show();
							PayThread payThread = new PayThread(addressID,
									money, zfb_way, mobile, subtorder);
							payThread.start();
						}

					} else {
						// A positive total goes to SelectPayActivity with the address, totals and
						// flags. This activity stays open underneath.
						if (tegong) {
							if (way_id != null && !"".equals(way_id)) {
								Intent intent = new Intent();
								intent.putExtra("subscriptionInfo_id",
										subscriptionInfo_id);
								intent.putExtra("addressID", addressID);
								intent.putExtra("zfb_way", zfb_way);
								intent.putExtra("mobile", mobile);
								intent.putExtra("way_id", way_id);
								intent.putExtra("tegong", tegong);
								intent.putExtra("totalmoney", totalmoney);
								intent.putExtra("allcard", allcard);
								intent.putExtra("totalfreight", totalfreight);
								intent.putExtra("exchangeprice", exchangePrice);
								intent.setClass(this, SelectPayActivity.class);
								startActivity(intent);
							} else {
								UIUtil.showToast("请勾选支付方式");
							}
						} else {
							if (totalfreight != null && !"".equals(totalfreight)) {
								Intent intent = new Intent();
								intent.putExtra("addressID", addressID);
								intent.putExtra("zfb_way", zfb_way);
								intent.putExtra("mobile", mobile);
								intent.putExtra("tegong", tegong);
								intent.putExtra("totalmoney", totalmoney);
								intent.putExtra("allcard", allcard);
								intent.putExtra("totalfreight", totalfreight);
								intent.putExtra("paymentfreight",
										paymentfreight);
								intent.putExtra("productinfo_id",
										productinfo_id);
								intent.putExtra("order", order);
								intent.putExtra("exchangeprice", exchangePrice);
								intent.setClass(this, SelectPayActivity.class);
								startActivity(intent);
							} else {
								UIUtil.showToast("请勾选收货地址");
							}
						}
					}
				} else {
					UIUtil.showToast("请选择收件人地址");
				}
			} else {
				UIUtil.showToast("请选择收件人地址");
			}
			break;

		// Picking a way shows only its own check mark and stores its code in way_id. Freight is
		// then refetched through mysumfreight, which takes way_id as an argument.
		case R.id.ll_way_paya:
			adapter_duihao_img.setVisibility(View.VISIBLE);
			adapter_duihao_imga.setVisibility(View.GONE);
			adapter_duihao_imgb.setVisibility(View.GONE);
			way_id = "1";
			MySumFreightThread mySumFreightThread = new MySumFreightThread();
			mySumFreightThread.start();
			break;
		case R.id.ll_way_payb:
			adapter_duihao_img.setVisibility(View.GONE);
			adapter_duihao_imga.setVisibility(View.VISIBLE);
			adapter_duihao_imgb.setVisibility(View.GONE);
			way_id = "2";
			MySumFreightThread mySumFreightThread2 = new MySumFreightThread();
			mySumFreightThread2.start();
			break;
		case R.id.ll_way_payc:
			adapter_duihao_img.setVisibility(View.GONE);
			adapter_duihao_imga.setVisibility(View.GONE);
			adapter_duihao_imgb.setVisibility(View.VISIBLE);
			way_id = "3";
			MySumFreightThread mySumFreightThread3 = new MySumFreightThread();
			mySumFreightThread3.start();
			break;
		// The province list comes from local preferences, not from the server.
		case R.id.address_province_img:
			getProvinceList();
			break;
		case R.id.address_city_img:
			// The displayed province name is the preference key. The placeholder or an unknown
			// name yields "", which blocks the city request.
			String id = getProvinceID(tv_province.getText().toString().trim());
			if (id != null && !id.equals("")) {
				CityThread cityThread = new CityThread(id);
				cityThread.start();
			} else {
				UIUtil.showToast("请先选择省份");
			}
			break;
		// Opens EditActivity in add mode, forwards the checkout extras this activity received, and
		// then closes this screen.
		case R.id.address_add_new_rl:
			Intent intent = new Intent(this, EditActivity.class);
			boolean add = true;
			intent.putExtra("add", add);
			intent.putExtra("alter", alter_person);
			intent.putExtra("youxue", youxue);
			intent.putExtra("xianjin", xianjin);
			intent.putExtra("allwight", allwight);

			intent.putExtra("allcard", allcard);

			D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+allwight);
			intent.putExtra("studyproduct", studyproduct);
			intent.putExtra("tegong", tegong);
			intent.putExtra("subscriptionInfo_id", subscriptionInfo_id);
			intent.putExtra("productinfo_id",
					productinfo_id);

			membercard = Constants.memberInfo.getMember_surpluscard();
			memberprice = Constants.memberInfo.getMember_surpluscash();
			intent.putExtra("totalmoney", totalmoney);
			intent.putExtra("totalfreight", totalfreight);
			intent.putExtra("paymentfreight", paymentfreight);
			intent.putExtra("order", order);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取省列表
	 */
	private void getProvinceList() {
		// Preferences "province" hold the province JSON under the key "url". The picker opens only
		// when toListBeanNoKey returns a list.
		SharedPreferences sp = getSharedPreferences("province",
				Context.MODE_PRIVATE);
		String data = sp.getString("url", "");
		provinceBeans = JsonTools.toListBeanNoKey(data, ProvinceBean.class);
		if (provinceBeans != null) {
			createProvinceDialog();
		}
	}

	/**
	 * 获取省id
	 */
	private String getProvinceID(String str) {
		// The same preferences map each province name to its id, and "" is returned when the name
		// is absent.
		SharedPreferences sp = getSharedPreferences("province",
				Context.MODE_PRIVATE);
		return sp.getString(str, "");
	}

	/**
	 * Picking a province also clears the city text, so a city from the previous province is not
	 * kept.
	 */
	private void createProvinceDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("请选择");
		View view = LayoutInflater.from(this).inflate(
				R.layout.district_dialog, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		ListView listView = (ListView) view.findViewById(R.id.area_dialog);
		listView.setAdapter(new ProvinceAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position. ProvinceAdapter renders provinceBeans in list order,
				// so the position indexes the same element.
				selectProvinceBean = provinceBeans.get(arg2);
				tv_province.setText(selectProvinceBean.getArea_name());
				tv_city.setText("");
				dialog.dismiss();
			}

		});

		dialog.addContentView(view, params);
		dialog.show();
	}

	/**
	 * 创建选择城市Dialog
	 */
	private void createCityDialog() {
		// Runs on the main thread after CITY_LIST_SUCCESS. cityBeans was assigned by CityThread's
		// listener before that message was posted.
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("请选择");
		View view = LayoutInflater.from(this).inflate(
				R.layout.district_dialog, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		ListView listView = (ListView) view.findViewById(R.id.area_dialog);
		listView.setAdapter(new CityAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectCityBean = cityBeans.get(arg2);
				tv_city.setText(selectCityBean.getArea_name());
				dialog.dismiss();
			}

		});

		dialog.addContentView(view, params);
		dialog.show();

	}

	/**
	 * 创建地址列表
	 */
	private LinearLayout getLinearLayout() {
		// Builds one inflated row per addressInfos entry, in list order, and wires select, delete
		// and edit on each. Child index i of the result matches list index i.
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < addressInfos.size(); i++) {
			View ll = LayoutInflater.from(this)
					.inflate(R.layout.address_layout_adapter, null);
			TextView tv_name = (TextView) ll
					.findViewById(R.id.address_receiver_name);
			TextView tv_tel = (TextView) ll
					.findViewById(R.id.address_receiver_tel);
			TextView tv_address = (TextView) ll
					.findViewById(R.id.address_receiver_adress);
			final AddressInfo info = addressInfos.get(i);
			tv_name.setText(info.getProductmemberaddress_consignee());
			tv_tel.setText(info.getProductmemberaddress_mobile());
			tv_address.setText(info.getProductmemberaddress_address());

			RelativeLayout rl_delete = (RelativeLayout) ll
					.findViewById(R.id.adapter_delete_rl);// 删除
			final RelativeLayout rl_check = (RelativeLayout) ll
					.findViewById(R.id.adapter_check_rl);// 选择
			final ImageView duihaoImg = (ImageView) ll
					.findViewById(R.id.adapter_duihao_img);// 对号
			TextView shouhuo_txt = (TextView) ll
					.findViewById(R.id.adapter_usertxt);
			// In edit mode, rows can be edited or deleted but not chosen.
			if (alter_person) {
				rl_check.setVisibility(View.GONE);
				shouhuo_txt.setVisibility(View.GONE);
			} else {
				rl_check.setVisibility(View.VISIBLE);
				shouhuo_txt.setVisibility(View.VISIBLE);
			}

			TextView tv_edit = (TextView) ll
					.findViewById(R.id.adapter_edit_txt);// 编辑
			map.put(i, duihaoImg);
			// 判断是否默认地址
			if ("1".equals(info.getProductmemberaddress_approve())) {
				// A row the server marks approved with "1" becomes selectInfo, and its freight is
				// fetched at once: getmembersumfreight for order, getsumfreight when not tegong,
				// and none for tegong until a way is picked. If several rows are approved, the
				// last one assigned wins and each starts its own freight request.
				duihaoImg.setVisibility(View.VISIBLE);
				selectInfo = info;
				member_address_id = info.getProductmemberaddress_id();
				if (order) {
					new GetMemberSumFreightThread().start();
				} else if (!tegong) {
					new GetSumFreightThread().start();
				}

			} else {
				duihaoImg.setVisibility(View.GONE);
			}
			// Tapping the check clears every mark through map, marks this row, records it as
			// selectInfo and member_address_id, and sends approveddress. In plain list mode, which
			// is not tegong with an empty youxue, the screen closes at once.
			rl_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Set<Map.Entry<Integer, ImageView>> en = map.entrySet();
					for (Map.Entry<Integer, ImageView> entrys : en) {
						entrys.getValue().setVisibility(View.GONE);
						selectInfo = null;
					}
					duihaoImg.setVisibility(View.VISIBLE);
					D.w("-----------------member_address_i----------------");
					selectInfo = info;
					member_address_id = info.getProductmemberaddress_id();
					isSelect();
					if (!tegong && (youxue == null || youxue.equals(""))) {
						UIUtil.showToast("已经选择地址");
						finish();
					}
				}
			});
			// Same selection as the check control, except the screen stays open.
			shouhuo_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Set<Map.Entry<Integer, ImageView>> en = map.entrySet();
					for (Map.Entry<Integer, ImageView> entrys : en) {
						entrys.getValue().setVisibility(View.GONE);
						selectInfo = null;
					}
					duihaoImg.setVisibility(View.VISIBLE);
					selectInfo = info;
					member_address_id = info.getProductmemberaddress_id();
					isSelect();
				}
			});
			// selectID is stored before the request so DELETE_SUCCESS can find which row to drop.
			rl_delete.setOnClickListener(new View.OnClickListener() {// 删除

				@Override
				public void onClick(View v) {
					deleteDialog.show();
					selectID = info.getProductmemberaddress_id();
					DeleteThread deleteThread = new DeleteThread(
							info.getProductmemberaddress_id());
					deleteThread.start();
				}
			});
			// Opens EditActivity in edit mode for this row, carrying the same checkout extras as
			// add mode plus the row itself.
			tv_edit.setOnClickListener(new View.OnClickListener() {// 跳转修改

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressActivity.this,
							EditActivity.class);
					boolean add = false;
					intent.putExtra("add", add);
					intent.putExtra("alter", alter_person);
					intent.putExtra("youxue", youxue);
					intent.putExtra("xianjin", xianjin);
					intent.putExtra("allwight", allwight);

					intent.putExtra("allcard", allcard);
					D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+allwight);
					intent.putExtra("studyproduct", studyproduct);
					intent.putExtra("tegong", tegong);
					intent.putExtra("subscriptionInfo_id", subscriptionInfo_id);
					intent.putExtra("productinfo_id",
							productinfo_id);

					membercard = Constants.memberInfo.getMember_surpluscard();
					memberprice = Constants.memberInfo.getMember_surpluscash();
					intent.putExtra("totalmoney", totalmoney);
					intent.putExtra("totalfreight", totalfreight);
					intent.putExtra("paymentfreight", paymentfreight);
					intent.putExtra("order", order);

					// This putExtra overload only compiles if AddressInfo is Serializable or
					// Parcelable.
					intent.putExtra("address", info);
					startActivity(intent);
					finish();
				}
			});
			linearLayout.addView(ll);
		}
		return linearLayout;
	}

	/**
	 * The container currently holding the rows. It is replaced on each GET_LIST_SUCCESS and used
	 * by the delete case to remove a child view by index.
	 */
	private LinearLayout layout;

	/**
	 * The thread reads member_address_id when it runs, not here, so a quicker second tap sends the
	 * newer id.
	 */
	private void isSelect() {

		new IsSelectThread().start();

	}

	/**
	 * 获取地址列表线程
	 */
	class GetAddressThread extends Thread {
		/**
		 * Sends getaddress with the single argument "1".
		 */
		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add("1");
			CallServer.callServerMethod("getaddress", list, listener);
		}

		/**
		 * A field initialiser, so it is built when the thread object is constructed and posts to
		 * the activity's handler.
		 */
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				Message msg = Message.obtain();
				try {

					JSONObject jsonObject = new JSONObject(data);
					// Code "true" loads the list, code "false" only logs the message, and a
					// JSONException posts nothing.
					if (jsonObject.getString("code").equals("true")) {
						// The list is assigned before sendMessage so that the handler, running
						// after the message, sees the new entries.
						addressInfos = JsonTools.toListBeanNoKey(
								jsonObject.getString("addressinfo"),
								AddressInfo.class);
						msg.arg1 = GET_LIST_SUCCESS;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						String message = jsonObject.getString("message");
						msg.arg1 = GET_LIST_FALSE;
						msg.obj = message;
						handler.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callServerNologin() {
				// Not being logged in, network failure and exceptions all report the same
				// GET_LIST_FAILURE toast.
				Message msg = Message.obtain();
				msg.arg1 = GET_LIST_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Message msg = Message.obtain();
				msg.arg1 = GET_LIST_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception e) {
				Message msg = Message.obtain();
				msg.arg1 = GET_LIST_FAILURE;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * 添加地址线程
	 * 
	 */
	class AddThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Arguments are positional: name, phone, detail address, province id, city id, then
			// "1", and the server reads them in this order.
			List<String> list = new ArrayList<String>();
			list.add(username);
			list.add(telphone);
			list.add(address);
			list.add(provinceID);
			list.add(cityID);
			list.add("1");
			CallServer.callServerMethod("addaddress", list, listener);

		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				Log.i("result", "json=" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = ADD_SUCCESS;
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.arg1 = ADD_FAILURE;
						error_msg = jsonObject.getString("message");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callServerNologin() {
				Message msg = Message.obtain();
				msg.arg1 = ADD_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Message msg = Message.obtain();
				msg.arg1 = ADD_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception e) {
				Message msg = Message.obtain();
				msg.arg1 = ADD_FAILURE;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * Renders provinceBeans by position for the province picker, reusing recycled rows through
	 * ViewHolder.
	 */
	class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return provinceBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return provinceBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// A null arg1 means no recycled row, so one is inflated and tagged with a holder.
			// Otherwise the tagged holder is reused, which saves repeated findViewById calls.
			if (arg1 == null) {
				viewHolder = new ViewHolder();
				arg1 = LayoutInflater.from(AddressActivity.this).inflate(
						R.layout.district_adapter, null);
				viewHolder.nameTxt = (TextView) arg1
						.findViewById(R.id.area_text);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			ProvinceBean bean = provinceBeans.get(arg0);
			viewHolder.nameTxt.setText(bean.getArea_name());
			return arg1;
		}

	}

	/**
	 * Shared by both adapters, since each inflates district_adapter and needs only area_text.
	 */
	class ViewHolder {
		TextView nameTxt;
	}

	// 提交所选地址
	class IsSelectThread extends Thread {
		/**
		 * Code "true" posts ISSELECT_SUCCESS, which starts the freight request, and "false" posts
		 * ISSELECT_FAILURE. Both keep the message in meString.
		 */
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				D.w("------------json-----------" + data);
				try {

					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = ISSELECT_SUCCESS;

						meString = jsonObject.getString("message");

						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();
						meString = jsonObject.getString("message");
						msg.arg1 = ISSELECT_FAILURE;
						handler.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Not logged in, network failure and exceptions post no message for this request.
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

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			// Sends approveddress with the chosen address id and "1".
			list.add(member_address_id);
			list.add("1");
			CallServer.callServerMethod("approveddress", list, listener);

		}

	}

	// 获取运费
	class GetSumFreightThread extends Thread {
		/**
		 * totalfreight is stored before posting so ADDRESS_ISSELECT_SUCCESS can display it. A
		 * "false" reply only stores messageString.
		 */
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				try {

					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = ADDRESS_ISSELECT_SUCCESS;

						messageString = jsonObject.getString("message");
						totalfreight = jsonObject.getString("totalfreight");

						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();
						messageString = jsonObject.getString("message");
						msg.arg1 = ADDRESS_ISSELECT_FAILURE;
						handler.sendMessage(msg);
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

		@Override
		public void run() {
			super.run();
			// getsumfreight takes the address id and "1".
			List<String> list = new ArrayList<String>();
			list.add(member_address_id);
			list.add("1");
			CallServer.callServerMethod("getsumfreight", list, listener);

		}

	}

	// 套公版本获取快递费用
	class MySumFreightThread extends Thread {
		/**
		 * A successful reply replaces totalfreight, and ADDRESS_MYSUM_SUCCESS then shows it.
		 */
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				try {

					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = ADDRESS_MYSUM_SUCCESS;

						mysum_message = jsonObject.getString("message");
						totalfreight = jsonObject.getString("totalfreight");

						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();
						mysum_message = jsonObject.getString("message");
						msg.arg1 = ADDRESS_MYSUM_FAILURE;
						handler.sendMessage(msg);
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

		@Override
		public void run() {
			super.run();
			// mysumfreight takes the address id, productinfo_id, way_id and "1", so the result
			// changes with the payment way picked.
			List<String> list = new ArrayList<String>();
			list.add(member_address_id);
			list.add(productinfo_id);
			list.add(way_id);
			list.add("1");
			CallServer.callServerMethod("mysumfreight", list, listener);

		}

	}

	// 获取快递费用
	class GetMemberSumFreightThread extends Thread {
		/**
		 * A successful reply replaces totalfreight, and ADDRESS_MEMBER_SUCCESS then shows it.
		 */
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				D.w("4444444444444444444444444444444444444");
				try {

					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = ADDRESS_MEMBER_SUCCESS;

						messageString = jsonObject.getString("message");
						totalfreight = jsonObject.getString("totalfreight");

						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();
						messageString = jsonObject.getString("message");
						msg.arg1 = ADDRESS_MEMBER_FAILURE;
						handler.sendMessage(msg);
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

		@Override
		public void run() {
			super.run();
			// getmembersumfreight takes the address id, paymentfreight, productinfo_id and "1",
			// all read when the thread runs.
			List<String> list = new ArrayList<String>();
			list.add(member_address_id);
			list.add(paymentfreight);
			list.add(productinfo_id);
			list.add("1");
			CallServer.callServerMethod("getmembersumfreight", list, listener);

		}

	}

	/**
	 * 删除地址线程
	 */
	class DeleteThread extends Thread {
		/**
		 * Captured at construction, so the request keeps this id even if selectID changes before
		 * the thread runs.
		 */
		private String deleteID;

		public DeleteThread(String deleteID) {
			this.deleteID = deleteID;
		}

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(deleteID);
			list.add("1");
			CallServer.callServerMethod("delddress", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = DELETE_SUCCESS;
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.arg1 = DELETE_FAILURE;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callServerNologin() {
				Message msg = Message.obtain();
				msg.arg1 = DELETE_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Message msg = Message.obtain();
				msg.arg1 = DELETE_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception e) {
				Message msg = Message.obtain();
				msg.arg1 = DELETE_FAILURE;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * 城市列表Adapter
	 * 
	 */
	class CityAdapter extends BaseAdapter {
		/**
		 * Same pattern as ProvinceAdapter, but over cityBeans.
		 */
		@Override
		public int getCount() {
			return cityBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return cityBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (arg1 == null) {
				viewHolder = new ViewHolder();
				arg1 = LayoutInflater.from(AddressActivity.this).inflate(
						R.layout.district_adapter, null);
				viewHolder.nameTxt = (TextView) arg1
						.findViewById(R.id.area_text);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			CityBean bean = cityBeans.get(arg0);
			viewHolder.nameTxt.setText(bean.getArea_name());
			return arg1;
		}

	}

	/**
	 * 获取城市列表线程
	 */
	class CityThread extends Thread {
		/**
		 * Province id sent to getareainfo to list its cities.
		 */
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

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				Log.i("result", data);
				// The whole reply is parsed as a city list. CITY_LIST_SUCCESS is posted only when
				// parsing yields a list, and failures post nothing.
				cityBeans = JsonTools.toListBeanNoKey(data, CityBean.class);
				if (cityBeans != null) {
					Message msg = Message.obtain();
					msg.arg1 = CITY_LIST_SUCCESS;
					handler.sendMessage(msg);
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
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shown after PAYORDERSUCCESS. One button returns to MainPageActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, and the other opens MainActivity.
	 */
	private void setDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付成功")
				.setPositiveButton("返回首页",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(AddressActivity.this,
										MainPageActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton("个人中心",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(AddressActivity.this,
										MainActivity.class);
								// Constants.INDEX is set before startActivity so MainActivity can
								// read it when it starts.
								Constants.INDEX = 6;
								startActivity(intent);
								finish();
							}
						});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Shown after a subtorder "1" submission. Being non-cancelable, it forces a choice between
	 * MyOrderActivity with currentState 0 and returning to MainPageActivity.
	 */
	private void setDialogs() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) stops back or an outside tap from dismissing the dialog while the
		// activity stays on screen.
		builder.setTitle("提交订单成功")
				.setCancelable(false)
				.setPositiveButton("去支付",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										AddressActivity.this,
										MyOrderActivity.class);
								intent.putExtra("currentState", 0);
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton("继续兑换",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(AddressActivity.this,
										MainPageActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	// 创建订单
	class PayThread extends Thread {
		/**
		 * These fields shadow the activity's fields of the same names, so the thread sends the
		 * values captured at click time.
		 */
		private String addressID;
		private String money;
		private String method;
		private String mobile;
		private String subtorder;

		public PayThread(String addressID, String money, String method,
				String mobile, String subtorder) {
			this.addressID = addressID;
			this.money = money;
			this.method = method;
			this.mobile = mobile;
			this.subtorder = subtorder;
		}

		@Override
		public void run() {
			super.run();
			// placeorder arguments are positional: address id, money, method, mobile, "1",
			// subtorder.
			List<String> list = new ArrayList<String>();
			list.add(addressID);
			list.add(money);
			list.add(method);
			list.add(mobile);
			list.add("1");
			list.add(subtorder);
			CallServer.callServerMethod("placeorder", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				Log.i("result", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						placeorder_str = jsonObject.getString("message");
						// Order number, amount and paytype are read only for a priced order. For a
						// free order they keep any earlier values, so PAY_SUCCESS can still see an
						// old amount.
						if (totalmoney > 0) {
							Id = jsonObject.getString("ordersn");
							amount = jsonObject.getString("amount");
							paytype = jsonObject.getString("paytype");
						}
						Message msg = Message.obtain();
						msg.arg1 = PAY_SUCCESS;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();
						message_erro = jsonObject.getString("message");
						msg.arg1 = PAY_ERROFAILURE;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code")
							.equals("nocartinfo")) {
						Message msg = Message.obtain();
						msg.arg1 = PAY_NOFAILURE;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callServerNologin() {
				Log.i("result", "login");
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Log.i("result", "net");
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception e) {
				Log.i("result", "" + e.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * Order call for tegong, with the subscription id and the ticked way_id added to the
	 * placeorder arguments.
	 */
	class MyPayThread extends Thread {
		private String subscriptionInfo_id, addressID, money, method, mobile,
				way_id, subtorder;

		public MyPayThread(String subscriptionInfo_id, String addressID,
				String money, String method, String mobile, String way_id,
				String subtorder) {
			this.subscriptionInfo_id = subscriptionInfo_id;
			this.addressID = addressID;
			this.money = money;
			this.method = method;
			this.mobile = mobile;
			this.way_id = way_id;
			this.subtorder = subtorder;
		}

		@Override
		public void run() {
			super.run();
			// mygotoorder arguments: subscription id, address id, money, method, mobile, way id,
			// "1", subtorder.
			List<String> list = new ArrayList<String>();
			list.add(subscriptionInfo_id);
			list.add(addressID);
			list.add(money);
			list.add(method);
			list.add(mobile);
			list.add(way_id);
			list.add("1");
			list.add(subtorder);
			CallServer.callServerMethod("mygotoorder", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String data) {
				Log.i("result", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("true")) {
						Id = jsonObject.getString("ordersn");
						placeorder_str = jsonObject.getString("message");
						amount = jsonObject.getString("amount");
						paytype = jsonObject.getString("paytype");
						Message msg = Message.obtain();
						msg.arg1 = PAY_SUCCESS;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();
						message_erro = jsonObject.getString("message");
						msg.arg1 = PAY_ERROFAILURE;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code")
							.equals("nocartinfo")) {
						Message msg = Message.obtain();
						msg.arg1 = PAY_NOFAILURE;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callServerNologin() {
				Log.i("result", "login");
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Log.i("result", "net");
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception e) {
				Log.i("result", "" + e.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * Places a zero-total order for the order flow. It reads productinfo_id, mobile and
	 * paymentfreight from the activity when run, together with fixed values in fixed positions.
	 */
	class PaygetOrderThread extends Thread {

		@Override
		public void run() {
			// Arguments sent to membergotoorder in this order: productinfo_id, two empty strings,
			// "4", mobile, "0", paymentfreight, "1".
			List<String> list = new ArrayList<String>();
			list.add(productinfo_id);
			list.add("");
			list.add("");
			list.add("4");
			list.add(mobile);
			list.add("0");
			list.add(paymentfreight);
			list.add("1");
			CallServer.callServerMethod("membergotoorder", list,
					PaygetOrderListener);
		}
	}

	/**
	 * Reply handler for membergotoorder. Code "true" leads to the success dialog, while "false"
	 * shows a toast and closes the screen. "gotopay" and a not-logged-in result post nothing.
	 */
	CallServerListener PaygetOrderListener = new CallServerListener() {

		@Override
		public void callServerSuccess(String data) {
			Message msg = new Message();
			D.w("---------yyyyyyyyyyyy-----------" + data);
			Map<String, String> jasonMap = JsonTools.toMap(data);
			String codeString = jasonMap.get("code");
			// The reply is read as a flat map, so only top-level "code" and "message" are looked
			// at.
			if ("true".equals(codeString)) {
				msg.arg1 = PAYORDERSUCCESS;
				handler.sendMessage(msg);
			} else if ("false".equals(codeString)) {
				msg.arg1 = PAYORDERNETEXCEPTION;
				D.w("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"
						+ jasonMap.get("message"));
				handler.sendMessage(msg);
			} else if ("gotopay".equals(codeString)) {

			}
		}

		@Override
		public void callServerNologin() {

		}

		@Override
		public void callServerNetFail() {
			// 处理程序按 arg1 分发
			Message msg = Message.obtain();
			msg.arg1 = DOWNNETEXCEPTION;
			handler.sendMessage(msg);
			D.w("--------------------DOWNNETEXCEPTION---------------------");
		}

		@Override
		public void callServerException(Exception e) {
			Message msg = Message.obtain();
			msg.arg1 = DOWNEXCEPTION;
			handler.sendMessage(msg);
			D.w("--------------------DOWNEXCEPTION---------------------");
		}
	};

	// 刷新会员信息
	class FangwenDenglu extends Thread {

		/**
		 * Sends getmemberinfo with the current member id so Constants.memberInfo reflects the new
		 * order.
		 */
		@Override
		public void run() {

			super.run();
			List<String> list = new ArrayList<String>();
			list.add(Constants.memberInfo.getMember_id() + "");
			CallServer.callServerMethod("getmemberinfo", list, fangwenListner);
		}

	}

	/**
	 * On a non-empty reply, Constants.memberInfo is replaced with the parsed bean and
	 * Constants.shoppingCount with "cartnumber", and LOGINTURE is then posted.
	 */
	CallServerListener fangwenListner = new CallServerListener() {

		@Override
		public void callServerSuccess(String data) {
			D.w("###################json#########################" + data);
			Map<String, String> map = JsonTools.toMap(data);

			if (map != null && !map.isEmpty()) {
				Constants.memberInfo = JsonTools.toSingleBean(data,
						MemberInfo.class);
				// A missing or non-integer cartnumber makes parseInt throw, and the count falls
				// back to 0. For example, "3" gives 3 and a missing key gives 0.
				try {
					Constants.shoppingCount = Integer.parseInt(map
							.get("cartnumber"));

				} catch (Exception e) {
					Constants.shoppingCount = 0;
				}
				Message msg = handler.obtainMessage();
				msg.arg1 = LOGINTURE;
				handler.sendMessage(msg);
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
}
