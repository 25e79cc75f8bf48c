/*
 * Lists the reviews written by the logged-in user through the SwipeLayoutActivity hooks: a fixed
 * title, a ReviewAdapter, the request parameters, and parsing into a Review list.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.ReviewAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Review;
import com.xf.fruit.data.User;

/**
 * 我的评论
 *
 */
public class MyReviewActivity extends SwipeLayoutActivity {
	
	@Override
	protected String title() {
		return "我的评论";
	}
	
	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new ReviewAdapter(this);
	}

	@Override
	protected RequestParams requestParams() {
 		User user = BaseApplication.getCurrentUser();
		RequestParams params = null;
		// Returns null when no user is logged in. Otherwise it sends GID "0" with the user id and
		// always asks for page 1 with a page size of 10.
		if (user == null) {
		} else {
			params = new RequestParams();
			params.put("SingID", "2033");
			params.put("GID", "0");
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
	protected DataList<Review> returnList(String response) {
		return Review.ReviewList.fromJson(response);
	}
	
	/**
	 * Needs no extras; the user is read from BaseApplication when the request is built.
	 */
	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, MyReviewActivity.class);
		ctx.startActivity(itn);
	}

}
