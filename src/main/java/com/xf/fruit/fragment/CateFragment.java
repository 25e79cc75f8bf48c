/*
 * Shows the full category list in a MyFallsScrollView. getCateDatas fetches every category in one
 * request, page 1 with a page size of 1000. On a successful answer it hands the results to the
 * scroll view and then asks it to load images. Every outcome ends the wait indicator, and any
 * failure only shows a toast.
 */
package com.xf.fruit.fragment;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.data.CateList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;
import com.xf.fruit.widget.MyFallsScrollView;

import org.apache.http.Header;

public class CateFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private View mRootView;
	private MyFallsScrollView mScrollView;
	private ApiHttpClient mHttpClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mHttpClient = ApiHttpClient.getInstance(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_cate, null);
		mRootView.findViewById(R.id.left).setVisibility(View.GONE);
		((TextView) mRootView.findViewById(R.id.center)).setText("品类");
		mScrollView = (MyFallsScrollView) mRootView
				.findViewById(R.id.falls_scrollview);
		getCateDatas();
		return mRootView;
	}

	private void getCateDatas() {
		RequestParams params = new RequestParams();
		params.put("SingID", "2002");
		params.put("currentPage", 1);
		// Only page 1 is ever requested, so with this page size at most 1000 categories are shown.
		params.put("PageSize", "1000");
		ToolUtil.onWaitting(mActivity);
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						ToolUtil.unWaitting();
						if (statusCode == 200) {
							CateList list = CateList.fromJson(response);
							// Success needs a non-null parse, a non-null result list and a success
							// flag of 1. An HTTP 200 with any other body gets the same failure
							// toast as a non-200 status or a network failure.
							if (list != null && list.getResult() != null
									&& 1 == list.getSuccess()) {
								mScrollView.setData(list.getResult());
								mScrollView.loadMoreImages();
							} else
								ToolUtil.Toast(mActivity, "请求数据失败！");
						} else
							ToolUtil.Toast(mActivity, "请求数据失败！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToolUtil.Toast(mActivity, "请求数据失败！");
						ToolUtil.unWaitting();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
