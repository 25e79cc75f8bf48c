/*
 * Builds a daily sign-in page: a month grid, a sign button, a reminder toggle and a strip of
 * coupons. onCreate first checks for a logged-in user and otherwise shows only a login dialog. It
 * then fills the grid locally from getSigns and starts two independent requests: request loads
 * past sign records into mSignList and marks them in the grid, and coupons fills the coupon strip.
 * sign posts today's sign-in, updates the count at once, then calls request again so the grid and
 * count come from the server.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.adapter.SignAdapter;
import com.xf.fruit.adapter.SmallCouponAdapter;
import com.xf.fruit.data.Coupon;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.Sign;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;
import com.xf.fruit.widget.HorizontalListView;
import com.xf.fruit.widget.LoginDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class CalendarActivity extends BaseActivity {

	/**
	 * Preference key for the reminder toggle; the only value stored under it is the toggle's
	 * selected state.
	 */
	public static final String ALARM = "alarm";
	private TextView mSign;
	private View mRemind;

	private SharedPreferences preferences;
	private TextView mIntegral;
	private List<Sign> list;
	private SignAdapter signAdapter;
	private TextView mTimes;
	private SmallCouponAdapter adapter;
	/**
	 * Last sign record list from request; sign reads it to show the new count before the reload
	 * finishes.
	 */
	private Sign.SignList mSignList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		User user =BaseApplication.getCurrentUser();
		// Returning here leaves every view field null, so nothing below may run until login
		// succeeds and the activity is recreated.
		if(user==null||!BaseApplication.isLogin()){
			new LoginDialog(this, this, R.style.MyDialog, new LoginDialog.LoginResultCallback() {
				@Override
				public void loginResule(int result) {
					if (result == LoginDialog.LOGINRESULT_SUCCESS) {
						recreate(); // onCreate again, now logged in, sets the page up
					}
				}
			}).show();
			return;
		}
		
		ImageView mLeft= (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		((TextView) findViewById(R.id.center)).setText("签到");

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mRemind = findViewById(R.id.remind_cb);
		mRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The view's selected state is the toggle's value, and it is written to
				// preferences on every click.
				v.setSelected(!v.isSelected());

				if (v.isSelected()) {

					// commit writes synchronously, so the value is stored before the click handler
					// returns.
					preferences.edit().putBoolean(ALARM, true).commit();
				} else {
					preferences.edit().putBoolean(ALARM, false).commit();
				}

			}
		});
		mTimes = (TextView) findViewById(R.id.times);
		mSign = (TextView) findViewById(R.id.sign);
		mSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign();
			}
		});
		GridView mCalendar = (GridView) findViewById(R.id.calendar);

		// The grid and request share the same list object, so request can mark entries in place
		// and then only call notifyDataSetChanged.
		signAdapter = new SignAdapter(this);
		list = getSigns();
		signAdapter.setList(list);
		mCalendar.setAdapter(signAdapter);

		HorizontalListView mList = (HorizontalListView) findViewById(R.id.list);
		adapter = new SmallCouponAdapter(this);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponActivity.launcher(CalendarActivity.this , adapter.getItem(position));
			}
		});
		TextView mDate = (TextView) findViewById(R.id.date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		mDate.setText(sdf.format(new Date()));

		// Restores the toggle from preferences; it defaults to off when the key has never been
		// written.
		boolean alarm = preferences.getBoolean(ALARM, false);
		if (alarm) {
			mRemind.setSelected(true);
		} else {
			mRemind.setSelected(false);
		}
		mIntegral = (TextView) findViewById(R.id.integral);
		request();
		coupons();
	}

	/**
	 * Returns seven weekday header cells starting on Sunday, then blank cells, then one cell per
	 * day of the current month. For a 31-day month starting on Wednesday, DAY_OF_WEEK is 4, so w
	 * is 3. Day 1 then sits at index 10, under the fourth header, and the list has 7 + 3 + 31 = 41
	 * entries.
	 */
	private List<Sign> getSigns() {

		List<Sign> list = new ArrayList<Sign>();

		list.add(new Sign("日"));
		list.add(new Sign("一"));
		list.add(new Sign("二"));
		list.add(new Sign("三"));
		list.add(new Sign("四"));
		list.add(new Sign("五"));
		list.add(new Sign("六"));

		Calendar c = Calendar.getInstance();
		// Moving to day 1 before adding a month keeps the later month step from clamping a day
		// such as the 31st, and it makes first always 1.
		c.set(Calendar.DAY_OF_MONTH, 1);

		int first = c.get(Calendar.DAY_OF_MONTH);

		// empty cells before the first day of the month
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;

		for (int i = 0; i < w; i++) {
			list.add(new Sign(""));
		}
		// day 0 of next month is the last day of this month
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 0);
		int last = c.get(Calendar.DAY_OF_MONTH);

		for (int j = first; j <= last; j++) {
			Sign sign = new Sign(String.valueOf(j));
			list.add(sign);
		}

		return list;
	}

	/**
	 * Loads the user's sign records and does nothing when no user is logged in.
	 */
	private void request(){
		
		User user = BaseApplication.getCurrentUser();
		if(user!=null){
			RequestParams params = new RequestParams();
			params.put("SingID", "2009");
			params.put("UID", user.getUserid());
			ToolUtil.onWaitting(this );
			
			ApiHttpClient.getInstance(this).get(Host.HOST, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					ToolUtil.unWaitting();
					Log.i("TAG", ""+responseString);
					
					if(statusCode ==200){
						// The record count is shown as the integral value. A non-200 status, an
						// unparsable body or an empty list falls through to show 0.
						mSignList = Sign.SignList.fromJson(responseString);
						if(mSignList!=null
								&&mSignList.getResult().size()>0){
							mIntegral.setText(mSignList.getResult().size()+"");
							
							// Marks the matching day cells in list; a true result disables the
							// sign button for today.
							boolean signed = Sign.SignList.dataSwitch(list, mSignList.getResult());
							
							if(signed){
								mSign.setText("今日已签到");
								mSign.setEnabled(false);
							}
							signAdapter.notifyDataSetChanged();
							return;
						}
					}
					mIntegral.setText("0");
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToolUtil.unWaitting();
				}
			});
		}
	}
	
	/**
	 * Posts today's sign-in and, on success, updates the page before reloading it through request.
	 */
	private void sign(){
		
		User user = BaseApplication.getCurrentUser();
		if(user!=null){
			RequestParams params = new RequestParams();
			params.put("SingID", "2010");
			params.put("UID", user.getUserid());
			ToolUtil.onWaitting(this );
			
			ApiHttpClient.getInstance(this).get(Host.HOST, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					ToolUtil.unWaitting();
					Log.i("TAG", ""+responseString);
					if(statusCode ==200){
						Result result = Result.toFromJson(responseString);
						
						// Success requires both HTTP 200 and a success flag of 1; anything else is
						// routed through onFailure below to show the failure toast.
						if(result.getSuccess() ==1){
							
							ToolUtil.Toast(CalendarActivity.this, "签到成功");
							if(mSignList!=null
									&&mSignList.getResult()!=null){
								// Optimistic count: the previous record count plus one, or 1 when
								// no records were loaded yet; the request call below replaces it
								// with the server's count.
								mIntegral.setText((mSignList.getResult().size()+1)+"");
							}else{
								mIntegral.setText("1");
							}
							mSign.setText("今日已签到");
							mSign.setEnabled(false);
							request();
							return;
						}
					}
					onFailure(statusCode, headers, responseString, null);
					
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToolUtil.unWaitting();
					
					ToolUtil.Toast(CalendarActivity.this, "签到失败");
				}
			});
		}
	}
	/**
	 * Starts this page with no extras; the login check in onCreate covers users who are not logged
	 * in.
	 */
	public static void launcher(Context ctx) {

		Intent itn = new Intent(ctx, CalendarActivity.class);
		ctx.startActivity(itn);
	}

	/**
	 * Loads coupons for the strip without a waiting dialog, so it runs alongside request without
	 * touching the spinner.
	 */
	private void coupons(){
		
		User user = BaseApplication.getCurrentUser();
		if(user!=null){
			RequestParams params = new RequestParams();
			params.put("SingID", "2071");
			params.put("flag", "1");
			params.put("CTID", "0");
			params.put("UID", user.getUserid());
			ApiHttpClient.getInstance(this).get(Host.HOST, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					Log.i("TAG", getRequestURI().toString()+"###"+responseString);
					if(statusCode ==200){
						DataList<Coupon> result = Coupon.CouponList.fromJson(responseString);
						// Only a success flag of 1 fills the adapter; other results and failures
						// show the no-coupons toast.
						if(result.getSuccess()==1){
							
							adapter.setList(result.getResult());
							return;
						}
					}
					onFailure(statusCode, headers, responseString, null);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToolUtil.Toast(CalendarActivity.this, "暂无可获得优惠券");
				}
			});
		}
	}
}
