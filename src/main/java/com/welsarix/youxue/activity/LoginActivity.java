/*
 * Login screen: it checks the typed account and password, calls the server's "login" method on a
 * worker thread, and handles the reply on the main thread through handler. On success it records
 * member info and cart count in Constants, saves the credentials and the automatic_login flag for
 * LoadingActivity to replay on the next start, and closes; failures show a toast and keep the
 * screen open. The "wy_dl" intent extra decides whether MainPageActivity is opened after a
 * successful login.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.cache.SharePCach;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private CheckBox rem_cb;
	private Button bt_login;
	private EditText et_account_name, et_account_pwd;
	private TextView ltv_no_register;
	private ImageView iv_finish;
	private SharedPreferences sharedPreferences;
	/**
	 * Starts true, so the password is remembered unless the checkbox is unchecked; the checkbox
	 * listener changes it and the success message reads it.
	 */
	private boolean rem_secret = true;
	private static final int LOGINTURE = 2;
	private static final int LOGINFAIL = 3;
	private static final int LOGINEXCEPTION = 4;
	private static final int LOGINNETEXCEPTION = 5;
	private String name = "";
	private String secret = "";
	private boolean wy_dl= false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the screen is closed; this check skips dialog and toast
			// work on a destroyed activity. Otherwise the progress dialog shown in login() is
			// dismissed for every message code, before the switch.
			if (!isDestroyed()) {
				dismissProgressDialog();
				switch (msg.what) {

				case LOGINTURE:
					if (rem_secret) {
						SharePCach.saveBooleanCach("automatic_login", true);
						SharePCach.saveStringCach("account_name", name);
						SharePCach.saveStringCach("account_pwd", secret);
					} else {
						SharePCach.saveBooleanCach("automatic_login", true);
						SharePCach.saveStringCach("account_name", name);
						SharePCach.removeShareCach("account_pwd");
					}
					rem_secret = false;
					Constants.accountOnline = true;
					// Only a caller that passed wy_dl=true gets MainPageActivity opened; otherwise
					// finishing returns to whichever screen started the login.
					if(wy_dl)
					{
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, MainPageActivity.class);
						startActivity(intent);
					}
					LoginActivity.this.finish();
					break;
				case LOGINFAIL:
					String info = (String) msg.obj;

					UIUtil.showToast(info);
					break;
				case LOGINEXCEPTION:
					UIUtil.showToast(getResources().getString(R.string.no_network));
					break;
				case LOGINNETEXCEPTION:
					UIUtil.showToast(getResources().getString(R.string.no_network));
					break;

				}

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		initObject();
		createView();
	}

	private void initObject() {
		Intent intent =getIntent();
		if(intent !=null)
		{
			wy_dl =intent.getBooleanExtra("wy_dl", false);
		}
	}
	private void createView() {
		et_account_name = (EditText) findViewById(R.id.et_account_name);
		et_account_pwd = (EditText) findViewById(R.id.et_account_pwd);
		// Prefills from the cache written on a previous successful login; the password field is
		// only filled when a non-empty one is stored.
		if (SharePCach.loadBooleanCach("automatic_login")) {
			if (!SharePCach.loadStringCach("account_name").equals("")) {
				et_account_name.setText(SharePCach
						.loadStringCach("account_name"));

			}
			if (!SharePCach.loadStringCach("account_pwd").equals("")) {
				et_account_pwd.setText(SharePCach.loadStringCach("account_pwd"));
			}
		}

		rem_cb = (CheckBox) findViewById(R.id.rem_cb);
		bt_login = (Button) findViewById(R.id.bt_login);
		ltv_no_register = (TextView) findViewById(R.id.ltv_no_register);
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		rem_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					rem_secret = true;
				} else {
					rem_secret = false;
				}
			}
		});
		bt_login.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
		ltv_no_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			LoginActivity.this.finish();
			break;
		case R.id.bt_login:
			login();
			break;
		case R.id.ltv_no_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void login() {
		name = et_account_name.getText().toString().trim();
		secret = et_account_pwd.getText().toString().trim();
		// Both fields are trimmed first, so input of only spaces counts as empty and gets the
		// ple_complet_info toast.
		if (name == null || name.equals("") || secret == null
				|| secret.equals("")) {
			UIUtil.showToast(R.string.ple_complet_info);

		} else {
			if (!JudgeNetwork.isNetWorkAvailable()) {
				UIUtil.showToast(R.string.no_network);

			} else {
				// No request starts without a network; the dialog is shown before the thread
				// starts, so it is up while the call runs.
				showProgressDialog(R.string.please_wait);
				new FangwenDenglu().start();
			}
		}
	}

	CallServerListener fangwenListner = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			Map<String, String> map = JsonTools.toMap(json);

			if (map != null && !map.isEmpty()) {
				if ("true".equals(map.get("code"))) {

					// 解析用户信息
					Constants.memberInfo = JsonTools.toSingleBean(map.get("memberinfo"), MemberInfo.class);
					try {
						// A missing or non-numeric cartnumber makes parseInt throw, leaving the
						// cart count at 0.
						Constants.shoppingCount = Integer.parseInt(map.get("cartnumber"));
					} catch (Exception e) {
						Constants.shoppingCount = 0;
					}
					Message message = handler.obtainMessage();
					message.what = LOGINTURE;
					handler.sendMessage(message);

				} else if (map.containsKey("message")) {

					Message message = handler.obtainMessage();
					message.obj = map.get("message");
					message.what = LOGINFAIL;
					handler.sendMessage(message);

				} else {

					// Without a server message, the toast falls back to the loginfail string; an
					// empty or unparsable reply below gets the same text.
					Message message = handler.obtainMessage();
					message.obj = getResources().getString(R.string.loginfail);
					message.what = LOGINFAIL;
					handler.sendMessage(message);

				}
			} else {
				Message message = handler.obtainMessage();
				message.obj = getResources().getString(R.string.loginfail);
				message.what = LOGINFAIL;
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
			// This outcome is handled by the base class's baseHandler rather than handler.
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
	};

	class FangwenDenglu extends Thread {
		@Override
		public void run() {
			super.run();
			List<String> parameters = new ArrayList<String>();
			// name and secret were set by login() on the main thread before this thread started;
			// they are sent as name, password, then "1", the same order LoadingActivity replays
			// from the cache.
			parameters.add(name);
			parameters.add(secret);
			parameters.add("1");
			CallServer.callServerMethod("login", parameters, fangwenListner);
		}
	}
}
