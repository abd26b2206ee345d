/*
 * Shows one article: the id from the launching intent is sent to the server on a worker thread,
 * and the reply's title and HTML body are stored in fields and then drawn on the main thread
 * through a Handler. onCreate must run oncreate first, because the worker reads id and the handler
 * writes into the views that oncreate looks up. The body arrives with HTML entities escaped and is
 * unescaped before it goes into the WebView.
 */
package com.welsarix.youxue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Infoarticle;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 */
public class FreeBackDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private WebView tv_promo_contents;
	private TextView tv_product_name, tv_main_title;
	private static final int FREEBACKTRUE = 1;
	private static final int FREEBACKFALSE = 2;
	private List<Infoarticle> infoarticles;
	private Infoarticle infoarticle;
	private String title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_back_detail);

		oncreate();
		// Only a non-empty id starts the request; with an empty id the page stays blank, since
		// nothing else sends FREEBACKTRUE.
		if (!"".equals(id))
		{
		new FreeBackThread().start();
		}
	}

	private void oncreate() {
		id = getIntent().getStringExtra("id");
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		
		infoarticle = new Infoarticle();

		infoarticles = new ArrayList<Infoarticle>();

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_promo_contents = (WebView) findViewById(R.id.tv_back_contents);
		ll_back.setOnClickListener(this);

	}

	private void contentView() {
		if (infoarticle != null) {
			tv_main_title.setText(title_name);
			String string = content;
			// Turns escaped markup back into HTML, e.g. "&lt;p&gt;Hi&nbsp;there&lt;/p&gt;" becomes
			// "<p>Hi there</p>". "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" ends
			// as the text "&lt;", which the WebView shows as a literal "<".
			string = string.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
					.replaceAll("&amp;", "&").replaceAll("&nbsp;", " ");
			System.out.println("-------------" + string);
			tv_promo_contents.loadDataWithBaseURL("", string, "text/html",
					"utf-8", null);
		}
	}

	private String id = "";
	private String content = "";
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Only FREEBACKTRUE fills the page; the FREEBACKFALSE sent for a failed or unparsable
			// reply matches no case and leaves the views as they are.
			switch (msg.what) {
			case FREEBACKTRUE:
				if(infoarticle!=null)
				{
				contentView();
				}
				break;
			}
		};
	};

	class FreeBackThread extends Thread {
		@Override
		public void run() {
			List<String> parmas = new ArrayList<String>();
			// The server call takes the article id followed by the constant "1".
			parmas.add(id);
			parmas.add("1");
			
			CallServer.callServerMethod("infoarticleshow", parmas,
					freebackListner);
		}
	}

	CallServerListener freebackListner = new CallServerListener() {
		public void callServerSuccess(String json) {
			Message message = new Message();
			D.w("--------------------json--------------------" +json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				if("true".equals(jsonObject.get("code")))
				{
					JSONObject jsonObject2 = jsonObject.getJSONObject("infoarticle");
					// Both fields are set before the message is sent, so contentView on the main
					// thread reads this reply's title and body.
					title_name = jsonObject2.getString("infoarticle_title");
					content= jsonObject2.getString("infoarticle_content");
					message.what = FREEBACKTRUE;
					handler.sendMessage(message);
					
				}
				else
				{
					message.what = FREEBACKFALSE;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				message.what = FREEBACKFALSE;
				handler.sendMessage(message);
			}
		};

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(FREEBACKFALSE);
		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(FREEBACKFALSE);
		}

		@Override
		public void callServerNologin() {
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		}
	}
}
