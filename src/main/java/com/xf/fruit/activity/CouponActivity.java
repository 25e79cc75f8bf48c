/*
 * Shows one Coupon passed in the intent under _COUPON and lets the user claim it. Views are filled
 * once in onCreate from the coupon's getters; the claim button is wired only when getClqdate is
 * empty, otherwise it reads as already claimed. Claiming sends SingID "2072" with the coupon's
 * CTID and toasts the outcome.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.data.Coupon;
import com.xf.fruit.data.Result;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class CouponActivity extends BaseActivity
{
	/**
	 * Extra key shared by launcher and onCreate; its value must be a Serializable Coupon.
	 */
	public static final String _COUPON = "coupon";
	
	private TextView mMoney ;
	
	private TextView mName;
	
	private TextView mDate;
	
	private TextView mTip;
	
	private TextView mCmz;
	
	private TextView mEdate;
	
	private TextView mExplain;
	
	private TextView mEsyff;
	
	private Coupon mCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBack();

			}
		});
		mLeft.setImageResource(R.drawable.icon_back);

		TextView mCenter = (TextView) findViewById(R.id.center);
		mCenter.setText("优惠券详情");
		
		mCoupon = (Coupon) getIntent().getSerializableExtra(_COUPON);
		// Without a coupon the activity closes, and the return skips the view setup that would
		// dereference it.
		if(mCoupon == null)
		{
			finish();
			return;
		}
		
		mMoney = (TextView)findViewById(R.id.money);
		mName = (TextView)findViewById(R.id.name);
		mDate = (TextView)findViewById(R.id.date);
		mTip = (TextView)findViewById(R.id.tip);
		mCmz = (TextView)findViewById(R.id.Cmz);
		mEdate = (TextView)findViewById(R.id.cdate);
		mExplain = (TextView)findViewById(R.id.explain);
		mEsyff = (TextView)findViewById(R.id.esyff);
		
		mMoney.setText(mCoupon.getCyhje());
		mName.setText(mCoupon.getCTName());
		// Both this line and the end-time line below show getCEdate.
		mDate.setText("有效期至：" + mCoupon.getCEdate());
		TextView mSdate = (TextView)findViewById(R.id.csdate);
		mSdate.setText("开始时间："+mCoupon.getCSdate());
		mEdate.setText("截止时间："+mCoupon.getCEdate());
		mTip.setText("领取说明："+mCoupon.getCTName());
		mCmz.setText("面值："+mCoupon.getCmz());
		mExplain.setText("使用说明：\n" + mCoupon.getCExplain());
		mEsyff.setText("使用方法：\n" + mCoupon.getCEsyff());
		
		TextView mOk = (TextView)findViewById(R.id.ok);
		// An empty claim date means the coupon can be claimed; with a date present the button only
		// shows "已领取" and has no click listener.
		if(StringUtil.isEmpty(mCoupon.getClqdate()))
		{			
			mOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getCoupon();
				}
			});
		}else{
			mOk.setText("已领取");
		}
	}
	
	private void getCoupon()
	{
		RequestParams params = new RequestParams();
		// UID is added only when the inherited mUser is set; otherwise the request goes out
		// without it.
		if (mUser != null)
		{
			params.put("UID", mUser.getUserid());
		}
		params.put("SingID", "2072");
		params.put("CTID", mCoupon.getCTID());

		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST, params, new TextHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				ToolUtil.unWaitting();
				ToolUtil.Toast(CouponActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				ToolUtil.unWaitting();
				Log.i("TAG", "URI:" + getRequestURI().toString() + "\n" + responseString);
				// A non-200 status or an unparsable body falls through to onFailure with a null
				// throwable, giving the same "请求失败" toast; a parsed result returns early with
				// either the success toast or the server's message.
				if (statusCode == 200)
				{
					Result result = Result.toFromJson(responseString);
					if (result != null)
					{
						if(result.getSuccess() == 1)
						{
							ToolUtil.Toast(CouponActivity.this, "领取成功");
						}else{
							ToolUtil.Toast(CouponActivity.this, result.getMsg());
						}
						return;
					}
				}
				onFailure(statusCode, headers, responseString, null);
			}
		});
	}
	
	/**
	 * Starts CouponActivity from any Context with the coupon stored under _COUPON, which onCreate
	 * reads back.
	 */
	public static void launcher(Context ctx , Coupon coupon)
	{
		Intent itn = new Intent(ctx , CouponActivity.class);
		itn.putExtra(_COUPON,coupon);
		ctx.startActivity(itn);
	}
}
