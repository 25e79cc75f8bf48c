/*
 * Lists the user's tasting entries. Tapping a row opens the tasting screen for its TAID, while the
 * adapter's own callback opens order confirmation for the entry's GID.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.TryEatAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.TryEat;
import com.xf.fruit.data.User;

public class MyeatActivity extends SwipeLayoutActivity {
	
	@Override
	protected String title() {
		return "我的试吃";
	}

	@Override
	protected void itemClick(SwipeLayoutActivity layoutActivity, AdapterView<?> parent, View view, int position, Object obj) {
		// Casts the row object to TryEat and does not call super.itemClick; the TAID identifies
		// the entry for TryEatActivity.
		TryEat product = (TryEat)obj;
		TryEatActivity.LauncherActivity(this, product.getTAID());	
		
	}
	
	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new TryEatAdapter(this,new ArrayListAdapter.OnItemClickListener<TryEat>() {
			@Override
			public void onClick(ArrayListAdapter<TryEat> adapter, View v,TryEat t) {
				// Uses the item's GID, not its TAID, so the order screen gets a different id from
				// the one the row tap uses.
				ConfimOrderAcitivity.launcher(MyeatActivity.this,t.getGID());
			}
		});
	}

	@Override
	protected RequestParams requestParams() {
 		User user = BaseApplication.getCurrentUser();
		RequestParams params = null;
		// Returns null when no user is logged in; otherwise it asks for page 1 with a page size of
		// 10 for that user id.
		if (user == null) {
		} else {
			params = new RequestParams();
			params.put("SingID", "2076");
			params.put("UID", user.getUserid());
			params.put("currentPage", String.valueOf(1));
			params.put("PageSize", 10);
			params.put("TotalCount", "0");
		}
		return params;
	}
	
	/**
	 * 获取返回的列表结果
	 * @param response
	 * @return
	 */
	@Override
	protected DataList<TryEat> returnList(String response) {
		return TryEat.TryEatList.fromJson(response);
	}
	

	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, MyeatActivity.class);
		ctx.startActivity(itn);
	}


}
