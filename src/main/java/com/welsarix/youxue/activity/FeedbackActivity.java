/*
 * Sends feedback text and a contact email to the "suggest" server method. The submit button checks
 * the network and both fields, then shows a progress dialog and starts ConfirmSendThread, which
 * reads the values stored in confirmContent and emile. confirmListener turns the reply into
 * DOWNSUCCESS, DOWNFail with a text, or an error code. handler dismisses the progress dialog
 * before acting. On success it shows a thank-you dialog, clears both fields and closes the
 * activity a second later.
 */
package com.welsarix.youxue.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private Button bt_back, bt_confirm_send;
	private EditText et_idea_edit,et_emile;
	private static final int DOWNSUCCESS = 0;// 成功
	private static final int DOWNNETEXCEPTION = 1;// 网络异常
	private static final int DOWNEXCEPTION = 2; // 出现异常
	private static final int DOWNFail = 4;// 返回false

	/**
	 * Written on the main thread just before ConfirmSendThread starts; Thread.start makes these
	 * writes visible to the new thread.
	 */
	private String confirmContent;
	private String emile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_main);
		createView();
	}

	private void createView() {
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_confirm_send = (Button) findViewById(R.id.bt_confirm_send);
		et_idea_edit = (EditText) findViewById(R.id.et_idea_edit);
		et_emile = (EditText) findViewById(R.id.et_emile);
		bt_back.setOnClickListener(this);
		bt_confirm_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_back:
			FeedbackActivity.this.finish();
			break;
		case R.id.bt_confirm_send:
			if (!JudgeNetwork.isNetWorkAvailable()) {
				UIUtil.showToast(R.string.no_network);
			} else {
				 // Trimmed, so input of only spaces counts as empty.
				 confirmContent = et_idea_edit.getText().toString().trim();
				 emile = et_emile.getText().toString().trim();
				// 判断反馈内容和邮箱是否输入
				 if (confirmContent.equals("")) {
					UIUtil.showToast(R.string.please_complete_feedback);
				}else if (emile.equals("")) {
					UIUtil.showToast(R.string.please_complete_mailbox);
				}else if(!patch(emile)){
					UIUtil.showToast(R.string.qzqsryxgs);
				}else {
					// 请求服务器开始
					showProgressDialog(R.string.please_wait);
					new ConfirmSendThread().start();
				}
			}
			break;
		}
	}
	
	private boolean patch(String email){
		Pattern p = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+",  
		        Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(email);
		return m.find();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Every message that reaches here ends the progress dialog shown by the submit click.
			dismissProgressDialog();
			switch (msg.what) {
			case DOWNSUCCESS:
				final Dialog alertDialog = new AlertDialog.Builder(
						FeedbackActivity.this)//
						.setMessage("感谢您对示例平台的关注^_^")//
						.setTitle("提交成功")//
						.setIcon(R.drawable.yjfk_tc)//
						.create();
				alertDialog.show();
				et_idea_edit.setText("");//清空一下
				et_emile.setText("");//清空一下
				
				// 1秒之后执行
				new Handler().postDelayed(new Runnable() {
					// The Handler is created inside handleMessage on the main thread, so this runs
					// there one second later. It closes the dialog only if it is still shown and
					// the activity is not destroyed, then finishes the activity either way.
					public void run() {
						if (alertDialog.isShowing() && !isDestroyed()) {
							alertDialog.dismiss();
						}
						finish();
					}
				}, 1000);
				break;
			case DOWNEXCEPTION:
				UIUtil.showToast(R.string.network_exception);
				break;
			case DOWNNETEXCEPTION:
				UIUtil.showToast(R.string.network_exception);
				break;
			case DOWNFail:
				// The text is the server's "message" value or the opt_error string set by the
				// listener.
				String m = (String) msg.obj;
				UIUtil.showToast(m);
				break;
			}
		}
	};
	
	class ConfirmSendThread extends Thread {
		public void run() {
			List<String> list = new ArrayList<String>();
			list.add(confirmContent);
			list.add(emile);
			// Sent in order: content, email, then "1".
			list.add("1");
			CallServer.callServerMethod("suggest", list,confirmListener);
		}
	}

	CallServerListener confirmListener = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			// 如果有json数据
			Map<String, String> map = JsonTools.toMap(json);
			// 判断返回来的json数据
			if (map != null && !map.isEmpty()) {
				// 返回成功是true
				if ("true".equals(map.get("code"))) {
					Message message = handler.obtainMessage();
					message.what = DOWNSUCCESS;
					handler.sendMessage(message);
					// 提交失败
				} else if (map.containsKey("message")) {
					Message message = handler.obtainMessage();
					message.obj = map.get("message");
					message.what = DOWNFail;
					handler.sendMessage(message);
				} else {
					Message message = handler.obtainMessage();
					message.obj = getResources().getString(R.string.opt_error);
					message.what = DOWNFail;
					handler.sendMessage(message);
				}
			} else {
				// A null or empty map is reported with the opt_error text.
				Message message = handler.obtainMessage();
				message.obj = getResources().getString(R.string.opt_error);
				message.what = DOWNFail;
				handler.sendMessage(message);
			}
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
		}

		@Override
		public void callServerNologin() {
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
	};
}
