/*
 * Runs a registration screen with two paths: registering with a phone number and an SMS code, or
 * one-tap quick registration that shows a generated username and password. onClick copies the
 * EditText contents into String fields, then starts a worker Thread that passes a method name and
 * a positional argument list to CallServer.callServerMethod. Each CallServerListener turns the
 * JSON reply into a map and posts a Message code to handler, which updates views on the thread
 * that created it. The worker threads read those String fields, and Constants.memberInfo is set by
 * the listeners before the message that uses it is posted.
 */
package com.welsarix.youxue.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.ControlActivity;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.LineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 类作用描述   注册页面
 */
public class RegisterActivity extends BaseActivity {

	/*方位注册成功*/
	private static final int LOGINSUCCESS = 2;
	
	/*注册失败*/
	private static final int LOGINFAIL = 3;
	
	/*注册异常*/
	private static final int LOGINEXCEPTION = 4;
	
	/**
	 * Posted by the register and quick-register listeners when the network call fails; shows the
	 * same no_network toast as LOGINEXCEPTION.
	 */
	private static final int LOGINNETEXCEPTION = 5;
	
	/*验证码发送成功*/
	private static final int SENDSUCCESS = 6;
	
	/**
	 * Posted when the SMS request throws; the handler dismisses the dialog and shows the
	 * no_network toast.
	 */
	private static final int SENDEXCEPTION = 7;
	
	/**
	 * Posted when the SMS request cannot reach the network; handled the same way as SENDEXCEPTION.
	 */
	private static final int SENDNETEXCEPTION = 8;
	
	/*验证码发送失败*/
	private static final int SENDFAIL = 9;
	
	/*注册成功*/
	private static final int REGISTERSUCCESS = 10;
	
	/*注册失败*/
	private static final int REGISTEREXCEPTION = 11;
	
	/*注册失败*/
	private static final int REGISTERNETEXCEPTION = 12;
	
	/*注册失败*/
	private static final int REGISTERFAIL = 13;
	
	/*验证码发送失败*/
	private static final int SENDFAILS = 14;
	
	/**
	 * Posted by mobreGisterListner when the reply code is "loginout" and carries a message; the
	 * handler shows that message as a toast.
	 */
	private static final int REGISTERFAILS = 15;
	
	/*验证码*/
	private static final int SENDSMS = 17;
	
	/*方位一键注册成功*/
	private static final int LOGINONETURE = 1;
	
	/**
	 * Sends one SENDSMS tick per second for the countdown; cancelled when a new code is requested,
	 * when the count runs out, and in onDestroy.
	 */
	private Timer timer;
	
	/**
	 * Shows the seconds left before another code may be requested.
	 */
	private TextView tv_second;
	
	/*邮箱*/
	private String emile = "";
	/*姓名*/
	private String name = "";
	/*密码*/
	private String secret = "";
	/*确定密码*/
	private String sure_secret = "";
	/*手机号码*/
	private String phone_number = "";
	/*手机用户名*/
	private String phone_name = "";
	
	/*验证码*/
	private String affiche = "";
	
	/*手机号密码*/
	private String pwd_phone = "";
	
	/*确认手机号密码*/
	private String pwd_sure_phone = "";
	
	/**
	 * Links to quick registration and to the login screen.
	 */
	private LineTextView ltv_one_register,ltv_login;
	
	/*是否一键注册*/
	private boolean oneRegister = false;
	
	/*第一帧布局*/
	private LinearLayout ll_registera;
	
	/*第二帧布局*/
	private LinearLayout ll_register;
	
	/*验证码倒计时秒数*/
	private int second = 180;
	
	private EditText et_phone_name;
	
	private EditText et_account_phone;
	
	private EditText et_account_affiche;
	
	private EditText et_account_pwd_phone;
	
	/**
	 * Underlined link that requests an SMS code; hidden after SENDSUCCESS and shown again with the
	 * retry label when the countdown ends.
	 */
	private TextView tv_account_phone;
	
	/**
	 * Holds the countdown display; made visible only after SENDSUCCESS.
	 */
	private LinearLayout ll_account;
	
	private EditText et_account_sure_pwd;
	
	private EditText et_account_sure_pwd_phone;
	
	private ImageView iv_finish;
	
	private Button bt_register;
	
	private ImageView iv_d;
	
	/**
	 * Written by sendSmsListner on a worker thread and read by the handler for SENDFAIL, which
	 * does not use msg.obj.
	 */
	private String messageString;
	
	/**
	 * Panel that replaces ll_registera after quick registration to show the account it created.
	 */
	private LinearLayout ll_register_result;
	
	private TextView tv_result_name;
	
	private TextView tv_result_pwd;
	
	/*判断进入不同的帧布局*/
	private int firstState = 0;
	private int secondState = 1;
	private int currentState = 0;
	
	/**
	 * Always true in this class; it is passed to LoginActivity as the "wy_dl" extra.
	 */
	private boolean wy_dl = true;
	
	/**
	 * Each showProgressDialog call creates a new dialog and overwrites this reference, so
	 * dismissProgressDialog acts only on the latest one.
	 */
	private ProgressDialog progress;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_main);
		// The layout must be set before createView, because every findViewById there depends on
		// it.
		initObject();
		createView();
	}
	
	/**
	*初始化对象
	*
	 */
	private void initObject(){
	}
	
	/**
	*创建视图
	*
	 */
	private void createView(){
		ll_register_result = (LinearLayout)findViewById(R.id.ll_register_result);
		ll_register = (LinearLayout)findViewById(R.id.ll_register);
		ll_registera = (LinearLayout)findViewById(R.id.ll_registera);
		iv_finish = (ImageView)findViewById(R.id.iv_finish);
		iv_d = (ImageView)findViewById(R.id.iv_d);
		et_phone_name = (EditText)findViewById(R.id.et_phone_name);
		et_account_phone = (EditText)findViewById(R.id.et_account_phone);
		et_account_affiche = (EditText)findViewById(R.id.et_account_affiche);
		et_account_pwd_phone = (EditText)findViewById(R.id.et_account_pwd_phone);
		et_account_sure_pwd = (EditText)findViewById(R.id.et_account_sure_pwd);
		et_account_sure_pwd_phone = (EditText)findViewById(R.id.et_account_sure_pwd_phone);
		tv_account_phone = (TextView)findViewById(R.id.tv_account_phone);
		tv_account_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ll_account = (LinearLayout)findViewById(R.id.ll_account);
		bt_register = (Button)findViewById(R.id.bt_register);
		tv_second = (TextView)findViewById(R.id.tv_second);
		ltv_one_register = (LineTextView)findViewById(R.id.ltv_one_register);
		ltv_login = (LineTextView)findViewById(R.id.ltv_login);
		tv_result_name = (TextView)findViewById(R.id.tv_result_name);
		tv_result_pwd = (TextView)findViewById(R.id.tv_result_pwd);
		// Starts on the first frame: ll_registera is visible and ll_register is hidden.
		ll_register.setVisibility(View.GONE);
		ll_registera.setVisibility(View.VISIBLE);
		// Every clickable view uses this activity as its listener, so all clicks go through
		// onClick's switch on the view id.
		tv_account_phone.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		ltv_one_register.setOnClickListener(this);
		ltv_login.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.tv_account_phone://点击获取验证码
			// The number is captured now because SendSmsThread reads phone_number later on its own
			// thread.
			phone_number = et_account_phone.getText().toString();
			second = 180;
			tv_second.setText(String.valueOf(second));
			// Ticks begin 100 ms after the click and repeat every 1000 ms. The countdown runs
			// whether or not the SMS request later succeeds; a countdown still running stops first.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(SENDSMS);
				}
			}, 100, 1000);
			// The dialog stays up only until the handler's next message, and the first countdown
			// tick arrives about 100 ms later.
			showProgressDialog(R.string.please_wait);
			sendsms();
			break;
		case R.id.bt_register://点击注册按钮
			// All five inputs are copied before mobreGister validates them, and MobreGisterThread
			// later sends these same fields.
			phone_name = et_phone_name.getText().toString();
			pwd_phone = et_account_pwd_phone.getText().toString();
			pwd_sure_phone = et_account_sure_pwd_phone.getText().toString();
			phone_number = et_account_phone.getText().toString();
			affiche = et_account_affiche.getText().toString();
			mobreGister();
			break;
		case R.id.ltv_one_register://点击一键注册
			// Quick registration starts right away, with no network check and no progress dialog.
			new FangwenOneRegister().start();
			break;	
		case R.id.ltv_login:
			// Opens the login screen with the wy_dl flag and finishes this one, so pressing back
			// does not return here.
			Intent intent = new Intent();
			intent.putExtra("wy_dl", wy_dl);
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the TimerTask from posting further SENDSMS ticks after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void showProgressDialog(int id) {
		// The dialog is built without a title, and its message comes from the given string
		// resource.
		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage(getText(id));
		progress.show();

	}

	@Override
	protected void dismissProgressDialog() {
		// Skips dismissal once the activity is destroyed, because late messages from worker
		// threads can still arrive.
		if (!isDestroyed()) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
		}
	}
	
	private void sendsms(){
		new SendSmsThread().start();
	}
	
	private void register(){
		// Only the confirmation is trimmed here. The checks run in order: any empty field, then a
		// password mismatch, then no network. For example, secret "abc" with confirmation "abd"
		// shows the mismatch toast and sends nothing.
		sure_secret = et_account_sure_pwd.getText().toString().trim();
		//判断输入的用户名和密码是否输入后为空
		if(name == null || name.equals("") || secret == null || secret.equals("") || sure_secret == null || sure_secret.equals("")){
			UIUtil.showToast(R.string.ple_complet_info);
		}else if(!secret.equals(sure_secret)){
			UIUtil.showToast("两次输入密码不一致，请重新确认密码");
		}else{
			if (!JudgeNetwork.isNetWorkAvailable(  )) {
				UIUtil.showToast(R.string.no_network);
			} else {
				// The dialog and the request start only while the activity is alive.
				if (!isDestroyed()) {
					showProgressDialog(R.string.please_wait);
					new FangwenRegister().start();
				}
			}
		}
	}
	
	private void mobreGister(){
		// No input is trimmed. For example, "abc " and "abc" count as different passwords, and a
		// phone name of a single space passes the empty check.
		if("".equals(phone_number) || affiche.equals("") || "".equals(pwd_phone) || "".equals(pwd_sure_phone) || "".equals(phone_name)){
			UIUtil.showToast(R.string.ple_complet_info);
		}else if(!pwd_phone.equals(pwd_sure_phone)){
			UIUtil.showToast("两次输入密码不一致，请重新输入");
		}else{
			if (!JudgeNetwork.isNetWorkAvailable(  )) {
				UIUtil.showToast(R.string.no_network);
			} else {
				// The dialog stays up until the listener's reply reaches the handler, which
				// dismisses it.
				showProgressDialog(R.string.please_wait);
				new MobreGisterThread().start();
			}
		}
	}
	
	/*方位注册*/
	class FangwenRegister extends Thread{
		@Override
		public void run() {
			super.run();
			// The server reads these arguments by position: email, name, password, then the
			// constant "1".
			List<String> list = new ArrayList<String>();
			list.add(emile);
			list.add(name);
			list.add(secret);
			list.add("1");
			CallServer.callServerMethod("register", list, fangwenListner);
		}
	}
	
	/*手机号注册*/
	class MobreGisterThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The argument order is name, number, SMS code, password, then "1"; changing it
			// changes what the server receives.
			List<String> list = new ArrayList<String>();
			list.add(phone_name);
			list.add(phone_number);
			list.add(affiche);
			list.add(pwd_phone);
			list.add("1");
			CallServer.callServerMethod("mobregister", list, mobreGisterListner);
		}
	}
	
	/*方位一键注册*/
	class FangwenOneRegister extends Thread{
		@Override
		public void run() {
			super.run();
			// Quick registration sends only the constant "1"; the server creates the credentials.
			List<String> list = new ArrayList<String>();
			list.add("1");
			CallServer.callServerMethod("quickregister", list, fangwenOneListner);
		}
	}
	
	class SendSmsThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The SMS request sends the number captured in onClick, followed by "1".
			List<String> list = new ArrayList<String>();
			list.add(phone_number);
			list.add("1");
			CallServer.callServerMethod("sendsms", list, sendSmsListner);
		}
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that creates it. Here that is the thread
	 * creating the activity, so handleMessage can touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage (Message msg) {
			// Messages that arrive after destruction are dropped, so late replies do not touch
			// dead views.
			if( isDestroyed() ){
				return ;
			}
			// Every message dismisses any showing progress dialog, countdown ticks included.
			dismissProgressDialog ( );
			switch (msg.what) {
			case LOGINSUCCESS:
				String message_d = (String)msg.obj;
				UIUtil.showToast(message_d);
				// Closes any open LoginActivity as well as this screen after the success toast.
				ControlActivity.closeActivity(LoginActivity.class);
				finish();
				break;
				
			case LOGINONETURE:
				// Relies on Constants.memberInfo having been set by fangwenOneListner before this
				// message was posted. The result panel then shows its username and password.
				Constants.accountOnline = true;
				ll_registera.setVisibility(View.GONE);
				ll_register_result.setVisibility(View.VISIBLE);
				tv_result_name.setText(Constants.memberInfo.getMember_username());
				tv_result_pwd.setText(Constants.memberInfo.getMember_password());
				break;
				
			case LOGINFAIL:
				String string = (String)msg.obj;
				UIUtil.showToast(string);
				break;
				
				
			case LOGINEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case LOGINNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
				
			case SENDSUCCESS:
				dismissProgressDialog ( );
				// Swaps the request link for the countdown area once the code has been sent.
				tv_account_phone.setVisibility(View.GONE);
				ll_account.setVisibility(View.VISIBLE);
				String message = (String)msg.obj;
				UIUtil.showToast(message);
				break;
				
			case SENDFAIL:
				dismissProgressDialog ( );
				// The failure text comes from the messageString field, not from msg.obj.
				D.w("-----------------messageString----------------"+messageString);
				UIUtil.showToast(messageString);
				break;
			case SENDNETEXCEPTION:
				dismissProgressDialog ( );
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case SENDEXCEPTION:
				dismissProgressDialog ( );
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;	
			
				
			case REGISTERSUCCESS:
				String message_b = (String)msg.obj;
				UIUtil.showToast(message_b);
				// Marks the account online and closes both this screen and any open LoginActivity.
				Constants.accountOnline = true;
				ControlActivity.closeActivity(LoginActivity.class);
				finish();
				break;
				
			case REGISTERFAIL:
				String string_dg = (String)msg.obj;
				UIUtil.showToast(string_dg);
				break;
				
			case REGISTERNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case REGISTEREXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
				
			case SENDFAILS:
				dismissProgressDialog ( );
				String message_f = (String)msg.obj;
				UIUtil.showToast(message_f);
				break;
				
			case REGISTERFAILS:
				String message_e = (String)msg.obj;
				UIUtil.showToast(message_e);
				break;
				
			case SENDSMS:
				// Trace: second starts at 180, and each tick lowers it by one, so tick 180 shows
				// 0. Tick 181 finds second at 0, restores the request link with the retry label,
				// hides the countdown and cancels the timer. That happens about 180.1 s after the
				// click.
				if(second >= 1){
					second--;
					tv_second.setText(String.valueOf(second));
				}else{
					tv_account_phone.setText("重新获取验证码");
					tv_account_phone.setVisibility(View.VISIBLE);
					ll_account.setVisibility(View.GONE);
					if(timer != null){
						timer.cancel();
					}
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 方位用户注册监听
	 */
	CallServerListener fangwenListner = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			// A null or empty map means the reply could not be used, and it is reported as
			// LOGINFAIL with the generic registerfail text.
			Map<String, String> map = JsonTools.toMap(json);
			// An empty or unparsable reply is a failed registration.
			if (map == null || map.isEmpty()) {
				Message message = handler.obtainMessage();
				message.obj = getResources().getString(R.string.registerfail);
				message.what = LOGINFAIL;
				handler.sendMessage(message);
				return;
			}
			// Only the exact string "true" in "code" counts as success. Any other value shows the
			// server's message if it sent one, otherwise the generic text.
			if ("true".equals(map.get("code"))) {
				Message message = handler.obtainMessage();
				message.obj = map.get("message");
				message.what = LOGINSUCCESS;
				handler.sendMessage(message);
			} else if (map.containsKey("message")){
				Message message = handler.obtainMessage();
				message.obj = map.get("message");
				message.what = LOGINFAIL;
				handler.sendMessage(message);
			}else{
				Message message = handler.obtainMessage();
				message.obj = getResources().getString(R.string.registerfail);
				message.what = LOGINFAIL;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void callServerException(Exception exception) {
			handler.sendEmptyMessage(LOGINEXCEPTION);
		}
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(LOGINNETEXCEPTION);
		}
		@Override
		public void callServerNologin() {
			// A not-logged-in reply goes to the base class handler as NOLOGIN, not to this
			// screen's handler.
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
	};
	
	/**
	 * 方位用户一键注册监听
	 */
	CallServerListener fangwenOneListner = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			Map<String, String> map = JsonTools.toMap(json);
			// An empty or unparsable quick-register reply posts nothing, so the user gets no
			// feedback.
			if (map == null || map.isEmpty()) {
				return;
			}
			if ("true".equals(map.get("code"))) {
				// 核心数据，保留用户信息
				Message message = handler.obtainMessage();
				// memberInfo is set before LOGINONETURE is posted; the handler shows its name and password.
				Constants.memberInfo = JsonTools.toSingleBean(map.get("memberinfo"), MemberInfo.class);
				message.what = LOGINONETURE;
				handler.sendMessage(message);
			}else if (map.containsKey("message")){
				Message message = handler.obtainMessage();
				message.obj = map.get("message");
				message.what = LOGINFAIL;
				handler.sendMessage(message);
			}else{
				Message message = handler.obtainMessage();
				message.obj = getResources().getString(R.string.registerfail);
				message.what = LOGINFAIL;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void callServerException(Exception exception) {
			handler.sendEmptyMessage(LOGINEXCEPTION);
		}
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(LOGINNETEXCEPTION);
		}
		// A not-logged-in reply during quick registration is ignored.
		@Override
		public void callServerNologin() {
		}
	};
	
	/**
	 * 发送验证码监听
	 */
	CallServerListener sendSmsListner = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			Map<String, String> map = JsonTools.toMap(json);
			// An empty reply posts nothing; the progress dialog still closes on the next countdown
			// tick.
			if (map == null || map.isEmpty()) {
				return;
			}
			if ("true".equals(map.get("code"))) {
				Message message = handler.obtainMessage();
				message.what = SENDSUCCESS;
				message.obj = map.get("message");
				handler.sendMessage(message);
			} else if("false".equals(map.get("code"))){
				if(map.containsKey("message")){
					Message message = handler.obtainMessage();
					messageString = map.get("message");
					message.what = SENDFAIL;
					handler.sendMessage(message);
				}
			}else if ("loginout".equals(map.get("code")) && map.containsKey("message")){
				Message message = handler.obtainMessage();
				message.obj = map.get("message");
				message.what = SENDFAILS;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void callServerException(Exception exception) {
			handler.sendEmptyMessage(SENDEXCEPTION);
		}
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(SENDNETEXCEPTION);
		}
		@Override
		public void callServerNologin() {
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
	};
	
	/**
	 * 手机号注册监听
	 */
	CallServerListener mobreGisterListner = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			// Logs the raw reply before parsing.
			D.w("********************String json*************************" + json);
			Map<String, String> map = JsonTools.toMap(json);
			if (map == null || map.isEmpty()) {
				Message message = handler.obtainMessage();
				message.obj = getResources().getString(R.string.registerfail);
				message.what = REGISTERFAIL;
				handler.sendMessage(message);
				return;
			}
			if ("true".equals(map.get("code"))) {
				// 核心数据，保留用户信息
				Message message = handler.obtainMessage();
				message.what = REGISTERSUCCESS;
				// memberInfo is set before sendMessage, so it is ready when the handler processes
				// REGISTERSUCCESS.
				Constants.memberInfo = JsonTools.toSingleBean(map.get("memberinfo"), MemberInfo.class);
				message.obj = map.get("message");
				handler.sendMessage(message);
			} else if("false".equals(map.get("code"))){
				if(map.containsKey("message")){
					Message message = handler.obtainMessage();
					message.obj = map.get("message");
					message.what = REGISTERFAIL;
					handler.sendMessage(message);
				}else{
					Message message = handler.obtainMessage();
					message.obj = getResources().getString(R.string.registerfail);
					message.what = REGISTERFAIL;
					handler.sendMessage(message);
				}
			}else if ("loginout".equals(map.get("code")) && map.containsKey("message")){
				Message message = handler.obtainMessage();
				message.obj = map.get("message");
				message.what = REGISTERFAILS;
				handler.sendMessage(message);
			}else{
				Message message = handler.obtainMessage();
				message.obj = getResources().getString(R.string.registerfail);
				message.what = REGISTERFAIL;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void callServerException(Exception exception) {
			handler.sendEmptyMessage(REGISTEREXCEPTION);
		}
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(REGISTERNETEXCEPTION);
		}
		@Override
		public void callServerNologin() {
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
	};
	
}
