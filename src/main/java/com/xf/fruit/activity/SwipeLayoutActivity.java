/*
 * Base screen for a titled, paged list: a subclass supplies the adapter, request parameters, title
 * and a parser, and this class fetches pages from Host.HOST and fills the list. Page 1 is
 * requested on create and on every pull-to-refresh, and its rows replace the adapter's list.
 * Scrolling onto the footer while isMore is set requests page+1, and those rows are appended. The
 * fields page and isMore are written only by the response handler and read by requestNextList, so
 * the next page number always comes from the last page that was applied.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public abstract class SwipeLayoutActivity extends BaseActivity{
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ArrayListAdapter adapter;
	private ListView mList;
	private View mMoreView;
	/**
	 * Stays false until a parsed page reports more, so requestNextList asks for nothing before the
	 * first answer arrives.
	 */
	private boolean isMore=false;
	private int page=1;
	
	/**
	 * The layout must be set before the views are looked up, and initRefreshList must run before
	 * request(1) because the response handler uses mSwipeRefreshLayout, the adapter and the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipelayout);
		ImageView back=(ImageView)findViewById(R.id.left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		back.setImageResource(R.drawable.icon_back);
		TextView center=(TextView)findViewById(R.id.center);
		center.setText(title());
		initRefreshList();
		request(1);
	}

	protected void initRefreshList(){
		mMoreView=getLayoutInflater().inflate(R.layout.layout_more, null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				request(1);
			}
		});
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_red_dark,
				android.R.color.holo_red_light, android.R.color.holo_orange_dark,
				android.R.color.holo_orange_light);
		mList=(ListView)findViewById(R.id.list);
		mList.addFooterView(mMoreView);
		adapter=initAdapter();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the "load more" footer is not a row
				if (position >= adapter.getCount())
					return;
				itemClick(SwipeLayoutActivity.this, parent, view, position, adapter.getItem(position));
			}
		});
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this fires only when the footer itself is on
				// screen and scrolling has stopped.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==(view.getCount()-1)){
					if(!requestNextList()&&mList.getFooterViewsCount()>0)mList.removeFooterView(mMoreView);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	

	protected boolean requestNextList(){
		boolean isNext=false;
		if(isMore){
			request(page+1);
			isNext=true;
		}
		return isNext;
	}
	
	/**
	 * Does nothing by default; subclasses receive the adapter's item for the tapped row.
	 */
	protected void itemClick(SwipeLayoutActivity activity, AdapterView<?> parent, View view, int position,Object item){
	}
	
	protected abstract ArrayListAdapter<?> initAdapter();
	
	/**
	 * Returning null, or a list whose result is null, discards the page and leaves the adapter and
	 * isMore unchanged.
	 */
	protected abstract DataList<?> returnList(String response);

	/**
	 * Returning null skips the request entirely, including the waiting dialog.
	 */
	protected abstract RequestParams requestParams();
	
	protected abstract String title();
	
	protected void request(final int pageNo){
		RequestParams params=requestParams();
		if(params==null)return;
		// Paging fields are added to whatever the subclass built, with 10 rows per page.
		params.put("currentPage",String.valueOf(pageNo));
		params.put("PageSize", 10);
		params.put("TotalCount", "0");
		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST, params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					 String response) {
				// The spinner and waiting dialog are cleared before any check, so they end even
				// when the response is rejected.
				mSwipeRefreshLayout.setRefreshing(false);
				ToolUtil.unWaitting();
				Log.i("TAG", "URI:"+getRequestURI().toString() +"\n"+ response);
				if(statusCode!=200)return;
				// For example, with page at 3, a late answer for page 2 or 3 is dropped, while a
				// page 1 answer always passes and sets page back to 1.
				if(pageNo>1&&pageNo<=page)return; // a page asked for again before its first answer came is added once
				page =pageNo;
				DataList<?> list=returnList(response);
				if(list==null||list.getResult()==null)return;
				if(pageNo==1){
					adapter.setList(list.getResult());
				}else{
					adapter.getList().addAll(list.getResult());
					adapter.notifyDataSetChanged();
				}
				// Decides whether the next scroll to the bottom requests pageNo+1.
				isMore=list.isMore(pageNo);
				if(!isMore&&mList.getFooterViewsCount()>0)mList.removeFooterView(mMoreView);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				ToolUtil.unWaitting();
				mSwipeRefreshLayout.setRefreshing(false);
				Log.i("TAG", "URI:"+getRequestURI().toString() +"\n"+ response);
			}
		});
		
	}
}
