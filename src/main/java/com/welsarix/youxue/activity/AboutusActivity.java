/*
 * Shows the about page. After setContentView, oncreate looks up the views, writes the version_str
 * text followed by FrameApp.userInfo's version into tv_version, and makes the activity the click
 * listener. The bt_back case of onClick closes the screen.
 */
package com.welsarix.youxue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.R;

/**
 * 关于我们
 */
public class AboutusActivity extends BaseActivity {
	private Button bt_back;
	private TextView tv_version;// 版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_main);
		// Must run after setContentView, or findViewById returns null.
		oncreate();
	}

	private void oncreate() {
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// The version FrameApp read from the package info when the application started.
		tv_version.setText(getString(R.string.version_str)
				+ FrameApp.userInfo.getVersion());
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		}
	}
}
