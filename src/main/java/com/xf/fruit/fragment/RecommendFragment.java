/*
 * Shows a paged product list for the sid of the hosting RecommendActivity near the device
 * location, sorted by whichever flag mTag picks. Pull-to-refresh loads page 1, and stopping the
 * scroll at the footer loads the next page up to the page count. All pages pile up in
 * mProductList, which feeds FruitAdapter. Every request needs BaseApplication.bdLocation; when it
 * is missing, a location is fetched first and the same page is requested again. The footer view is
 * added or removed to show whether more pages remain.
 */
package com.xf.fruit.fragment;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.activity.ProductDetailActivity;
import com.xf.fruit.activity.RecommendActivity;
import com.xf.fruit.adapter.FruitAdapter;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.listener.BDLocationLintener;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class RecommendFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * setTag values: New, Hot and Price each pick a flag in requestData; any other tag, including
	 * the default "", sends no flag.
	 */
	public static final String NEW = "New";
	public static final String HOT = "Hot";
	public static final String PRICE = "Price";
	private ApiHttpClient mHttpClient;
	private Activity mActivity;
	private View mRootView, mMoreView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private FruitAdapter mFruitAdapter;
	private ProductList mProductList;
	private LocationClient mLocationClient;
	/**
	 * The last page accepted from the server; only a successful, non-empty answer changes it.
	 */
	private int mCurrPage = 1;
	/**
	 * Must be set through setTag before onCreateView to affect the first request.
	 */
	private String mTag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProductList = new ProductList();
		mActivity = getActivity();
		mHttpClient = ApiHttpClient.getInstance(mActivity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_recommend, null);
		mMoreView = inflater.inflate(R.layout.layout_more, null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_red_dark,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_orange_light);

		mListView = (ListView) mRootView.findViewById(R.id.listview);
		// The footer is present from the start, so it shows while the first page loads.
		mListView.addFooterView(mMoreView);
		// Starts with no list; requestData fills it through setList after the first successful
		// page.
		mFruitAdapter = new FruitAdapter(mActivity, null);
		mListView.setAdapter(mFruitAdapter);
		mFruitAdapter.isShowBtn(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer view has no product behind it
				if (mProductList.getResult() == null || position >= mProductList.getResult().size())
					return;
				ProductDetailActivity.LauncherActivity(mActivity, "0",mProductList.getResult().get(position).getGID()+"");
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling stops with the last row, the footer when it is present, in
				// view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view
								.getCount() - 1) {
					// 加载更多功能的代码
					if (!getNextList()) {
						if (mListView.getFooterViewsCount() > 0) {
							mListView.removeFooterView(mMoreView);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// The waiting state shown here is cleared by the request callbacks.
		ToolUtil.onWaitting(mActivity);
		requestData(mCurrPage);
		return mRootView;
	}

	@Override
	public void onRefresh() {
		// mCurrPage changes only when page 1 has come, so a failed refresh keeps the next page
		requestData(1);
	}

	public void setTag(String mTag) {
		this.mTag = mTag;
	}

	/**
	 * With mCurrPage 2 and page count 3 it requests page 3 and returns true; with mCurrPage 3 it
	 * returns false. An exception also returns true, so the footer stays and the user can try
	 * again.
	 */
	private boolean getNextList() {
		try {
			if (mCurrPage + 1 <= mProductList.getPageCount()) {
				requestData(mCurrPage + 1);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			ToolUtil.Toast(mActivity, "数据异常，请重新加载数据...");
			return true;
		}
	}

	/**
	 * Without a location it fetches one and calls itself again with the same index on success; on
	 * failure it stops the refresh spinner and sends no request.
	 */
	private void requestData(final int index) {
		if (BaseApplication.bdLocation == null) {
			ToolUtil.getLocation(mActivity, new BDLocationLintener() {

				@Override
				public void onSuccess() {
					requestData(index);
				}

				@Override
				public void onFail() {
					mSwipeRefreshLayout.setRefreshing(false);
					ToolUtil.Toast(mActivity, "定位失败");
				}
			});
			return;
		}

		RequestParams params = new RequestParams();
		params.put("SingID", "2032");
		if (NEW.equals(mTag)) {
			params.put("flag", "1");
		} else if (HOT.equals(mTag)) {
			params.put("flag", "6");
		} else if (PRICE.equals(mTag)) {
			params.put("flag", "5");
		}
		// The hosting activity must be a RecommendActivity, or this cast throws.
		params.put("sid", ((RecommendActivity)getActivity()).mSid);
		params.put("GTID", "0");
		params.put("lng", Double.valueOf(BaseApplication.bdLocation.getLongitude()));
		params.put("lat", Double.valueOf(BaseApplication.bdLocation.getLatitude()));
		params.put("currentPage", "" + index);
		params.put("PageSize", "10");
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ToolUtil.unWaitting();
						mSwipeRefreshLayout.setRefreshing(false);
						if (statusCode == 200) {
							ProductList plist = ProductList
									.fromJson(responseString);
							if (plist != null && 1 == plist.getSuccess()
									&& plist.getResult() != null && plist.getResult().size() != 0) {
								// a page asked for again before its first answer came is added once
								if (index > 1 && index <= mCurrPage) {
									return;
								}
								// Any higher page is accepted even if it skips ahead, and it
								// becomes the new current page.
								mCurrPage = index;
								// Page 1 replaces everything already loaded, both on refresh and
								// on the first load.
								if (index == 1 && mProductList.getResult()!=null) {
									mProductList.getResult().clear();
								}
								// On the last page the footer is removed; any earlier page puts it
								// back, for example after a refresh once the end had been reached.
								if (index==plist.getPageCount()) {
									if (mListView.getFooterViewsCount() > 0) {
										mListView.removeFooterView(mMoreView);
									}
								}else {
									if (mListView.getFooterViewsCount() <= 0) {
										mListView.addFooterView(mMoreView);
									}
								}
								// Appended to the shared list, which the adapter is then given
								// again so it redraws.
								mProductList.addList(plist);
								mFruitAdapter.setList(mProductList.getResult());
								
							} else {
								// An empty or unsuccessful answer removes the footer, so scrolling
								// stops asking for more.
								if (mListView.getFooterViewsCount() > 0) {
									mListView.removeFooterView(mMoreView);
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mSwipeRefreshLayout.setRefreshing(false);
						// A failure removes the footer too; a later successful refresh adds it
						// back when more pages exist.
						if (mListView.getFooterViewsCount() > 0) {
							mListView.removeFooterView(mMoreView);
						}
						ToolUtil.Toast(mActivity, "请求数据失败");
						ToolUtil.unWaitting();
					}
				});
	}
}
