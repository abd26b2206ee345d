/*
 * Activity for editing the signed-in member's profile: name, gender, province and head portrait.
 * On start, FangwenDenglu fetches the member record on a worker thread. fangwenListner stores it
 * in Constants.memberInfo and posts LOGINTURE so that handler fills the views through initView.
 * The gender field follows the radio group, and province_id follows the province dialog, which is
 * built from JSON cached in the "province" preferences. A camera or gallery photo is scaled,
 * PNG-encoded and sent by UploadImageInfoThread, which stores the returned path. The confirm
 * button then sends that path with the name, gender and province through ShangchuanThread and
 * closes the screen on success.
 */
package com.welsarix.youxue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.AirTicketsAdapter;
import com.welsarix.youxue.domain.AreaName;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.domain.ProvinceBean;
import com.welsarix.youxue.domain.TicketInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.BuyImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlterPersonActivity extends BaseActivity {
	private ArrayAdapter<String> arrayAdapter;
	private ArrayAdapter<String> areaAdapter;
	private RadioButton bt_xgzl_bg4;
	private RadioButton bt_xgzl_bg5;
	private RadioButton bt_xgzl_bg5a;
	private Button bt_ms;
	private LayoutInflater inflater;
	private View layout;
	private ListView lv_chengshi;
	private RelativeLayout addressLayout;
	private LinearLayout ll_pb_waiting;
	private RadioGroup group;
	private ListView lv_air;
	private PopupWindow popupWindow;
	private BuyImageView iv_main_piaobi;
	private ImageView iv_xgzl_bg11;
	private ImageView iv_xgzl_bg11a;
	private AirTicketsAdapter airTicketsAdapter;
	private List<TicketInfo> ALLPRODUCTLIST;
	private List<String> list_nameStrings;
	private LinearLayout ll_back;
	private List<AreaName> list_areAreaNames;
	private boolean isNewDown;
	private Button btn_more;
	private LinearLayout ll_pza;
	private EditText tv_re_name;
	private LinearLayout ll_pzb;
	private EditText tv_number;
	/**
	 * PNG bytes of the most recent captured or picked photo. They are written in onActivityResult
	 * and read by UploadImageInfoThread, and each new photo overwrites them before its upload
	 * thread starts.
	 */
	private byte[] imageBytes;
	private TextView tv_wbx;
	private TextView tv_ybx;
	private final static int DOWNSUCCESS = 0;
	private final static int DOWNNETEXCEPTION = 1;
	private final static int DOWNEXCEPTION = 2;
	/**
	 * Message codes for handler and request codes for startActivityForResult are separate spaces.
	 * UPLOADIMAGESUCCESS and TAKE_PICTURE are both 3 without clashing, because one is compared
	 * with msg.what and the other with requestCode.
	 */
	private final static int UPLOADIMAGESUCCESS = 3;
	private final static int TAKE_PICTURE = 3;
	private final static int UPLOADIMAGFail = 5;
	private static int RESULT_LOAD_IMAGE = 4;
	private View view;
	private final int CITY_LIST_SUCCESS = 300;
	private final int CITY_LIST_FAILURE = 301;
	private static final int LOGINTURE = 14;
	private String current_sort_id = "1";
	private static final int DOWNCITYSUCCESS = 12;
	private String city_id = "";
	private int pageNum = 1;
	private int pageSize = 5;
	private int account = 10;
	private int cheng_id = 1;
	/**
	 * Gender code sent in the update: "0", "1" or "2", matching bt_xgzl_bg4, bt_xgzl_bg5 and
	 * bt_xgzl_bg5a. It is taken from the server reply and then overwritten by the radio listener.
	 */
	private String sex = "0";
	private boolean alter_person = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_message);
		create();

		// create must run first, because the LOGINTURE message this fetch leads to makes initView
		// write into the views that create looks up.
		new FangwenDenglu().start();
	}

	// 初始化

	public void create() {
		// Starting from the member's current area id means the update keeps the existing province
		// when the dialog is never opened.
		province_id = Constants.memberInfo.getMember_area_id();

		edit_address_province_rl = (RelativeLayout) findViewById(R.id.edit_address_province_rl);
		edit_address_province_txt = (TextView) findViewById(R.id.edit_address_province_txt);
		tv_re_name = (EditText) findViewById(R.id.alert_tv_re_name);
		tv_number = (EditText) findViewById(R.id.alert_tv_number);
		bt_ms = (Button) findViewById(R.id.bt_ms);
		group = (RadioGroup) findViewById(R.id.group);
		bt_xgzl_bg4 = (RadioButton) findViewById(R.id.bt_xgzl_bg4);
		bt_xgzl_bg5 = (RadioButton) findViewById(R.id.bt_xgzl_bg5);
		bt_xgzl_bg5a = (RadioButton) findViewById(R.id.bt_xgzl_bg5a);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_pza = (LinearLayout) findViewById(R.id.ll_pza);
		ll_pzb = (LinearLayout) findViewById(R.id.ll_pzb);
		list_nameStrings = new ArrayList<String>();
		arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.alert_message_popcs);
		iv_main_piaobi = (BuyImageView) findViewById(R.id.iv_main_piaobi);

		iv_main_piaobi.setUrl(Constants.memberInfo.getMember_headportrait(),
				null, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.alert_message_pop, null);
		lv_chengshi = (ListView) layout.findViewById(R.id.lv_chengshi);
		// 将该布局放在popupwindow中
		popupWindow = new PopupWindow(layout, 120, 150);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 单击的监听器

		ll_pza.setOnClickListener(this);
		ll_pzb.setOnClickListener(this);
		bt_ms.setOnClickListener(this);
		ll_back.setOnClickListener(this);

		edit_address_province_rl.setOnClickListener(this);
		onchecked();

	}

	// 处理后台线程返回的结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case UPLOADIMAGESUCCESS:
				UIUtil.showToast(R.string.upload_image_success);
				break;
			case UPLOADIMAGFail:
				UIUtil.showToast(R.string.upload_image_fail);
				break;
			case DOWNCITYSUCCESS:
				// Area names are appended to list_nameStrings, which is not cleared here, and the
				// adapter is rebuilt over the whole list.
				list_areAreaNames = (List<AreaName>) msg.obj;
				if (list_areAreaNames != null) {
					for (int i = 0; i < list_areAreaNames.size(); i++) {
						list_nameStrings.add(list_areAreaNames.get(i)
								.getArea_name());
					}
					areaAdapter = new ArrayAdapter<String>(
							AlterPersonActivity.this, R.layout.fjsjcs_item,
							list_nameStrings);
				}
				break;
			// Posted by fangwenListner once Constants.memberInfo holds the server copy.
			case LOGINTURE:
				initView();
				break;
			case SHANGCHUANSUCC:
				UIUtil.showToast(getResources().getString(R.string.shangchuansucc));
				// A successful profile update closes the screen.
				finish();
				break;
			case SHANGCHUANERRO:
				UIUtil.showToast(getResources().getString(R.string.shangchuanerro));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the getmemberinfo reply. Only a non-empty JSON object replaces Constants.memberInfo
	 * and triggers initView. An empty or unparsable reply leaves the cached member unchanged and
	 * sends no message.
	 */
	CallServerListener fangwenListner = new CallServerListener() {

		@Override
		public void callServerSuccess(String json) {
			D.w("###################json#########################" + json);
			Map<String, String> map = JsonTools.toMap(json);
			if (map != null && !map.isEmpty()) {
				Constants.memberInfo = JsonTools
						.toSingleBean(json, MemberInfo.class);// 存储用户信息
				D.w("------------Constants.memberInfo-------------"
						+ Constants.memberInfo.getMember_surpluscash());
				D.w("------------Constants.memberInfo-------------"
						+ Constants.memberInfo.getMember_role());
				sex = Constants.memberInfo.getMember_gender();

				try {
					// A missing or non-numeric cartnumber makes parseInt throw, which resets the
					// cart count to 0 instead of dropping the rest of the reply.
					Constants.shoppingCount = Integer.parseInt(map
							.get("cartnumber"));
				} catch (Exception e) {
					Constants.shoppingCount = 0;
				}

				Message message = handler.obtainMessage();
				message.what = LOGINTURE;
				handler.sendMessage(message);
			}
		}

		// Failures of the member fetch are ignored, so the form simply stays unfilled.
		@Override
		public void callServerException(Exception ex) {
		}

		@Override
		public void callServerNologin() {
		}

		@Override
		public void callServerNetFail() {
		}
	};
	
	/**
	 * Copies the real name, mobile and province name into the form, then shows the radio drawable
	 * for the stored gender. For example, sex "2" turns on only bt_xgzl_bg5a. Any other value,
	 * including null, leaves the drawables as they were.
	 */
	private void initView() {
		tv_re_name.setText(Constants.memberInfo.getMember_realname());
		tv_number.setText(Constants.memberInfo.getMember_mobile());
		edit_address_province_txt.setText(getProvinceName(Constants.memberInfo
				.getMember_area_id()));

		sex = Constants.memberInfo.getMember_gender();
		D.w("---------------memberInfo------sex--------------------"
				+ sex);

		if ("1".equals(sex)) {
			bt_xgzl_bg4.setButtonDrawable(android.R.drawable.radiobutton_off_background);
			bt_xgzl_bg5.setDrawingCacheEnabled(true);
			bt_xgzl_bg5.setButtonDrawable(android.R.drawable.radiobutton_on_background);
			bt_xgzl_bg5a.setButtonDrawable(android.R.drawable.radiobutton_off_background);

		} else if ("2".equals(sex)) {
			bt_xgzl_bg4.setButtonDrawable(android.R.drawable.radiobutton_off_background);
			bt_xgzl_bg5a.setDrawingCacheEnabled(true);
			bt_xgzl_bg5.setButtonDrawable(android.R.drawable.radiobutton_off_background);
			bt_xgzl_bg5a.setButtonDrawable(android.R.drawable.radiobutton_on_background);

		} else if ("0".equals(sex)) {
			bt_xgzl_bg4.setButtonDrawable(android.R.drawable.radiobutton_on_background);
			bt_xgzl_bg4.setDrawingCacheEnabled(true);
			bt_xgzl_bg5.setButtonDrawable(android.R.drawable.radiobutton_off_background);
			bt_xgzl_bg5a.setButtonDrawable(android.R.drawable.radiobutton_off_background);
		}
	}

	/**
	 * The listener reads getCheckedRadioButtonId instead of using checkedId. It swaps the three
	 * button drawables by hand and records the matching gender code, so sex always reflects the
	 * last button tapped.
	 */
	private void onchecked() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radio_id = group.getCheckedRadioButtonId();
				if (radio_id == R.id.bt_xgzl_bg5) {
					bt_xgzl_bg4
							.setButtonDrawable(android.R.drawable.radiobutton_off_background);
					bt_xgzl_bg5
							.setButtonDrawable(android.R.drawable.radiobutton_on_background);
					bt_xgzl_bg5a
							.setButtonDrawable(android.R.drawable.radiobutton_off_background);
					sex = "1";
				} else if (radio_id == R.id.bt_xgzl_bg5a) {
					bt_xgzl_bg4
							.setButtonDrawable(android.R.drawable.radiobutton_off_background);
					bt_xgzl_bg5
							.setButtonDrawable(android.R.drawable.radiobutton_off_background);
					bt_xgzl_bg5a
							.setButtonDrawable(android.R.drawable.radiobutton_on_background);
					sex = "2";
				} else if (radio_id == R.id.bt_xgzl_bg4) {
					bt_xgzl_bg4
							.setButtonDrawable(android.R.drawable.radiobutton_on_background);
					bt_xgzl_bg5
							.setButtonDrawable(android.R.drawable.radiobutton_off_background);
					bt_xgzl_bg5a
							.setButtonDrawable(android.R.drawable.radiobutton_off_background);
					sex = "0";
				}
				Log.i("result", sex);
			}
		});

	}

	// 地区编号
	private String province_id = "";
	/**
	 * Last row tapped in the province dialog; province_id is updated from it at the same moment.
	 */
	private ProvinceBean selectProvinceBean;
	private RelativeLayout edit_address_province_rl;
	private TextView edit_address_province_txt;
	/**
	 * Reloaded from preferences on every tap of the province row. ProvinceAdapter and the dialog's
	 * click handler both index into this list.
	 */
	private List<ProvinceBean> provinceBeans;

	// 方法监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回按钮
			finish();
			break;

		case R.id.bt_ms:// 点击确定
			// Blocks the update only when the name field is empty. The mobile field is neither
			// checked nor sent.
			if (tv_re_name.getText().toString().equals("") || sex.equals("")) {
				UIUtil.showToast(R.string.qjxxtxwz);
			} else {
				shangchuan();
			}
			break;
		case R.id.ll_pza:// 拍照
			// Without an output Uri, the camera app returns a small Bitmap in the "data" extra,
			// which the TAKE_PICTURE branch of onActivityResult reads.
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, TAKE_PICTURE);
			break;
		case R.id.ll_pzb:// 调用手机相册进行相片选择
			Intent i = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			break;
		case R.id.edit_address_province_rl:
			getProvinceList();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the positional argument list for updmemberinfo. No keys are passed, so the order
	 * (portrait path, name, sex, province id, then the constant "1") alone identifies each value.
	 */
	class ShangchuanThread extends Thread {

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			// Either the path saved by UploadImageInfoThread after a successful upload or the one
			// loaded with the member record.
			list.add(Constants.memberInfo.getMember_headportrait());
			list.add(tv_re_name.getText().toString());
			list.add(sex);
			list.add(province_id);
			list.add("1");

			CallServer.callServerMethod("updmemberinfo", list,
					ShangchuanListner);
		}

	}

	/**
	 * Maps the update reply to a handler code: code "true" gives SHANGCHUANSUCC, and any other
	 * code gives SHANGCHUANERRO. An empty or unparsable reply posts nothing, so no toast appears.
	 */
	CallServerListener ShangchuanListner = new CallServerListener() {

		@Override
		public void callServerSuccess(String json) {
			Log.i("result", json);
			Message message = new Message();
			Map<String, String> map = JsonTools.toMap(json);
			if (map != null && !map.isEmpty()) {
				if (map.get("code").equals("true")) {
					message.what = SHANGCHUANSUCC;
					handler.sendMessage(message);
				} else {
					message.what = SHANGCHUANERRO;
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void callServerException(Exception ex) {

			handler.sendEmptyMessage(DOWNEXCEPTION);
		}

		@Override
		public void callServerNologin() {
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}
	};

	private static final int SHANGCHUANSUCC = 88;

	private static final int SHANGCHUANERRO = 99;

	// 上传参数
	private void shangchuan() {
		new ShangchuanThread().start();
	}

	/**
	 * Asks the server for the record of the member id already cached in Constants.memberInfo.
	 */
	class FangwenDenglu extends Thread {
		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(String.valueOf(Constants.memberInfo.getMember_id()));
			CallServer.callServerMethod("getmemberinfo", list, fangwenListner);
		}
	}

	// 根据地区编号获取省份名
	private String getProvinceName(String id) {
		// The "province" preferences map province names (keys) to area ids (values). This is a
		// reverse lookup: it returns the key of the first entry whose value equals id, and the
		// fixed default name when none matches.
		SharedPreferences sharedPreferences = getSharedPreferences("province",
				MODE_PRIVATE);
		Map<String, String> map = (Map<String, String>) sharedPreferences
				.getAll();
		Set<Map.Entry<String, String>> set = map.entrySet();
		String province = "北京";
		for (Map.Entry<String, String> entry : set) {
			if (entry.getValue().equals(id)) {
				province = entry.getKey();
				break;
			}
		}
		return province;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Screen metrics give the target width that both photo branches scale to.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			Bitmap bitmap = (Bitmap) extras.get("data");
			// The preview shows the unscaled bitmap; only the copy below is resized for upload.
			iv_main_piaobi.setImageBitmap(bitmap);
			int width = dm.widthPixels;
			double dw = Double.valueOf(width);
			double bh = Double.valueOf(bitmap.getHeight());
			double bw = Double.valueOf(bitmap.getWidth());
			// Height keeps the aspect ratio at screen width. A 160x120 thumbnail on a 1080-pixel
			// screen gives h = 120 / 160 * 1080 = 810, so the upload is 1080x810.
			double h = bh / bw * dw;
			bitmap = Bitmap.createScaledBitmap(bitmap, width, (int) h, false);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality value of 100, so byte size grows with the
			// scaled dimensions.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					byteArrayOutputStream);
			imageBytes = byteArrayOutputStream.toByteArray();
			if (imageBytes != null) {
				new UploadImageInfoThread().start();
			}
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// Resolves the picked content Uri to a file path through the MediaStore DATA column,
			// then decodes that file. A provider without that column (a document provider) is
			// read through the content resolver instead.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			cursor.close();
			Bitmap bitmap = null;
			if (picturePath != null) {
				bitmap = BitmapFactory.decodeFile(picturePath);
			} else {
				try {
					// Any exception while opening or decoding the stream is swallowed, leaving
					// bitmap null for the check below.
					InputStream in = getContentResolver().openInputStream(selectedImage);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
				}
			}
			// An image that cannot be read or decoded is not uploaded.
			if (bitmap == null) {
				UIUtil.showToast(R.string.upload_image_fail);
				return;
			}
			iv_main_piaobi.setImageBitmap(bitmap);
			int width = dm.widthPixels;
			double dw = Double.valueOf(width);
			double bh = Double.valueOf(bitmap.getHeight());
			double bw = Double.valueOf(bitmap.getWidth());
			// Same aspect-preserving scale to screen width as in the camera branch.
			double h = bh / bw * dw;
			bitmap = Bitmap.createScaledBitmap(bitmap, width, (int) h, false);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					byteArrayOutputStream);
			imageBytes = byteArrayOutputStream.toByteArray();
			if (imageBytes != null) {
				new UploadImageInfoThread().start();
			}
		}
	}

	/**
	 * Posts imageBytes to the base URL plus "uploadtx". A reply such as "ok&img/a.png" splits into
	 * ["ok", "img/a.png"], and the second piece becomes the head portrait path. "ok" alone or any
	 * other text reports failure, and a null or empty reply shows the network message. The path is
	 * only stored locally until the confirm button sends it with the profile.
	 */
	class UploadImageInfoThread extends Thread {
		@Override
		public void run() {
			String result = CallServer.formpost(
					CallServer.getBaseUrl() + "uploadtx", null,
					imageBytes);
			if (result != null && !result.equals("")) {
				if (result.startsWith("ok")) {
					String[] split = result.split("&");
					if (split.length > 1) {
						Constants.memberInfo.setMember_headportrait(split[1]);
						handler.sendEmptyMessage(UPLOADIMAGESUCCESS);
					} else {
						handler.sendEmptyMessage(UPLOADIMAGFail);
					}
				} else {
					handler.sendEmptyMessage(UPLOADIMAGFail);
				}
			} else {
				handler.sendEmptyMessage(DOWNEXCEPTION);
			}
		}

	}

	// 获取所有省份列表
	private void getProvinceList() {
		// Parses the province list cached as JSON under the "url" key, with an empty string as the
		// default. The dialog opens only when parsing yields a list.
		provinceBeans = JsonTools.toListBeanNoKey(getSharedPreferences(
				"province", MODE_PRIVATE).getString("url", ""),
				ProvinceBean.class);
		if (provinceBeans != null) {
			createProvinceDialog();
		}
	}

	private String getProvinceID(String key) {
		return getSharedPreferences("province", MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * A new dialog is built on each tap. Choosing a row updates the shown name and province_id,
	 * but not Constants.memberInfo. The value reaches the server only when the form is confirmed.
	 */
	private void createProvinceDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("请选择");
		View view = LayoutInflater.from(this).inflate(
				R.layout.district_dialog, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		ListView listView = (ListView) view.findViewById(R.id.area_dialog);
		listView.setAdapter(new ProvinceAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectProvinceBean = provinceBeans.get(position);
				edit_address_province_txt.setText(selectProvinceBean
						.getArea_name());
				province_id = selectProvinceBean.getArea_id();
				dialog.dismiss();
			}
		});
		dialog.addContentView(view, params);
		dialog.show();
	}

	/**
	 * Reads provinceBeans directly instead of a copy, so rows always reflect the list loaded for
	 * the current dialog.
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

		/**
		 * Recycles row views: a fresh row is inflated and tagged with its holder, while a reused
		 * row gets its holder back from the tag before the name is set.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(AlterPersonActivity.this)
						.inflate(R.layout.district_adapter, null);
				viewHolder.nameTxt = (TextView) convertView
						.findViewById(R.id.area_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ProvinceBean bean = provinceBeans.get(position);
			viewHolder.nameTxt.setText(bean.getArea_name());
			return convertView;
		}

	}

	class ViewHolder {
		TextView nameTxt;
	}
}
