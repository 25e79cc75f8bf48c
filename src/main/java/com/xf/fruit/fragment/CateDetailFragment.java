/*
 * Shows one category's products as a paged list fetched from the server, ordered by the mode set
 * through setTag, with a load-more footer and pull-to-refresh. Every request goes through
 * requestData, which first makes sure a location fix exists and then asks for one page of ten
 * items. Page 1 replaces the contents of mProductList, while later successful pages are appended
 * to it, and the whole result list is handed to FruitAdapter. Scrolling to the bottom asks
 * getNextList for the page after mCurrPage. The footer stays only while more pages remain.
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

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.activity.CateActivity;
import com.xf.fruit.activity.ProductDetailActivity;
import com.xf.fruit.adapter.FruitAdapter;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.listener.BDLocationLintener;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class CateDetailFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * These are the tags setTag accepts. requestData maps them to the server flag values 1, 6 and
	 * 5, and any other tag sends no flag.
	 */
	public final static String NEW = "New";
	public final static String HOT="Hot";
	public final static String PRICE="Price";
	private Activity mActivity;
	private View mRootView, mMoreView;
	private ListView mListView;
	private ApiHttpClient mHttpClient;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Accumulates the results of every loaded page. getNextList compares against its page count.
	 */
	private ProductList mProductList = new ProductList();
	private FruitAdapter mCateAdapter;
	/**
	 * Highest page loaded successfully. It changes only inside the success callback.
	 */
	private int mCurrPage = 1;
	/**
	 * Read on every request, so a tag set after creation applies from the next request on.
	 */
	private String mTag="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// The footer is added before setAdapter, as older ListView versions require for footers.
		// It is later removed and re-added as pages arrive.
		mListView.addFooterView(mMoreView);
		mCateAdapter = new FruitAdapter(mActivity, null);
		mListView.setAdapter(mCateAdapter);
		mCateAdapter.isShowBtn(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// the "load more" footer is not a product
				if (mProductList.getResult() == null
						|| position >= mProductList.getResult().size())
					return;
				ProductDetailActivity.LauncherActivity(mActivity, "0", mProductList.getResult().get(position).getGID()+"");
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last item visible. getCount includes the
				// footer, so with 10 products plus the footer it triggers at position 10.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!getNextList() && mListView.getFooterViewsCount() > 0)
						mListView.removeFooterView(mMoreView);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		ToolUtil.onWaitting(mActivity);
		requestData(mCurrPage);
		return mRootView;
	}
	
	@Override
	public void onRefresh() {
		// mCurrPage changes only when page 1 has come, so a failed refresh keeps the next page
		requestData(1);
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	/**
	 * Returns true if the next page was requested. It returns false when mCurrPage already reaches
	 * the page count, e.g. page 2 of 2, and the caller then removes the footer. On an exception it
	 * also returns true, so the footer stays and a later scroll tries again.
	 */
	private boolean getNextList() {
		boolean isNext = true;
		try {
			if (mCurrPage + 1 <= mProductList.getPageCount()) {
				requestData(mCurrPage + 1);
			} else
				isNext = false;
		} catch (Exception e) {
			ToolUtil.Toast(mActivity, "数据异常，请重新加载数据...");
			isNext = true;
		}
		return isNext;
	}

	/**
	 * Without a location fix, it waits for one and then retries the same page. On failure nothing
	 * is requested; the refresh spinner stops and the failure is shown.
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
		} else {
			RequestParams params = new RequestParams();
			params.put("SingID", "2032");
			if (NEW.equals(mTag))
				params.put("flag", "1");
			else if(HOT.equals(mTag))
				params.put("flag", "6");
			else if(PRICE.equals(mTag))
				params.put("flag", "5");
			params.put("sid", "");
			// The host activity must be a CateActivity, which supplies the category id.
			params.put("GTID", ((CateActivity)mActivity).getCid());
			params.put("lng", Double.valueOf(BaseApplication.bdLocation.getLongitude()));
			params.put("lat", Double.valueOf(BaseApplication.bdLocation.getLatitude()));
			params.put("currentPage", "" + index);
			params.put("PageSize", "10");
			mHttpClient.get(Host.HOST, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							ToolUtil.unWaitting();
							mSwipeRefreshLayout.setRefreshing(false);
							// The spinner and wait indicator stop before the status is checked, so
							// they end even when nothing new is shown.
							if (statusCode == 200) {
								ProductList mList = ProductList
										.fromJson(response);
								if (mList != null
										&& 1 == mList.getSuccess()
										&& mList.getResult() != null
										&& mList.getResult().size() != 0) {
									// The page number advances only on a successful, non-empty
									// response, so a failed page is requested again rather than
									// skipped, and a page asked for again before its first answer
									// came is added once.
									if (index > 1 && index <= mCurrPage)
										return;
									mCurrPage = index;

									// A refresh of page 1 drops all earlier pages before the new
									// one is appended.
									if (index == 1
											&& mProductList.getResult() != null)
										mProductList.getResult().clear();

									// The footer is dropped on the last page, e.g. page 3 of 3. On
									// any other page it is restored, because an earlier refresh or
									// failure may have removed it.
									if (index == mList.getPageCount()) {
										if (mListView.getFooterViewsCount() > 0)
											mListView.removeFooterView(mMoreView);
									} else {
										if (mListView.getFooterViewsCount() <= 0)
											mListView.addFooterView(mMoreView);
									}

									mProductList.addList(mList);
									mCateAdapter.setList(mProductList
											.getResult());
								} else {
									// An unsuccessful or empty answer removes the footer and
									// leaves mCurrPage and the list as they were.
									if (mListView.getFooterViewsCount() > 0)
										mListView.removeFooterView(mMoreView);
								}
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							mSwipeRefreshLayout.setRefreshing(false);
							if (mListView.getFooterViewsCount() > 0)
								mListView.removeFooterView(mMoreView);
							ToolUtil.Toast(mActivity, "请求数据失败");
							ToolUtil.unWaitting();
						}
					});
		}
	}
}
