/*
 * Changes the user's password: three fields are checked locally, then a background thread sends
 * the old, new and confirmation passwords to the server, and the reply becomes a handler message
 * shown as a toast. confirmUpdate runs its checks in order and only shows the progress dialog and
 * starts ConfirmUpdate when all pass. The handler dismisses the dialog for every message it
 * receives. On success the activity returns RESULT_OK and finishes; a not-logged-in reply goes to
 * BaseActivity's baseHandler.
 */
package com.welsarix.youxue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.MatchStringUtil;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密码页面
 * */
public class UpdatePwdActivity extends BaseActivity {
	private static final int DOWNSUCCESS = 0;
	private static final int DOWNNETEXCEPTION = 1;
	private static final int DOWNEXCEPTION = 2;
	private static final int OLDPWDERROR = 3;
	private static final int NEWPWDNORULE = 4;
	private static final int UPDATEFAIL = 5;
	private static final int DOWNERRO = 6;
	private LinearLayout ll_back;
	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;
	private Button bt_confirm_update;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Done before the switch so the dialog closes whatever the reply was.
			dismissProgressDialog();
			switch (msg.what) {
			case DOWNSUCCESS:
				UIUtil.showToast(R.string.update_success); // 更新成功
				// Constants.accountOnline is set to false before this page closes.
				setResult(RESULT_OK);
				Constants.accountOnline = false;
				UpdatePwdActivity.this.finish();
				break;
			case DOWNNETEXCEPTION:
				UIUtil.showToast(R.string.network_exception);
				break;
			case DOWNEXCEPTION:
				UIUtil.showToast(R.string.network_exception);// 异常
				break;
			case OLDPWDERROR:
				UIUtil.showToast(R.string.old_pwd_error);// 旧密码错误
				break;
			case NEWPWDNORULE:
				UIUtil.showToast(R.string.enter__pwd_error_rule);// 密码不符合规则
				break;
			case UPDATEFAIL:
				UIUtil.showToast(R.string.update_error);// 更新失败
				break;
			case DOWNERRO:
				UIUtil.showToast(R.string.xgsb);// 更新失败
				break;
			}
		}

	};
	/**
	 * Written by confirmUpdate on the main thread before ConfirmUpdate starts, so the thread reads
	 * the values captured at that moment.
	 */
	private String oldPwd;
	private String newPwd;
	private String confirmpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		createView();
	}

	private void createView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		bt_confirm_update = (Button) findViewById(R.id.bt_confirm_update);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		// Passing this works because BaseActivity is a View.OnClickListener; onClick below handles
		// both views.
		ll_back.setOnClickListener(this);
		bt_confirm_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			UpdatePwdActivity.this.finish();
			break;
		case R.id.bt_confirm_update:
			confirmUpdate();
			break;

		}

	}

	/***
	 * 确定更改
	 */
	private void confirmUpdate() {
		oldPwd = et_old_pwd.getText().toString().trim();
		newPwd = et_new_pwd.getText().toString().trim();
		confirmpwd = et_confirm_pwd.getText().toString().trim();
		// Only the first failing check shows a toast. Example: a new password that breaks the rule
		// reports the rule error even if the confirmation also differs. The old password is not
		// checked locally; the server judges it.
		if (!MatchStringUtil.judgeString(newPwd)) {// 判断密码是否符合规则
			UIUtil.showToast(R.string.enter__pwd_error_rule);
		} else if (!newPwd.equals(et_confirm_pwd.getText().toString().trim())) {// 判断两次输入的密码是否一致
			UIUtil.showToast(R.string.enter_two_pwd_error);
		} else if (oldPwd.equals(newPwd)) {// 判断新旧密码是否一样
			UIUtil.showToast(R.string.enter_two_pwd_oldnew);
		} else if (!JudgeNetwork.isNetWorkAvailable()) {// 判断网络是否可用
			UIUtil.showToast(R.string.no_network);
		} else {// 密码符合规则，请求网络
			showProgressDialog(R.string.please_wait);
			new ConfirmUpdate().start();
		}
	}

	/***
	 * 更新密码线程
	 * 
	 */
	class ConfirmUpdate extends Thread {
		public void run() {
			// Arguments in the order old, new, confirmation, "1".
			List<String> list = new ArrayList<String>();
			list.add(oldPwd);
			list.add(newPwd);
			list.add(confirmpwd);
			list.add("1");
			CallServer.callServerMethod("updpassword", list, downListener);
		}
	}

	CallServerListener downListener = new CallServerListener() {

		@Override
		public void callServerSuccess(String json) {
			Message message = new Message();
			D.w(json);
			// A code other than "true" or "false", or none, shows that the update failed.
			String codeString = JsonTools.toMap(json).get("code");
			if ("true".equals(codeString)) {
				message.what = DOWNSUCCESS;
				handler.sendMessage(message);
			} else if ("false".equals(codeString)) {
				handler.sendEmptyMessage(DOWNERRO);
			} else {
				handler.sendEmptyMessage(UPDATEFAIL);
			}
		}

		@Override
		public void callServerNologin() {
			// Goes to BaseActivity's handler, not the one above.
			baseHandler.sendEmptyMessage(NOLOGIN);
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
		}
	};
}
