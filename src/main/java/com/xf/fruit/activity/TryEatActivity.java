/*
 * Shows one application record: the id passed in by LauncherActivity is sent with the current
 * user's id to Host.HOST, and the first record of the parsed reply fills the detail views. An
 * empty id ends the screen with a toast before any view is bound or any request is made.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.TryEat;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class TryEatActivity extends BaseActivity {
	
	private TextView tvTitle,tvName,tvAddress,tvPhone,tvTime,tvStatus,tvPsTime,tvGrounds;
	private ImageView ivIcon;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tryeat);
		id=getIntent().getStringExtra("id");
		// onBack runs here, and the else branch that binds the views and calls requestData is
		// skipped.
		if(StringUtil.isEmpty(id)){
			ToolUtil.Toast(this, "数据出错！");
			onBack();
		}else{
			ImageView back=(ImageView)findViewById(R.id.left);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBack();
				}
			});
			back.setImageResource(R.drawable.icon_back);
			TextView center=(TextView)findViewById(R.id.center);
			center.setText("申请进度");
			ivIcon=(ImageView)findViewById(R.id.icon);
			tvTitle=(TextView)findViewById(R.id.title);
			tvName=(TextView)findViewById(R.id.name);
			tvPhone=(TextView)findViewById(R.id.phone);
			tvAddress=(TextView)findViewById(R.id.address);
			tvTime=(TextView)findViewById(R.id.time);
			tvStatus=(TextView)findViewById(R.id.status);
			tvPsTime=(TextView)findViewById(R.id.psTime);
			tvGrounds=(TextView)findViewById(R.id.grounds);
			requestData();
		}

	}

	/**
	 * Does nothing when tryEat is null; the views are looked up in onCreate, so this must run only
	 * after that.
	 */
	private void updateView(TryEat tryEat){
		if(tryEat!=null){
			mImageLoader.displayImage(tryEat.getGzpic(), ivIcon);
			tvTitle.setText(tryEat.getGtitle());
			tvName.setText("申请人："+tryEat.getTUname());
			tvPhone.setText(tryEat.getTTel());
			tvAddress.setText("收货地址："+tryEat.getTAAdd());
			tvTime.setText("申请时间："+tryEat.getTAdate());
			// States 0, 1 and 2 map to under review, approved and rejected; any other value leaves
			// the status text as the layout set it.
			if("0".equals(tryEat.getTAState())){
				tvStatus.setText("申请状态：审核中");
			}else if("1".equals(tryEat.getTAState())){
				tvStatus.setText("申请状态：审核通过");
			}else if("2".equals(tryEat.getTAState())){
				tvStatus.setText("申请状态：审核失败");
			}
			tvPsTime.setText("配送时间："+tryEat.getTAPsdate());
			tvGrounds.setText("申请理由："+tryEat.getTALy());
		}
	}
	
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("SingID", "2077");
		// getCurrentUser() is dereferenced without a check, so a user must be set before this
		// screen requests data.
		params.put("UID",BaseApplication.getCurrentUser().getUserid());
		params.put("taid", id);
		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST, params,new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String response) {
						ToolUtil.unWaitting();
						if(statusCode==200){
							DataList<TryEat> mList= TryEat.TryEatList.fromJson(response);
							// Only a reply with success equal to 1 and at least one record is
							// shown, and only its first record is used.
							if(mList!=null&&1==mList.getSuccess()&&mList.getResult()!=null&&mList.getResult().size()>0){
								updateView(mList.getResult().get(0));
								return;
							}
						}
						// Reached when the status is not 200 or the reply fails those checks, so
						// each such case shows the same failure toast.
						ToolUtil.Toast(TryEatActivity.this,"请求数据失败！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(TryEatActivity.this,"请求数据失败");
					}
				});
	
	}
	
	/**
	 * The extra key must match the one read in onCreate.
	 */
	public static void LauncherActivity(Context context,String id){
		Intent intent =new Intent(context, TryEatActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
}
