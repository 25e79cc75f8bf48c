/*
 * Lists the user's messages. When a list arrives, returnList checks the newest entry and, if its
 * status is "1", sends a status-change request for it without waiting for a reply. Each message
 * row can also start a coupon claim through getCoupon, which marks the message as found and
 * redraws the list on success.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.MsgAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Msg;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

/**
 * 我的消息
 *
 */
public class MyMsgActivity extends SwipeLayoutActivity {
	
	@Override
	protected String title() {
		return "我的消息";
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		// The listener only forwards the adapter, message and view to getCoupon, so the network
		// work stays in the activity.
		return new MsgAdapter(this, new MsgAdapter.FindCouponListener() {

			@Override
			public void find(MsgAdapter adapter, TextView v, Msg msg) {
				getCoupon(adapter, msg, v);
			}
		});
	}

	@Override
	protected RequestParams requestParams() {
 		User user = BaseApplication.getCurrentUser();
		RequestParams params = null;
		if (user == null) {
		} else {
			params = new RequestParams();
			params.put("SingID", "2037");
			params.put("UID", user.getUserid());
			// Every call asks for page 1 with a page size of 10 and TotalCount "0".
			params.put("currentPage", String.valueOf(1));
			params.put("PageSize", 10);
			params.put("TotalCount", "0");
		}
		return params;
	}
	
	/**
	 * 改变消息状态
	 * @param mid
	 */
	private void changeMsgStatus(String mid){
    	User user = BaseApplication.getCurrentUser();
		RequestParams params = new RequestParams();
		params.put("SingID", "2013");
		params.put("UID", user.getUserid());
		params.put("MID", mid);
		params.put("flag", "2");
		// Both callbacks are empty, so the reply and any failure are ignored and the list on
		// screen is not changed by this request.
		ApiHttpClient.getInstance(MyMsgActivity.this).get(Host.HOST,params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			}
		});

	}
	
	
	/**
	 * 获取优惠券
	 * @param adapter
	 * @param msg
	 */
	private void getCoupon(final MsgAdapter adapter, final Msg msg,final TextView v){
		RequestParams params = new RequestParams();
		// The user id is added only when mUser is set. The request goes out either way, with the
		// message's CID sent as CTID.
		if(mUser != null){
			params.put("UID", mUser.getUserid());
		}
		params.put("SingID", "2072");
		params.put("CTID",msg.getCID());
		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST,params, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				ToolUtil.unWaitting();
				ToolUtil.Toast(MyMsgActivity.this, "请求失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				ToolUtil.unWaitting();
				Log.i("TAG","URI:"+this.getRequestURI().toString()+"\n"+responseString);
				// A parsed result with success 1 flags the message and redraws the list. Any other
				// parsed result shows the server's own msg text. Only a non-200 status or a null
				// result reaches the generic failure toast.
				if(statusCode == 200){
					Result result = Result.toFromJson(responseString);
					if(result != null){
						if(result.getSuccess() == 1){
							msg.setFind(true);
							adapter.notifyDataSetChanged();
							return;
						}
						ToolUtil.Toast(MyMsgActivity.this, result.getMsg());
						return;
					}
				}
				onFailure(statusCode, headers, responseString, null);
			}
		});
		
	}
	
	/**
	 * 获取返回的列表结果
	 * @param response
	 * @return
	 */
	@Override
	protected DataList<Msg> returnList(String response) {
		DataList<Msg> list = Msg.MsgList.fromJson(response);
		// 设置最新消息已读
		if(list != null && list.getResult() != null && list.getResult().size() > 0){
			// Only the first entry is examined, so each load sends at most one status-change
			// request, and only when that entry's getMzt equals "1".
			Msg newMsg = list.getResult().get(0);
			if("1".equals(newMsg.getMzt())){
				changeMsgStatus(newMsg.getMID());
			}
		}
		return list;
	}

	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx,MyMsgActivity.class);
		ctx.startActivity(itn);
	}

}
