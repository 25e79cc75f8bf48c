/*
 * Lists the user's orders; tapping one opens the order detail screen for its OID.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.OrderAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Order;
import com.xf.fruit.data.User;

public class MyOrderActivity extends SwipeLayoutActivity {
	
	@Override
	protected String title() {
		return "我的订单";
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new OrderAdapter(this);
	}
	
	
	@Override
	protected void itemClick(SwipeLayoutActivity layoutActivity,AdapterView<?> parent, View view, int position, Object obj) {
		// Does not call super.itemClick, so whatever the base handler does is skipped and only the
		// detail screen is opened.
		Order order = (Order)obj;
		OrderDetailActivity.LauncherActivity(this,order.getOID());
	}

	@Override
	protected RequestParams requestParams() {
 		User user = BaseApplication.getCurrentUser();
		RequestParams params = null;
		// Returns null when no user is logged in; otherwise it sends the user id with an empty
		// OID.
		if (user == null) {
		} else {
			params = new RequestParams();
			params.put("SingID", "2040");
			params.put("UID", mUser.getUserid());
			params.put("OID", "");
		}
		return params;
	}

	/**
	 * Needs no extras; everything the screen shows comes from the request built in requestParams.
	 */
	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, MyOrderActivity.class);
		ctx.startActivity(itn);
	}

	@Override
	protected DataList<?> returnList(String response) {
		return Order.OrderList.fromJson(response);
	}

}
