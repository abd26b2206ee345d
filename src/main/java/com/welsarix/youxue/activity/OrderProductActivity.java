/*
 * Lists the products from the "product_list" JSON extra and shows the "jsdz" extra in a footer
 * under them. Everything is built once in oncreate, and the back row finishes the page.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.OrderProductAdapter;
import com.welsarix.youxue.domain.OrderProductInfo;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;

import java.util.List;

public class OrderProductActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_back;
	private ListView lv_product;
	private OrderProductAdapter productAdapter;
	private View view;
	private TextView tv_position;
	private List<OrderProductInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderproduct);
		oncreate();
	}
	private void oncreate() {
		Intent intent=this.getIntent();
		String jsdzString=intent.getStringExtra("jsdz");
		String jsonString=intent.getStringExtra("product_list");
		D.w("---------------7777777777777---------"+jsonString);
		// The extra is parsed as a bare JSON array, with no key around it, into OrderProductInfo
		// rows.
		list = JsonTools.toListBeanNoKey(jsonString,
				OrderProductInfo.class);
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		lv_product=(ListView) findViewById(R.id.lv_product);
		view=LayoutInflater.from(this).inflate(R.layout.product_jsdz, null);
		tv_position=(TextView) view.findViewById(R.id.tv_position);
		productAdapter=new OrderProductAdapter(this, list);
		// The footer goes in before setAdapter, which ListView required on older Android releases.
		lv_product.addFooterView(view);
		lv_product.setAdapter(productAdapter);
		// The footer text is set after the footer is attached; a missing extra leaves it blank.
		tv_position.setText(jsdzString);
		ll_back.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.ll_back) {
			OrderProductActivity.this.finish();
		}
	}

}
