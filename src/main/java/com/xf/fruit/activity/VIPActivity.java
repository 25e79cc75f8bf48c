/*
 * Lists products page by page from Host.HOST into a FruitAdapter and opens a product's detail
 * screen on tap. Every accepted reply is merged into mProductList, whose result list is handed to
 * the adapter, and mCurrPage records the last page accepted. The first load and pull-to-refresh
 * ask for page 1, which clears earlier rows. Scrolling onto the footer asks for mCurrPage+1 while
 * that does not exceed the page count. The footer is removed once the last page or an empty reply
 * arrives.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.adapter.FruitAdapter;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class VIPActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	private ApiHttpClient mHttpClient;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private FruitAdapter mFruitAdapter;
	private ListView mListView;
	private View mMoreView;
	/**
	 * Advanced only when a reply is accepted, not when a request is sent.
	 */
	private int mCurrPage = 1;
	/**
	 * Holds every accepted row across pages and is what tap positions index into.
	 */
	private ProductList mProductList = new ProductList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		mHttpClient = ApiHttpClient.getInstance(this);
		ImageView back=(ImageView)findViewById(R.id.left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		back.setImageResource(R.drawable.icon_back);
		TextView center=(TextView)findViewById(R.id.center);
		center.setText("会员专享");
		mMoreView=getLayoutInflater().inflate(R.layout.layout_more, null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_red_dark, android.R.color.holo_red_light, android.R.color.holo_orange_dark, android.R.color.holo_orange_light);
		mListView = (ListView)findViewById(R.id.listview);
		mListView.addFooterView(mMoreView);
		// Starts with no list; rows appear when the first reply is accepted.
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
				ProductDetailActivity.LauncherActivity(mActivity, "0", String.valueOf(mProductList.getResult().get(position).getGID()));
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The count includes the footer, so this fires once the footer is visible and
				// scrolling has stopped.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==(view.getCount()-1)){
					if(!getNextList()&&mListView.getFooterViewsCount()>0)mListView.removeFooterView(mMoreView);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		requestData(mCurrPage);
	}

	/**
	 * Returns false only when no further page exists, which makes the scroll listener drop the
	 * footer. With mCurrPage at 2 and a page count of 3 it requests page 3 and returns true; with
	 * a count of 2 it returns false. If reading the count throws, it shows a toast and still
	 * returns true, keeping the footer.
	 */
	private boolean getNextList(){

		boolean isNext=true;
		try {
			if (mCurrPage + 1 <= mProductList.getPageCount()) {
				requestData(mCurrPage + 1);
			}else
				isNext=false;
		} catch (Exception e) {
			ToolUtil.Toast(mActivity, "数据异常，请重新加载数据...");
			isNext=true;
		}
		return isNext;
	}
	
	
	private void requestData(final int index) {
		RequestParams params = new RequestParams();
		params.put("SingID", "2032");
		params.put("flag", "3");
		params.put("GTID", "0");
		params.put("currentPage", index);
		params.put("PageSize", "10");
		
		ToolUtil.onWaitting(mActivity);
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						ToolUtil.unWaitting();
						mSwipeRefreshLayout.setRefreshing(false);
						if (statusCode != 200)
							return;
						ProductList list = ProductList.fromJson(response);
						// A failed or empty reply removes the footer and leaves mCurrPage and the
						// rows unchanged.
						if (list == null
								|| 1!=list.getSuccess()
								|| list.getResult() == null
								|| list.getResult().size() == 0) {
							if (mListView.getFooterViewsCount() > 0) {
								mListView.removeFooterView(mMoreView);
							}
							return;
						}
						mCurrPage = index;
						// Page 1 replaces rather than appends, which is how a refresh drops the
						// old rows.
						if (index == 1 && mProductList.getResult() != null) {
							mProductList.getResult().clear();
						}
						// The footer is shown exactly while more pages remain: with a page count
						// of 3, pages 1 and 2 keep or restore it and page 3 removes it.
						if (index == list.getPageCount()) {
							if (mListView.getFooterViewsCount() > 0) {
								mListView.removeFooterView(mMoreView);
							}
						} else {
							if (mListView.getFooterViewsCount() <= 0) {
								mListView.addFooterView(mMoreView);
							}
						}
						mProductList.addList(list);
						mFruitAdapter.setList(mProductList.getResult());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						ToolUtil.unWaitting();
						mSwipeRefreshLayout.setRefreshing(false);
						ToolUtil.Toast(mActivity, "请求数据失败");
					}
				});
	}

	@Override
	public void onRefresh() {
		// Page 1 is asked for directly; the old rows are cleared only when its reply is accepted.
		mCurrPage=1;
		requestData(mCurrPage);
	}
	
	public static void LauncherActivity(Context mContext){
		Intent intent =new Intent(mContext, VIPActivity.class);
		mContext.startActivity(intent);
	}


}
