/*
 * Shows new products offered for tasting in a pull-to-refresh list. onCreate builds the title bar
 * and the list, then loads data through requestData, and each swipe refresh repeats the same
 * request. The adapter's button goes through ForetasteListener, which opens the tasting submission
 * for logged-in users and shows a login hint otherwise. Tapping a row opens the product detail
 * with "1" as its first argument.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.FruitAdapter;
import com.xf.fruit.data.Product;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

/**
 * 新品试吃列表
 *
 */
public class NewProductForetasteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
	
	private int mCurrPage = 1;
	private ListView mListView;
	private ProductList mProductList;
	private FruitAdapter mFruitAdapter;
	private ApiHttpClient mHttpClient;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newproduct_foretaste);
		
		mHttpClient = ApiHttpClient.getInstance(mActivity);
		
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewProductForetasteActivity.this.onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		TextView mCenter = ((TextView) findViewById(R.id.center));
		mCenter.setText("新品试吃");

		findViewById(R.id.rule).setOnClickListener(this);
		
		// The plain right view is hidden and the icon container shown, so the two icons set below
		// take its place; both route to onClick in this class.
		findViewById(R.id.right).setVisibility(View.GONE);
		findViewById(R.id.rightIv).setVisibility(View.VISIBLE);
		ImageView mRight1 = (ImageView) findViewById(R.id.right1);
		mRight1.setOnClickListener(this);
		mRight1.setImageResource(R.drawable.ic_scan);
		
		ImageView mRight2 = (ImageView) findViewById(R.id.right2);
		mRight2.setOnClickListener(this);
		mRight2.setImageResource(R.drawable.ic_clock);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_red_dark, android.R.color.holo_red_light, 
				android.R.color.holo_orange_dark, android.R.color.holo_orange_light);

		mListView = (ListView) findViewById(R.id.listview);
		mFruitAdapter = new FruitAdapter(this, new ForetasteListener());
		mFruitAdapter.isShowBtn(true);
		mListView.setAdapter(mFruitAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the row as the adapter shows it; a failed refresh replaces mProductList but keeps the rows
				Product snack = (Product) parent.getItemAtPosition(position);
				ProductDetailActivity.LauncherActivity(NewProductForetasteActivity.this, "1", snack.getGID()+"");
			}
		});
		// The first load runs last, after mHttpClient, mSwipeRefreshLayout and mFruitAdapter are
		// assigned, because requestData and its callbacks use all three.
		requestData(mCurrPage);
	}
	
	/**
	 * Http请求数据
	 * @param index 页数
	 */
	private void requestData(final int index) {
		// Every load sends the same fixed fields, so a refresh fetches the same list again rather
		// than a next page.
		RequestParams params = new RequestParams();
		params.put("SingID", "2029");
		params.put("flag", "1");
		params.put("GTID", "0");
		mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// Hides the waiting indicator and stops the refresh spinner before checking the
				// status, so both end whatever the status is.
				ToolUtil.unWaitting();
				mSwipeRefreshLayout.setRefreshing(false);
				if (statusCode == 200) {
					mProductList = ProductList.fromJson(response);
					// A null parse or success 0 shows the failure toast and leaves the rows
					// already in the adapter.
					if (mProductList == null || mProductList.getSuccess() == 0) {
						ToolUtil.Toast(mActivity, "请求数据失败");
						return;
					}
					
					// A missing or empty result also keeps the previous rows, because setList is
					// only called with a non-empty list.
					if (mProductList.getResult() != null && mProductList.getResult().size() > 0) {
						mFruitAdapter.setList(mProductList.getResult());
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				mSwipeRefreshLayout.setRefreshing(false);
				ToolUtil.Toast(mActivity, "请求数据失败");
				ToolUtil.unWaitting();
			}
		});
		
	}
	
	@Override
	public void onRefresh() {
		// Resets the page to 1 and reloads; the spinner the user pulled is stopped in the request
		// callbacks.
		mCurrPage = 1;
		requestData(mCurrPage);
	}
	
	
	/**
	 * Makes the tasting submission depend on login, using isLogin and showLoginHintDialog from
	 * BaseActivity, and passes on the product the adapter reports for the pressed button.
	 */
	private class ForetasteListener implements ArrayListAdapter.OnItemClickListener<Product> {

		@Override
		public void onClick(ArrayListAdapter<Product> adapter, View v,
				Product t) {
	  		if(isLogin()){
	  			SubmitForetasteActivity.launcher(NewProductForetasteActivity.this, t);
	  		}else{
	  			showLoginHintDialog();
	  		}
		}
	}
	
	public static void LauncherActivity(Context context) {
		Intent intent = new Intent(context, NewProductForetasteActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Handles the rule link and the two title-bar icons registered in onCreate; any other view
		// id takes no action.
		switch (v.getId()) {

		case R.id.rule:
			DeliveryActivity.launcher(NewProductForetasteActivity.this, "1");
			break;
		case R.id.right1:
			// 二维码扫描
			CaptureActivity.LauncherActivity(mActivity);
			break;
		case R.id.right2:
			MyMsgActivity.launcher(mActivity);
			break;
		}
	}
}
