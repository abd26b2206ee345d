/*
 * Lists the user's orders as rows, each showing a thumbnail, the add time, card and cash amounts,
 * and, for unpaid orders (pay status "0"), a pay button and a cancel button. Cancel starts
 * DeleteDetail, which calls "delorder" on a worker thread and, through the handler, removes every
 * row of that order. Pay stores the order ids in fields, shows a progress dialog and starts
 * PayDetailThread ("notpayorder"). The handler then either starts PaygetOrderThread
 * ("membergotoorder") or opens AddressActivity or SelectPayActivity, depending on the returned
 * weight and study-product count. Listeners and the handler share state only through instance
 * fields, which each step writes before sending the message the next step reads.
 */
package com.welsarix.youxue.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.MainActivity;
import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.activity.PayActivity;
import com.welsarix.youxue.activity.SelectPayActivity;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.NewOrderInfo;
import com.welsarix.youxue.domain.PayInfo;
import com.welsarix.youxue.domain.Product;
import com.welsarix.youxue.domain.ShowInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单适配器
 */
public class MyOrderAdapter extends SuperAdapter<NewOrderInfo> {

	/**
	 * Values of Message.what sent by the server listeners and dispatched in the handler's switch.
	 */
	private static final int DOWNNETEXCEPTION = 1;
	private static final int DOWNEXCEPTION = 2;
	private static final int DELETERIGHT = 3;
	private static final int DELETEWRRONG = 4;
	private static final int SEARCHRIGHT = 1;
	private static final int DOWNNOTPAYSUCCESS = 6;
	private static final int DOWNNOTPAYNETEXCEPTION = 7;
	private static final int PAYSUCCESS = 8;
	private static final int PAYNETEXCEPTION = 9;
	private static final int DOWNNODATAEXCEPTION = 10;
	private static final int GOTOPAY = 11;
	/**
	 * Set by the pay button's click and read by PayDetailThread as the first argument of
	 * "notpayorder".
	 */
	private String productorder_id;
	private String total;
	/**
	 * Progress dialog shared by both buttons; the handler dismisses it when a reply arrives.
	 */
	private ProgressDialog dialog;
	private JSONArray jsonArray;

	private List<Product> products;
	private List<NewOrderInfo> mList = null;
	private String sort = null;
	private ViewHolder holder = null;
	private String dingdan_id = null;
	private String fan_delete = null;
	private String search = null;
	private Context context = null;
	private Double cardDouble = 0d;
	/**
	 * Order sn from the last pay click; it is sent to "membergotoorder" and passed on to the next
	 * activity as productinfo_id or Id.
	 */
	private String Id = "";
	/**
	 * Amount from a "gotopay" reply, forwarded to PayActivity.
	 */
	private String Total = null;
	/**
	 * Never reassigned, so each intent here that carries the order extra gets true.
	 */
	private boolean order = true;
	private ImageDownloader downloader = new ImageDownloader();

	public MyOrderAdapter(Context context, List<NewOrderInfo> list, String sort) {
		super(context, list);
		this.mList = list;
		this.sort = sort;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated once and its views are cached in a ViewHolder through the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_order_item, null);
			holder.order_timeLinear = (LinearLayout) convertView.findViewById(R.id.order_item_linear1);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_item_add_time);
			holder.order_imgView = (ImageView) convertView.findViewById(R.id.order_myimg);
			holder.order_name = (TextView) convertView.findViewById(R.id.order_item_name);
			holder.order_yxprice = (TextView) convertView.findViewById(R.id.order_item_yxprice);
			holder.order_cash = (TextView) convertView.findViewById(R.id.order_item_cash);
			holder.order_btnLinear = (LinearLayout) convertView.findViewById(R.id.order_car_imgrl);

			holder.orderTop = (Button) convertView.findViewById(R.id.bt_zf);
			holder.orderBottom = (Button) convertView.findViewById(R.id.bt_qx);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listeners below are set again on each call because a recycled row must act on the
		// order now at this position, captured as orderInfo.
		final NewOrderInfo orderInfo = mList.get(position);
		String path = orderInfo.getProductorderproduct_product_thumpimage();
		// Only a non-null, non-empty thumbnail path starts a download into the row's image view.
		if (null != path && !path.equals("")) {
			downloader.download(path, holder.order_imgView, false);
		}

		holder.orderTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These fields carry the clicked order to PayDetailThread and the later handler
				// steps, so they are set before the thread starts.
				productorder_id = orderInfo.getProductorder_id();
				Id = orderInfo.getProductorder_sn();
				total = orderInfo.getProductorderproduct_exchange_price();
				dialog = new ProgressDialog(context);
				dialog.setMessage("正在加载....");
				dialog.show();
				new PayDetailThread().start();
			}
		});

		holder.orderBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is created and shown here only when no dialog exists yet.
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setMessage("正在加载....");
					dialog.show();
				}
				// DeleteDetail keeps dingdan_id as it is when constructed.
				dingdan_id = orderInfo.getProductorder_id();
				// position is handed to the thread, but the handler removes rows by order id.
				new DeleteDetail(position).start();

			}
		});

		// Pay status "0" shows both buttons with pay and cancel labels, and any other value hides
		// them; the status must be non-null, since equals is called on it.
		if (orderInfo.getProductorder_pay_status().equals("0")) {
			holder.orderTop.setText("去付款");
			holder.orderBottom.setText("取消订单");
			holder.orderTop.setVisibility(View.VISIBLE);
			holder.orderBottom.setVisibility(View.VISIBLE);
		} else {
			holder.orderTop.setVisibility(View.GONE);
			holder.orderBottom.setVisibility(View.GONE);
		}

		// isVisible() toggles the time header and the button bar together, so a row can show its
		// product without the order header and buttons.
		if (orderInfo.isVisible()) {
			holder.order_timeLinear.setVisibility(View.VISIBLE);
			holder.order_btnLinear.setVisibility(View.VISIBLE);
		} else {
			holder.order_timeLinear.setVisibility(View.GONE);
			holder.order_btnLinear.setVisibility(View.GONE);
		}
		holder.order_time.setText(orderInfo.getProductorder_add_time());
		// Amounts are shown as the raw strings from the order, with a label in front and the 元
		// unit after.
		holder.order_yxprice.setText("游学卡:" + orderInfo.getProductorderproduct_exchange_card() + "元");
		holder.order_cash.setText("现金:" + orderInfo.getProductorderproduct_exchange_price() + "元");
		holder.order_name.setText(orderInfo.getProductorderproduct_product_name());

		return convertView;
	}

	/**
	 * Written by the server listeners on their callback thread and read by the handler after the
	 * message that follows each write.
	 */
	private String codeString, lijinString, numberString, messageString, error_msg, notpay_message;
	private int w_position;
	private ShowInfo showInfo;
	private String orderweight;
	private String paymentfreight;
	/**
	 * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that creates the adapter; worker threads reach the UI only through it.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Before dispatching, the progress dialog opened by a click is dismissed.
			if (dialog != null || dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			// Network and server failures only close the dialog and show nothing to the user.
			case DOWNNETEXCEPTION: // 网络异常
				break;
			case DELETERIGHT: // 删除成功
				// Every row whose productorder_id is the deleted order's id (msg.obj) is removed,
				// so all rows of one order go at once, whatever rows went before.
				String dId = (String) msg.obj;
				List<NewOrderInfo> tempList = new ArrayList<NewOrderInfo>();
				for (int i = 0; i < mList.size(); i++) {
					if (!dId.equals(mList.get(i).getProductorder_id())) {
						tempList.add(mList.get(i));
					}
				}
				mList.clear();
				for (int i = 0; i < tempList.size(); i++) {
					mList.add(tempList.get(i));
				}
				notifyDataSetChanged();
				UIUtil.showToast("删除成功");
				break;
			// error_msg was set by DeleteDetail's listener just before it sent this message.
			case DELETEWRRONG:
				UIUtil.showToast(error_msg);
				break;
			case DOWNEXCEPTION: // 服务器调用异常

				break;
			case DOWNNODATAEXCEPTION: // 没有更多

				break;
			case DOWNNOTPAYSUCCESS:
				showInfo = (ShowInfo) msg.obj;

				// All of these fields must be numeric strings; null or non-numeric values throw on
				// the main thread. totalmoney is the cash price of the whole order.
				Float allwight = Float.valueOf(showInfo.getAllwight());
				Double totalmoney = Double.valueOf(showInfo.getAllprice());
				Float totalfreight = Float.valueOf(showInfo.getTotalfreight());
				String orderpaymentfreight = showInfo.getOrderpaymentfreight();

				String allcard = showInfo.getAllcard();
				String exchangeprice = null;
				// Kept in a field for the SelectPayActivity intent below.
				addressId = showInfo.getAddressid();
				// exchangeprice comes from the payinfo parsed with the same reply; a missing
				// payinfo or an empty value becomes "0", so Double.valueOf below yields 0.0.
				if (rePayInfo != null) {
					exchangeprice = rePayInfo.getProductpay_exchange_price();
				}
				if (exchangeprice == null || "".equals(exchangeprice)) {
					exchangeprice = "0";
				}
				// studyproduct must be an integer string, or Integer.valueOf throws.
				int studyproduct = Integer.valueOf(showInfo.getStudyproduct());

				// Parsing here only checks that paymentfreight is a JSON array. Either way the
				// field takes this order's orderpaymentfreight.
				try {
					new JSONArray(showInfo.getPaymentfreight());
					paymentfreight = orderpaymentfreight;
				} catch (JSONException e1) {
					paymentfreight = orderpaymentfreight;
					e1.printStackTrace();
				}

				// Weight 0 with studyproduct 2 calls "membergotoorder"; weight 0 with studyproduct
				// 0 opens AddressActivity; weight 1.5 opens SelectPayActivity with the stored
				// address id.
				if (allwight <= 0) {
					if (studyproduct > 0) {
						// 调用接口
						new PaygetOrderThread().start();
					} else {

						// 跳转到填写收货地址页面
						Intent intent = new Intent();
						intent.putExtra("order", order);
						intent.putExtra("totalfreight", String.valueOf(totalfreight));
						intent.putExtra("paymentfreight", paymentfreight);
						// xianjin and totalmoney carry the same cash total, and youxue and allcard
						// carry the same card amount.
						intent.putExtra("xianjin", totalmoney);
						// The Float weight is passed as a Double extra.
						intent.putExtra("allwight", Double.valueOf(allwight));
						intent.putExtra("productinfo_id", Id);
						intent.putExtra("totalmoney", totalmoney);
						intent.putExtra("youxue", allcard);
						intent.putExtra("allcard", allcard);
						intent.putExtra("exchangeprice", Double.valueOf(exchangeprice));
						intent.setClass(context, AddressActivity.class);// 跳转
						context.startActivity(intent);
					}

				} else {
					Intent intent = new Intent();
					intent.putExtra("addressID", addressId);
					// zfb_way is a field fixed at "3"; mobile and tegong are constants.
					intent.putExtra("zfb_way", zfb_way);
					intent.putExtra("mobile", "");
					intent.putExtra("tegong", false);
					intent.putExtra("totalmoney", totalmoney);
					intent.putExtra("allcard", allcard);
					intent.putExtra("totalfreight", String.valueOf(totalfreight));
					intent.putExtra("paymentfreight", paymentfreight);
					intent.putExtra("productinfo_id", Id);
					intent.putExtra("order", order);
					intent.putExtra("exchangeprice", Double.valueOf(exchangeprice));
					intent.setClass(context, SelectPayActivity.class);
					context.startActivity(intent);
				}
				break;
			case DOWNNOTPAYNETEXCEPTION:
				UIUtil.showToast(notpay_message);
				// 查询失败
				break;
			// The order completed with no further payment, so a toast is shown and then the
			// success dialog.
			case PAYSUCCESS:
				UIUtil.showToast("支付成功");
				setDialog();
				break;
			case PAYNETEXCEPTION:
				UIUtil.showToast(error_msg);
				break;
			case GOTOPAY:
				// Total was stored by PaygetOrderListener just before it sent GOTOPAY, and Id was
				// stored by the pay click.
				Intent payIntent = new Intent(context, PayActivity.class);
				payIntent.putExtra("Id", Id);
				payIntent.putExtra("Total", Total);
				context.startActivity(payIntent);
				break;

			}
		}
	};
	/**
	 * Set by PayDetailListener from the reply's payinfo before it sends DOWNNOTPAYSUCCESS, and
	 * read by that handler branch.
	 */
	private PayInfo rePayInfo;

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView order_imgView;
		TextView order_time;
		TextView order_name;
		TextView order_yxprice;
		TextView order_cash;
		LinearLayout order_timeLinear;
		LinearLayout order_btnLinear;
		Button orderTop;
		Button orderBottom;
	}

	/**
	 * Deletes one order on a worker thread; the reply reaches the handler as DELETERIGHT, carrying
	 * the order id, or as DELETEWRRONG.
	 */
	class DeleteDetail extends Thread {
		CallServerListener deletelistener = new CallServerListener() {

			@Override
			public void callServerSuccess(String returningData) {
				Message message = new Message();
				try {
					JSONObject jsonObject = new JSONObject(returningData);
					// code must be the JSON string "true" or "false"; a JSON boolean does not
					// equal the string, and any other code sends no message.
					if ("true".equals(jsonObject.get("code"))) {
						message.what = DELETERIGHT;
						// w_position records the row, but the handler removes rows by the id in
						// message.obj.
						w_position = position;
						message.obj = id;
						handler.sendMessage(message);
					} else if ("false".equals(jsonObject.get("code"))) {
						message.what = DELETEWRRONG;
						// error_msg is shared with the pay flow; a missing message key throws
						// JSONException, which is caught below, so nothing is sent.
						error_msg = jsonObject.getString("message");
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
				// A network failure is reported as DOWNNETEXCEPTION, which only closes the dialog.
				handler.sendEmptyMessage(DOWNNETEXCEPTION);
			}

			@Override
			public void callServerException(Exception e) {
				handler.sendEmptyMessage(DOWNEXCEPTION);
			}

		};
		private int position;
		private String id = dingdan_id;

		public DeleteDetail(int position) {
			this.position = position;
		}

		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(id);
			list.add("1");
			CallServer.callServerMethod("delorder", list, deletelistener);
		}
	}

	/**
	 * Asks "notpayorder" for the clicked order's payment details, using the productorder_id
	 * written by the click.
	 */
	class PayDetailThread extends Thread {
		public void run() {

			List<String> list = new ArrayList<String>();
			list.add(productorder_id);
			list.add("1");

			CallServer.callServerMethod("notpayorder", list, PayDetailListener);
		}
	}

	/**
	 * Turns the "notpayorder" reply into DOWNNOTPAYSUCCESS carrying a ShowInfo, or into
	 * DOWNNOTPAYNETEXCEPTION with the server's message; any other code sends nothing.
	 */
	CallServerListener PayDetailListener = new CallServerListener() {
		@Override
		public void callServerSuccess(String returningData) {
			Message message = new Message();
			D.w("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^" + returningData);
			Map<String, String> map = JsonTools.toMap(returningData);
			codeString = map.get("code");

			if ("true".equals(codeString)) {

				ShowInfo list_order = JsonTools.toSingleBean(map.get("showInfo"), ShowInfo.class);
				// rePayInfo is written before the message is sent, so the handler reads this
				// reply's payinfo.
				rePayInfo = JsonTools.toSingleBean(map.get("payinfo"), PayInfo.class);
				message.what = DOWNNOTPAYSUCCESS;
				message.obj = list_order;
				handler.sendMessage(message);

			} else if ("false".equals(codeString)) {
				message.what = DOWNNOTPAYNETEXCEPTION;
				notpay_message = map.get("message");
				handler.sendMessage(message);
			}
		}

		// Sends no message when the user is not logged in.
		@Override
		public void callServerNologin() {
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
			D.w("--------------------DOWNNETEXCEPTION---------------------");
		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
			D.w("--------------------DOWNEXCEPTION---------------------");
		}

	};

	private String zfb_way = "3";
	private String addressId = "";

	/**
	 * Submits the order with the stored Id and the paymentfreight set by the handler; it is
	 * started only from the DOWNNOTPAYSUCCESS branch, after both are set.
	 */
	class PaygetOrderThread extends Thread {
		public void run() {

			List<String> list = new ArrayList<String>();
			list.add(Id);
			list.add("");
			list.add("");
			list.add("4");
			list.add("");
			list.add("0");
			list.add(paymentfreight);
			list.add("1");

			CallServer.callServerMethod("membergotoorder", list, PaygetOrderListener);

		}
	}

	/**
	 * Maps the "membergotoorder" reply to PAYSUCCESS, to PAYNETEXCEPTION with the server message,
	 * or to GOTOPAY with an amount.
	 */
	CallServerListener PaygetOrderListener = new CallServerListener() {
		@Override
		public void callServerSuccess(String returningData) {
			Message message = new Message();
			D.w("---------yyyyyyyyyyyy-----------" + returningData);
			Map<String, String> map = JsonTools.toMap(returningData);
			codeString = map.get("code");
			// "gotopay" means money is still owed: its amount goes to PayActivity.
			if ("true".equals(codeString)) {
				message.what = PAYSUCCESS;
				handler.sendMessage(message);
			} else if ("false".equals(codeString)) {
				message.what = PAYNETEXCEPTION;
				error_msg = map.get("message");
				handler.sendMessage(message);
			} else if ("gotopay".equals(codeString)) {
				Total = map.get("amount");
				message.what = GOTOPAY;
				handler.sendMessage(message);
			}
		}

		@Override
		public void callServerNologin() {
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
			D.w("--------------------DOWNNETEXCEPTION---------------------");
		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
			D.w("--------------------DOWNEXCEPTION---------------------");
		}

	};

	/**
	 * 
	 * 功 	能：弹出支付成功对话框
	 *
	 */
	private void setDialog() {
		// The positive button returns to MainPageActivity, clearing activities above it; the
		// negative one sets the static Constants.INDEX to 6 before opening MainActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("支付成功").setPositiveButton("返回首页", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, MainPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}).setNegativeButton("个人中心", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				Constants.INDEX = 6;
				context.startActivity(intent);
			}
		});
		// This local dialog shadows the ProgressDialog field, which stays unchanged.
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
