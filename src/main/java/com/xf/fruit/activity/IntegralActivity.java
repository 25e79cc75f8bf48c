/*
 * Shows the user's integral records through the SwipeLayoutActivity hooks for title, adapter,
 * request parameters and response parsing. The caller passes the current total as a string through
 * launcher, and title() shows it in the header.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.IntegralAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Integral;
import com.xf.fruit.data.User;

public class IntegralActivity extends SwipeLayoutActivity {
	
	@Override
	protected String title() {
		// Besides returning the title, this reveals the header and fills in the total from the
		// "integral" extra that launcher sets, so the views must already exist when the base class
		// calls it.
		findViewById(R.id.header).setVisibility(View.VISIBLE);
		TextView integral = (TextView) findViewById(R.id.integral);
		integral.setText(getIntent().getStringExtra("integral")+"分");
		return "果币";
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new IntegralAdapter(this);
	}

	@Override
	protected RequestParams requestParams() {
 		User user = BaseApplication.getCurrentUser();
		RequestParams params = null;
		// Returns null when no user is logged in; otherwise it sends the user id with flag "0".
		if (user == null) {
		} else {
			params = new RequestParams();
			params.put("SingID", "2035");
			params.put("UID", user.getUserid());
			params.put("flag", "0");
		}
		return params;
	}
	
	/**
	 * 获取返回的列表结果
	 * @param response
	 * @return
	 */
	@Override
	protected DataList<Integral> returnList(String response) {
		return Integral.IntegralList.fromJson(response);
	}
	
	public static void launcher(Context ctx,String integral) {
		Intent itn = new Intent(ctx,IntegralActivity.class);
		itn.putExtra("integral", integral);
		ctx.startActivity(itn);
	}

}
