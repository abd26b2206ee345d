package com.welsarix.youxue.threadimp;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.ProvinceBean;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.util.JsonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取省份列表, once at start-up. Area id "0" asks "getareainfo" for the whole country, whose
 * children are the provinces. The reply is kept in the preferences file "province": key "url"
 * holds the JSON array as received, and each province's area_name holds its area_id, so every
 * value there is a String. A failed call keeps what an earlier run stored.
 */
public class ProvinceThread extends Thread {
	private FrameApp app;

	public ProvinceThread(FrameApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		List<String> list = new ArrayList<String>();
		list.add("0");
		CallServer.callServerMethod("getareainfo", list, listener);
	}

	private CallServerListener listener = new CallServerListener() {

		@Override
		public void callServerSuccess(String data) {
			List<ProvinceBean> provinceBeans = JsonTools.toListBeanNoKey(data, ProvinceBean.class);
			// A reply that is not an array leaves the stored list unchanged.
			if (provinceBeans == null) return;
			SharedPreferences.Editor editor = app.getSharedPreferences("province",
					Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.putString("url", data);
			for (ProvinceBean bean : provinceBeans) {
				if (bean != null && bean.getArea_name() != null && bean.getArea_id() != null) {
					editor.putString(bean.getArea_name(), bean.getArea_id());
				}
			}
			editor.commit();
		}

		@Override
		public void callServerException(Exception e) {
		}

		@Override
		public void callServerNetFail() {
		}

		@Override
		public void callServerNologin() {
		}
	};
}
