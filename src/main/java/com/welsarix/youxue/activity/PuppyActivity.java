/*
 * Shows the static puppy layout and finishes when ll_back is clicked; BaseActivity's onClick sees
 * every click first.
 */
package com.welsarix.youxue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welsarix.youxue.R;

/**
 * 如何获得优学卡
 */
public class PuppyActivity extends BaseActivity {
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puppy);
		// Looked up after setContentView, which inflates the layout holding ll_back.
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
