/*
 * Lists the user's saved items and lets each one be removed in place. The adapter's per-item
 * callback sends a removal request with the item's CID and, when the reply's success flag is 1,
 * removes that item from the adapter. Tapping a row instead opens the product detail screen for
 * the item's GID.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.CollectAdapter;
import com.xf.fruit.data.Collect;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class MyCollectActivity extends SwipeLayoutActivity {
	
	@Override
	protected String title() {
		return "我的收藏";
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new CollectAdapter(this,new ArrayListAdapter.OnItemClickListener<Collect>() {
			// Does nothing when no user is logged in. Otherwise a waiting indicator is shown, and
			// each callback path hides it again.
			public void onClick(final ArrayListAdapter<Collect> adapter,View v,final Collect collect) {
				User user = BaseApplication.getCurrentUser();
				if (user != null) {
					ToolUtil.onWaitting(MyCollectActivity.this);
					RequestParams params = new RequestParams();
					params.put("SingID", "2016");
					params.put("UID", user.getUserid());
					params.put("CID", collect.getCID());
					ApiHttpClient.getInstance(MyCollectActivity.this).get(Host.HOST,params, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseString) {
				  			// Only a 200 status with success equal to 1 counts as done. Every
				  			// other outcome falls through to onFailure, so it ends with the same
				  			// failure toast.
				  			if(statusCode == 200){
				  				ToolUtil.unWaitting();
				  				Result result = Result.toFromJson(responseString);
				  				if(result.getSuccess() == 1){
				  					ToolUtil.Toast(MyCollectActivity.this, "收藏已取消");
				  					// The object removed is the instance captured from the click,
				  					// not one looked up again by CID.
				  					adapter.remove(collect);
				  					return;
				  				}
				  			}
				  			onFailure(statusCode, headers, responseString, null);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
							ToolUtil.unWaitting();
							ToolUtil.Toast(MyCollectActivity.this, "操作失败");
						}
					});
					
				}
				
			}
		});
	}
	
	
	@Override
	protected void itemClick(SwipeLayoutActivity layoutActivity,
			AdapterView<?> parent, View view, int position, Object obj) {
		// Runs the base handling first, then opens the detail screen with "0" as the first
		// argument and the item's GID.
		super.itemClick(layoutActivity, parent, view, position, obj);
		ProductDetailActivity.LauncherActivity(this, "0", ((Collect)obj).getGID());
	}

	@Override
	protected RequestParams requestParams() {
 		User user = BaseApplication.getCurrentUser();
		RequestParams params = null;
		// Returns null when no user is logged in; otherwise the list request carries only the user
		// id.
		if (user == null) {
		} else {
			params = new RequestParams();
			params.put("SingID", "2038");
			params.put("UID", user.getUserid());
		}
		return params;
	}
	
	/**
	 * 获取返回的列表结果
	 * @param response
	 * @return
	 */
	@Override
	protected DataList<Collect> returnList(String response) {
		return Collect.CollectList.fromJson(response);
	}
	
	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx,MyCollectActivity.class);
		ctx.startActivity(itn);
	}

}
