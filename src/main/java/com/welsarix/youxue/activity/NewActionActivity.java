/*
 * Shows one product passed in the intent and lets the user add it to the shopping cart. onCreate
 * binds the views, fills them from the "productInfo" extra and builds a progress dialog. A buy tap
 * when logged out opens LoginActivity; otherwise it shows the dialog and starts AddShoppingThread,
 * which calls the "addshopcart" method. The thread's listener posts the outcome to handler in
 * msg.arg1, not msg.what. On success the handler dismisses the dialog, opens ShoppingCarActivity
 * and finishes; on failure it shows a toast.
 */
package com.welsarix.youxue.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActionActivity extends BaseActivity implements View.OnClickListener{
	private BuyImageView iv_upper;
	private TextView tv_product_name;
	private TextView tv_informationa;
	private TextView tv_informationb;
	private TextView tv_informationd;
	private TextView tv_promo_informatione;
	private LinearLayout ll_back;
	private Button bt_buy;
	private ProgressDialog pDialog;
	private static final int SHOPPING_SUCCESS=1;
	private static final int SHOPPING_FAILURE=2;
	/**
	 * Set from the extra in initView and read by AddShoppingThread; it stays null when no product
	 * was passed.
	 */
	private String product_id;
	/**
	 * Exchange card and price strings copied from the product; they stay empty until initView
	 * finds a product.
	 */
	private String youxue="";
	private String xianjin="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_acti_detail);
		oncreate();
		// If there is no product extra, the views stay empty; the progress dialog is still created.
		initView(getProductInfo());
	}
	private void oncreate() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		bt_buy=(Button) findViewById(R.id.bt_buy);
		iv_upper=(BuyImageView) findViewById(R.id.iv_upper);
		tv_product_name=(TextView) findViewById(R.id.tv_product_name);
		tv_informationa=(TextView) findViewById(R.id.tv_informationa);
		tv_informationb=(TextView) findViewById(R.id.tv_informationb);
		tv_informationd=(TextView) findViewById(R.id.tv_informationd);
		tv_promo_informatione=(TextView) findViewById(R.id.tv_promo_informatione);
		ll_back.setOnClickListener(this);
		bt_buy.setOnClickListener(this);
	}
	private void initView(ProductInfo productInfo) {
		if (productInfo != null) {
			product_id=productInfo.getProduct_id();
			iv_upper.setUrl(productInfo.getProduct_mediumimage(), null,
					ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
			tv_product_name.setText(productInfo.getProduct_name());
			// The period line is set only when both times exist, as the start, a hyphen, then the
			// end; otherwise the view keeps its layout text.
			if (productInfo.getProduct_activity_starttime()!=null&&productInfo.getProduct_activity_endtime()!=null) {
				tv_informationa.setText(productInfo.getProduct_activity_starttime()+"-"+productInfo.getProduct_activity_endtime());
			}
			
			tv_informationb.setText(productInfo.getProduct_exchange_price());
			tv_informationd.setText(productInfo.getProduct_exchange_card());
			tv_promo_informatione.setText(productInfo.getProduct_intro());
			youxue=productInfo.getProduct_exchange_card();
			xianjin=productInfo.getProduct_exchange_price();	
		}
		// The dialog exists whether or not a product was passed. The buy click calls show() on it.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加入购物车...");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	/**
	 * Returns null when there is no intent or no Serializable stored under "productInfo".
	 */
	private ProductInfo getProductInfo() {
		ProductInfo productInfo = null;
		Intent intent = getIntent();
		if (intent != null) {
			productInfo = (ProductInfo) intent.getSerializableExtra("productInfo");
		}
		return productInfo;
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first, then this page's own ids.
		super.onClick(v);
		if (v.getId()==R.id.ll_back) {
			NewActionActivity.this.finish();
		}
		if (v.getId()==R.id.bt_buy) {
			// When logged out, the tap only opens login; no request is made.
			if (!Constants.accountOnline) {
				noLogin();
			}else{
				pDialog.show();			
			  AddShoppingThread shoppingThread=new AddShoppingThread();
			  shoppingThread.start();
			}
			
			
		}
	}
	private void noLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("login", true);
		startActivity(intent);
	}
	/**
	 * Runs on the main thread and reads the result code from arg1; every sender on this page
	 * leaves what at 0.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case SHOPPING_SUCCESS:
				pDialog.dismiss();
				Intent intent=new Intent(NewActionActivity.this,ShoppingCarActivity.class);
				startActivity(intent);
				// Finishing after startActivity closes this page, so going back from the cart
				// skips it.
				finish();
				
				break;
			case SHOPPING_FAILURE:
				pDialog.dismiss();
				Toast.makeText(NewActionActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			
		}
	};
	class AddShoppingThread extends Thread{
		private CallServerListener listener = new CallServerListener() {
			
			@Override
			public void callServerSuccess(String result) {
				try {
					JSONObject j=new JSONObject(result);
					// "true" means success and "false" means failure. Any other code posts nothing,
					// so the dialog stays up; a missing "code" key or unparseable JSON is a failure.
					if (j.getString("code").equals("true")) {
						Message msg=Message.obtain();
						msg.arg1=SHOPPING_SUCCESS;
						handler.sendMessage(msg);
					}else if (j.getString("code").equals("false")) {
						Message msg=Message.obtain();
						msg.arg1=SHOPPING_FAILURE;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The failure code goes in arg1, the second obtainMessage argument, which is
					// what the handler switches on.
					handler.sendMessage(handler.obtainMessage(0, SHOPPING_FAILURE, 0));
				}
			}

			// These failure callbacks post SHOPPING_FAILURE, which takes the dialog down.
			@Override
			public void callServerNologin() {
				handler.sendMessage(handler.obtainMessage(0, SHOPPING_FAILURE, 0));
			}

			@Override
			public void callServerNetFail() {
				handler.sendMessage(handler.obtainMessage(0, SHOPPING_FAILURE, 0));
			}

			@Override
			public void callServerException(Exception e) {
				handler.sendMessage(handler.obtainMessage(0, SHOPPING_FAILURE, 0));
			}
		};
		@Override
		public void run() {
			super.run();
			List<String> postVulue = new ArrayList<String>();
			// Posts product_id, then a fixed "1"; the listener's callbacks reach the main thread
			// only through handler.
			postVulue.add(product_id);
			postVulue.add("1");
			CallServer.callServerMethod("addshopcart", postVulue, listener);
		}
	}
}
