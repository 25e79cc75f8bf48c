/*
 * Shows the current user's top-up records in the swipe-list base screen, supplying the title, a
 * YuEAdapter, the request parameters and a parser that turns the response into a YuE list.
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

public class ChargeHistoryActivity extends SwipeLayoutActivity {
	@Override
	protected String title() {
		return "充值记录";
	}
	
	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new YuEAdapter(this);
	}

	@Override
	protected RequestParams requestParams() {
		User mUser = BaseApplication.getCurrentUser();
		// With no logged-in user, no parameters are built and null is returned.
		if (mUser==null) return null;
		RequestParams params = new RequestParams();
		params.put("SingID", "2034");
		params.put("UID", mUser.getUserid());
		params.put("flag", "1");
		// Always asks for the first page with 10 rows.
		params.put("currentPage", String.valueOf(1));
		params.put("PageSize", 10);
		params.put("TotalCount", "0");
		return params;
	}

	@Override
	protected DataList<YuE> returnList(String result) {
		return YuE.YuEList
				.fromJson(result);
	}
	
	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, ChargeHistoryActivity.class);
		ctx.startActivity(itn);
	}
}
