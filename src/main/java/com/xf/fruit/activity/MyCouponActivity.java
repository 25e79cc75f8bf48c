/*
 * Lists the user's coupons in one of two modes, chosen by the launching intent. Opened with the
 * plain launcher, tapping a coupon shows its details. Opened for result from PayAcitivity with an
 * order total, tapping returns the chosen coupon under _COUPON with RESULT_OK, after checking the
 * total against the coupon's threshold.
 */
package com.xf.fruit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.CouponAdapter;
import com.xf.fruit.data.Coupon;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.User;
import com.xf.fruit.util.ToolUtil;

/**
 * 我的优惠券
 *
 */
public class MyCouponActivity extends SwipeLayoutActivity {
	
	public static final String _COUPON = "coupon";
	public static final int REQUEST_CODE_COUPON = 2000;
	/**
	 * Set by title() from the intent; itemClick reads whatever title() last stored here.
	 */
	private boolean ispay = false;
	private double totalPrice;
	
	@Override
	protected String title() {
		String title = "我的优惠券";
		String clazz = getIntent().getStringExtra("clazz");
		// Defaults to 0 when no price extra is given, which is the case with the plain launcher.
		totalPrice = getIntent().getDoubleExtra("price", 0);
		// Selection mode requires the caller's simple class name to equal PayAcitivity's. A
		// for-result launch from any other activity keeps ispay false and the plain title.
		if(!StringUtil.isEmpty(clazz) && clazz.equals(PayAcitivity.class.getSimpleName())){
			ispay = true;
			title = "选择优惠券";
		}else{
			ispay = false;
		}
		return title;
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new CouponAdapter(this);
	}

	@Override
	protected void itemClick(SwipeLayoutActivity layoutActivity,AdapterView<?> parent, View view, int position, Object obj) {
		super.itemClick(layoutActivity, parent, view, position, obj);
		if(!ispay){
			CouponActivity.launcher(this,(Coupon)obj);
		}else{
			// 返回优惠券
			if(totalPrice < Double.parseDouble(((Coupon)obj).getCmdsdx())){
				// Reached when the total is below getCmdsdx parsed as a double. For example, a
				// total of 50.0 against "60" gives 50.0 < 60.0, so only this toast shows and the
				// screen stays open for another choice.
				ToolUtil.Toast(this, "订单总额未达到优惠券使用条件");
			}else{
				Intent data = new Intent();
				data.putExtra(_COUPON, (Coupon)obj);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected RequestParams requestParams() {
 		User user = BaseApplication.getCurrentUser();
		RequestParams params = null;
		if (user == null) {
		} else {
			params = new RequestParams();
			params.put("SingID", "2036");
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
	protected DataList<Coupon> returnList(String response) {
		return Coupon.CouponList.fromJson(response);
	}
	
	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx,MyCouponActivity.class);
		ctx.startActivity(itn);
	}

	public static void launcher(Activity ctx,double totalPrice) {
		Intent itn = new Intent(ctx,MyCouponActivity.class);
		itn.putExtra("clazz", ctx.getClass().getSimpleName());
		itn.putExtra("price", totalPrice);
		ctx.startActivityForResult(itn,REQUEST_CODE_COUPON);
	}

}
