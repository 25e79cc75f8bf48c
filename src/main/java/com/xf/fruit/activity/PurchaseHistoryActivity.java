/*
 * Shows the current user's purchase records as a list by supplying SwipeLayoutActivity's hooks: a
 * title, a YuEAdapter for the rows, the query parameters, and a parser that turns response text
 * into a DataList of YuE items.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.YuEAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.User;
import com.xf.fruit.data.YuE;

/**
 * 消费记录
 */
public class PurchaseHistoryActivity extends SwipeLayoutActivity {
	@Override
	protected String title() {
		return "消费记录";
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new YuEAdapter(this);
	}

	@Override
	protected RequestParams requestParams() {
		User user = BaseApplication.getCurrentUser();
		RequestParams params;
		// With no current user the parameters are null rather than an empty set, so no user query
		// is built.
		if (user == null) {
			params = null;
		} else {
			params = new RequestParams();
			params.put("SingID", "2034");
			params.put("UID", user.getUserid());
			params.put("flag", "2");
			// Always asks for the first page of 10 records, because these paging values are fixed
			// here.
			params.put("currentPage", String.valueOf(1));
			params.put("PageSize", 10);
			params.put("TotalCount", "0");
		}
		return params;
	}

	@Override
	protected DataList<YuE> returnList(String responseInfo) {
		return YuE.YuEList.fromJson(responseInfo);
	}

	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, PurchaseHistoryActivity.class);
		ctx.startActivity(itn);
	}
}
