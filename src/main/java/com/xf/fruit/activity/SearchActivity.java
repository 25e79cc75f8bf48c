/*
 * Runs a keyword product search and shows the results in a paged list with pull-to-refresh and
 * scroll-to-load. Every request goes through searchRequest, which first needs a location. Without
 * a cached fix it starts a location client, stores the first fix app-wide and then repeats the
 * same call. With a fix it sends the keyword, coordinates and page number, and the response
 * handler merges pages into mProductList, records mCurrPage and shows or hides the "more" footer.
 * The search button, the keyboard search action, pull-to-refresh and the initial keyword all start
 * at page 1, while reaching the end of the list asks getNextList for the following page.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.adapter.FruitAdapter;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

/****
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	// 列表控件
	private ListView mListView;
	private EditText searchEditText;
	// 适配器
	private FruitAdapter mAdapter;
	// 刷新控件
	private SwipeRefreshLayout mSwipeRefreshLayout;
	// 定位
	private LocationClient mLocationClient;

	/**
	 * Highest page added to mProductList so far. getNextList asks for mCurrPage + 1, and responses
	 * for pages at or below it, other than page 1, are dropped.
	 */
	private int mCurrPage = 1;
	/**
	 * Accumulates every page's products. The adapter shows its result list, and a page 1 response
	 * clears it first.
	 */
	private ProductList mProductList = new ProductList();
	/**
	 * Last keyword sent; getNextList reuses it so that later pages belong to the same search.
	 */
	private String searchKey;
	private View mMoreView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Keyword passed by LauncherActivity; an absent extra leaves it null. It is searched at
		// the end of onCreate.
		searchKey = getIntent().getStringExtra("content");

		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		searchEditText = (EditText) findViewById(R.id.search);
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Unlike the search button, an empty keyword from the keyboard action is
						// left to the check inside searchRequest.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchKey = searchEditText.getText().toString();
							searchRequest(searchKey, 1);

							return true;
						}
						return false;
					}
				});

		mMoreView = getLayoutInflater().inflate(R.layout.layout_more, null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_red_dark,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_orange_light);

		findViewById(R.id.searh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchKey = searchEditText.getText().toString();
				if (StringUtil.isEmpty(searchKey)) {
					ToolUtil.Toast(mActivity, "搜索内容不能为空！");
				} else {
					searchRequest(searchKey, 1);
				}
			}
		});

		mListView = (ListView) findViewById(R.id.listview);
		// The footer is added before setAdapter, which older platform versions require for a
		// ListView footer. Responses later add or remove it.
		mListView.addFooterView(mMoreView);
		// Starts with no list; setList fills it after the first successful page.
		mAdapter = new FruitAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mAdapter.isShowBtn(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer view has no product behind it
				if (mProductList.getResult() == null || position >= mProductList.getResult().size())
					return;
				ProductDetailActivity.LauncherActivity(mActivity, "0",
						String.valueOf(mProductList.getResult().get(position)
								.getGID()));
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so this fires when the bottom of the list is
					// on screen and scrolling has stopped.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// False means no further page exists, so the loading footer is taken away.
						if (!getNextList()) {
							if (mListView.getFooterViewsCount() > 0) {
								mListView.removeFooterView(mMoreView);
							}
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		searchRequest(searchKey, 1);
	}

	/***
	 * 获取下一页
	 * 
	 * @return 是否还有下一页
	 */
	private boolean getNextList() {
		boolean isNext = true;
		try {
			// Example: with a page count of 3 and mCurrPage 2, page 3 is requested. With mCurrPage
			// 3 the test fails and false is returned.
			if (mCurrPage + 1 <= mProductList.getPageCount()) {
				isNext = true;
				searchRequest(searchKey, mCurrPage + 1);
			} else {
				isNext = false;
			}
		} catch (Exception e) {
			// Any exception counts as more pages left, so the footer stays and the user is asked
			// to reload.
			isNext = true;
			ToolUtil.Toast(mActivity, "数据异常，请重新加载数据...");
		}
		return isNext;
	}

	private void searchRequest(final String searchKey, final int index) {
		if (StringUtil.isEmpty(searchKey)) {
			ToolUtil.Toast(mActivity, "请输入搜索内容！");
		} else {
			BDLocation bdLocation = BaseApplication.bdLocation;
			// No cached fix yet, so the request is deferred until the location client reports one.
			if (bdLocation == null) {
				// 定位初始化; a client still waiting for an earlier search is stopped first
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
				mLocationClient = new LocationClient(getApplicationContext());
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
				option.setCoorType("gcj02");// 设置返回经纬度坐标类型
				// Polls every 1000 ms. The listener stops the client on the first non-null fix.
				option.setScanSpan(1000);// 设置发起定位请求的间隔
				option.setIsNeedAddress(true);// 设置需要地址信息
				mLocationClient.setLocOption(option);
				// 注册定位监听
				mLocationClient
						.registerLocationListener(new BDLocationListener() {

							@Override
							public void onReceiveLocation(BDLocation location) {
								if (location != null) {
									mLocationClient.stop();
									// Caching the fix makes the repeated call below take the
									// request branch, and later searches skip locating altogether.
									BaseApplication.bdLocation = location;
									// 请求数据逻辑
									searchRequest(searchKey, index);
								}
							}
						});

				mLocationClient.start();
			} else {
				RequestParams mRequestParams = new RequestParams();
				mRequestParams.put("SingID", "2080");
				mRequestParams.put("lng", bdLocation.getLongitude());
				mRequestParams.put("lat", bdLocation.getLatitude());
				mRequestParams.put("keyword", searchKey);
				mRequestParams.put("cityid", "");
				mRequestParams.put("Gssmd", "");
				// index is sent with a page size of 10, and the response handler also compares it
				// with mCurrPage.
				mRequestParams.put("currentPage", String.valueOf(index));
				mRequestParams.put("PageSize", 10);

				// The indicator is closed again in both onSuccess and onFailure.
				ToolUtil.onWaitting(mActivity);// 开启 等待文字 动画

				ApiHttpClient.getInstance(this).get(Host.HOST, mRequestParams,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String response) {
								ToolUtil.unWaitting();// 关闭 动画
								mSwipeRefreshLayout.setRefreshing(false);
								if (statusCode == 200) {
									ProductList productList = ProductList
											.fromJson(response);
									if (productList != null
											&& 1 == productList.getSuccess()
											&& productList.getResult() != null) {
										// a page asked for again before its first answer came is
										// added once
										if (index > 1 && index <= mCurrPage) {
											return;
										}
										// Page 1 replaces the list rather than appending to it,
										// which is how a refresh or a new keyword resets it.
										// Example: with mCurrPage 3, a refresh returning page 1
										// sets mCurrPage to 1 and clears the old items before
										// adding the new ones.
										mCurrPage = index;
										if (index == 1 && mProductList.getResult() != null) {
											mProductList.getResult().clear();
										}
										// Example: with a page count of 3, pages 1 and 2 keep or
										// restore the footer, and page 3 removes it.
										if (index >= productList.getPageCount()) {
											// 已是最后一页了...
											if (mListView.getFooterViewsCount() > 0) {
												mListView
														.removeFooterView(mMoreView);
											}
										} else {
											if (mListView
													.getFooterViewsCount() <= 0) {
												mListView
														.addFooterView(mMoreView);
											}
										}
										mProductList.addList(productList);
										mAdapter.setList(mProductList
												.getResult());
										// Shows the empty hint when the merged list has no items,
										// such as a keyword with no matches.
										if (mProductList.getResult().size() == 0) {
											findViewById(R.id.noDataHint)
													.setVisibility(
															View.VISIBLE);
										} else {
											findViewById(R.id.noDataHint)
													.setVisibility(View.GONE);
										}
									} else {
										// An unparsable body or a non-success flag stops further
										// paging by dropping the footer.
										if (mListView.getFooterViewsCount() > 0) {
											mListView.removeFooterView(mMoreView);
										}
									}
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								ToolUtil.unWaitting();// 关闭 动画
								mSwipeRefreshLayout.setRefreshing(false);
								// mCurrPage is unchanged here, so scrolling to the end again
								// retries the same page.
								ToolUtil.Toast(mActivity, "请求数据失败");

							}
						});
			}
		}
	}

	@Override
	public void onRefresh() {
		// setRefreshing(false) happens in both response callbacks, so the spinner always ends
		// unless no request is sent. mCurrPage changes only when page 1 has come.
		searchRequest(searchKey, 1);
	}

	@Override
	protected void onDestroy() {
		// a client still waiting for its first fix would keep polling and hold this screen
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * The keyword goes in the "content" extra, which onCreate reads and searches straight away.
	 */
	public static void LauncherActivity(Context context, String searchContent) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("content", searchContent);
		context.startActivity(intent);
	}

}
