/*
 * Shows the app's main screen: four fragments in a pager that cannot be swiped, switched only
 * through a TabHost whose tab ids "0" to "3" are the page indexes. On create it asks for a guest
 * user id when no saved login state exists, and shows a loading overlay that a delayed handler
 * message hides. While the activity lives, a one-minute timer on timeHandler runs
 * requestSubMsgUnread, which re-arms the timer on every path and may post a notification built by
 * setNotiContent. The back key opens an exit confirmation dialog instead of closing at once.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Msg;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.fragment.CartFragment;
import com.xf.fruit.fragment.CateFragment;
import com.xf.fruit.fragment.HomeFragment;
import com.xf.fruit.fragment.PersonalFragment;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;
import com.xf.fruit.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ContainerActivity extends BaseActivity
{

	private NoSlideViewPager mViewPager;

	private TabHost mTabHost;

	/**
	 * Built once in onCreate in tab order; ViewAdapter serves these same instances by position, so
	 * the list order must match the tab ids.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Overlay hidden by handler; tapping it restarts the 3-second countdown.
	 */
	private View loading;

	private ApiHttpClient mHttpClient;

	/**
	 * Rebuilt on every showExitDialog; onKeyDown reads it to tell whether a dialog is already
	 * showing.
	 */
	private Dialog exitDialog;

	private SharedPreferences msgPreferences;

	/**
	 * Last notification built by setNotiContent; it is posted under id 100, so each new one
	 * replaces the previous one.
	 */
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private Notification.Builder builder;

	/**
	 * Drives only the polling runnable; the loading overlay uses the separate handler field.
	 */
	private Handler timeHandler = new Handler();
	/**
	 * Set in onDestroy; startTimer checks it so late network callbacks do not restart polling.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);

		mHttpClient = ApiHttpClient.getInstance(this);

		// With loginState absent or false a guest id is fetched; otherwise the stored user id is
		// kept.
		SharedPreferences preferences = getSharedPreferences("loginMessage", MODE_PRIVATE);
		boolean loginState = preferences.getBoolean("loginState", false);
		if (!loginState)
		{
			requestGuestUser();
		}

		loading = findViewById(R.id.loading);

		// The what value 100 is only a tag, since handleMessage hides the overlay for any message.
		handler.sendEmptyMessageDelayed(100, 3000);//3s后自动隐藏
		loading.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Removing before re-sending keeps a single pending hide, so the overlay
				// disappears 3 seconds after the last tap.
				handler.removeMessages(100);
				handler.sendEmptyMessageDelayed(100, 3000);
			}
		});

		mFragments.add(new HomeFragment());
		mFragments.add(new CateFragment());
		mFragments.add(new CartFragment());
		mFragments.add(new PersonalFragment());

		mViewPager = (NoSlideViewPager) findViewById(R.id.content);

		// A limit equal to the page count (4) keeps every fragment alive across tab switches, so
		// pages are not rebuilt.
		mViewPager.setOffscreenPageLimit(mFragments.size());

		mViewPager.setAdapter(new ViewAdapter(getSupportFragmentManager()));

		// With swiping off, the pager changes page only through the tab listener.
		mViewPager.setCanScroll(false);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();

		// Tab ids must be decimal strings because the listener parses them with Integer.parseInt
		// to pick the pager page; the tabcontent frame is only a placeholder.
		mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator(createView(0)).setContent(android.R.id.tabcontent));
		mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator(createView(1)).setContent(android.R.id.tabcontent));
		mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator(createView(2)).setContent(android.R.id.tabcontent));
		mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator(createView(3)).setContent(android.R.id.tabcontent));

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{

			@Override
			public void onTabChanged(String tabId)
			{
				int index = Integer.parseInt(tabId);
				mViewPager.setCurrentItem(index, false); //false按下tab，就不会跳转左右滑动方向
				// Pages are shown by the pager, so the TabHost's own content frame is hidden on
				// every switch.
				mTabHost.getTabContentView().setVisibility(View.GONE);
			}
		});

		mTabHost.setCurrentTab(0);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume posts another run, but the first run calls stopTimer, which removes every
		// pending post of runnableRef, so the timer settles back to a single chain.
		startTimer();
	}

	/**
	 * Builds a tab indicator from the tabwidget_view layout; an index other than 0 to 3 leaves the
	 * layout's default text and image.
	 */
	private View createView(int index)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_view, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv);
		ImageView mImageView = (ImageView) view.findViewById(R.id.img);
		switch (index)
		{
			case 0:
				mTextView.setText("首页");
				mImageView.setImageResource(R.drawable.menu_home_bg);
				break;
			case 1:
				mTextView.setText("品类");
				mImageView.setImageResource(R.drawable.menu_cate_bg);
				break;
			case 2:
				mTextView.setText("购物车");
				mImageView.setImageResource(R.drawable.menu_cart_bg);
				break;
			case 3:
				mTextView.setText("我");
				mImageView.setImageResource(R.drawable.menu_person_bg);
				break;
			default:
				break;
		}
		return view;
	}


	/**
	 * Returns the prebuilt fragments from mFragments instead of creating new ones, so getCount and
	 * getItem always agree with the list.
	 */
	private class ViewAdapter extends FragmentPagerAdapter
	{

		public ViewAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return mFragments.get(position);
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}
	}

	/**
	 * Sends SingID "2052" with the device IMEI; only on HTTP 200 with a parsed result whose
	 * getSuccess is 1 is getRetVal written into the current user's id and the user stored back. A
	 * parse failure or other success value leaves the user unchanged silently, while a transport
	 * failure shows a toast; the wait indicator is removed on both paths.
	 */
	private void requestGuestUser()
	{
		RequestParams params = new RequestParams();
		params.put("SingID", "2052");
		params.put("IMEI", BaseApplication.IMEI);
		ToolUtil.onWaitting(mActivity);
		mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler()
		{
			// 2052
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				ToolUtil.unWaitting();
				if (statusCode == 200)
				{
					Result result = Result.toFromJson(responseString);
					if (result != null)
					{
						if (1 == result.getSuccess())
						{
							User user = BaseApplication.getCurrentUser();
							user.setUserid(result.getRetVal());
							BaseApplication.setUser(user);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				ToolUtil.Toast(mActivity, "请求数据失败！");
				ToolUtil.unWaitting();
			}
		});
	}

	/**
	 * Both buttons act only while the dialog is showing; OK dismisses the dialog and then finishes
	 * the activity, cancel only dismisses it.
	 */
	private void showExitDialog()
	{
		View dialogView = mActivity.getLayoutInflater().inflate(R.layout.layout_exithint_dialog, null);
		TextView tvHintMsg = (TextView) dialogView.findViewById(R.id.tvHintMessage);
		tvHintMsg.setText("确定要退出" + getString(R.string.app_name) + "吗?");
		TextView okView = (TextView) dialogView.findViewById(R.id.tvOK);
		okView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (exitDialog != null && exitDialog.isShowing())
				{
					exitDialog.dismiss();
					finish();
				}
			}
		});
		TextView cancelView = (TextView) dialogView.findViewById(R.id.tvCancel);
		cancelView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (exitDialog != null && exitDialog.isShowing())
					exitDialog.dismiss();
			}
		});

		exitDialog = new Dialog(mActivity, R.style.hint_dialog_style);
		exitDialog.setContentView(dialogView);
		exitDialog.show();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Back with no dialog, or a dismissed one, opens a new dialog and consumes the key; while
        // a dialog is showing, and for every other key, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && (exitDialog == null || exitDialog.isShowing() == false)) {
            showExitDialog();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }
	
	/**
	 * Sends SingID "2013" with flag "2" for the given message id; both callbacks are empty, so a
	 * failed request is neither reported nor retried here.
	 */
	private void changeMsgStatus(String msgId)
	{
		User user = BaseApplication.getCurrentUser();
		RequestParams params = new RequestParams();
		params.put("SingID", "2013");
		params.put("UID", user.getUserid());
		params.put("MID", msgId);
		params.put("flag", "2");
		ApiHttpClient.getInstance(this).get(Host.HOST, params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
			}
		});
	}

	/**
	 * Posted by startTimer and removed by stopTimer; each run performs one poll.
	 */
	private Runnable runnableRef = new Runnable()
	{
		@Override
		public void run()
		{
			requestSubMsgUnread();
		}
	};

	private void requestSubMsgUnread()
	{//2037
		// The "tuisong" preference is read on every run with default true, so turning it off
		// pauses requests without stopping the timer.
		msgPreferences = getSharedPreferences("msg_share", MODE_PRIVATE);
		boolean stype = msgPreferences.getBoolean("tuisong", true);
		// Clearing first ensures at most one pending run; every path below re-arms the timer
		// exactly once.
		stopTimer();
		final User user = BaseApplication.getCurrentUser();
		// A missing user, a user id of "0" or disabled pushes skip the request but keep the
		// one-minute cycle going.
		if (user == null || "0".equals(user.getUserid()) || !stype)
		{
			startTimer();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("SingID", "2037");
		params.put("UID", user.getUserid());
		// Only the first page of up to 10 entries is requested, and only its first entry is
		// examined below.
		params.put("currentPage", String.valueOf(1));
		params.put("PageSize", 10);
		params.put("TotalCount", "0");
		ApiHttpClient.getInstance(this).get(Host.HOST, params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				// Re-armed before parsing so the next poll is scheduled whatever the response
				// contains.
				startTimer();
				if (statusCode == 200)
				{
					DataList<Msg> mDataList = Msg.MsgList.fromJson(responseString);
					if (mDataList != null && mDataList.getResult() != null && mDataList.getResult().size() > 0)
					{
						Msg msg = mDataList.getResult().get(0);
						// Only a first entry whose getMzt is "1" triggers changeMsgStatus and a
						// notification with its content; other entries are ignored.
						if ("1".equals(msg.getMzt()))
						{
							changeMsgStatus(msg.getMID());
							setNotiContent(msg.getMcontent());
							// setNotiContent must run first because it assigns the mNotification
							// posted here.
							mNotificationManager.notify(100, mNotification);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				startTimer();
			}
		});
	}

	/**
	 * start timer
	 */
	private void startTimer()
	{
		if (!destroyed) // an answer that lands after onDestroy starts no more polls
			timeHandler.postDelayed(runnableRef, 1 * 60 * 1000);
	}

	/**
	 * stop timer
	 */
	private void stopTimer()
	{
		timeHandler.removeCallbacks(runnableRef);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Set before stopTimer so a request still in flight cannot re-arm the timer when its
		// callback arrives.
		destroyed = true;
		stopTimer();
	}

	/**
	 * Builds mNotification, which opens MyMsgActivity when tapped. API 11 and up use
	 * Notification.Builder, with build() from API 16 and getNotification() below that; older
	 * versions fill the legacy fields. Both paths use the same title, show the message as ticker
	 * and text, play the default sound and cancel on tap.
	 */
	@SuppressLint("NewApi")
	private void setNotiContent(String msgContentTmp)
	{
		Intent msgIntent = new Intent(this, MyMsgActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, msgIntent, 0);
		int sdkVersion = 8;
		try
		{
			sdkVersion = Build.VERSION.SDK_INT;
		}
		catch (NumberFormatException e)
		{
		}
		if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB)
		{
			builder = new Notification.Builder(this);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setTicker(msgContentTmp);
			builder.setContentTitle("优品商城");
			builder.setContentText(msgContentTmp);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN)
				mNotification = builder.build(); // 适用于JellyBean及以上版本
			else
				mNotification = builder.getNotification(); // 适用于Honeycomb和ICS版本
			// Assigning defaults here sets sound as the only default on the built notification.
			mNotification.defaults = Notification.DEFAULT_SOUND;
		}
		else
		{
			mNotification = new Notification();
			mNotification.icon = R.drawable.ic_launcher;
			mNotification.tickerText = msgContentTmp;
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.setLatestEventInfo(this, "优品商城", msgContentTmp, pendingIntent);
		}
	}

	/**
	 * Any message hides the loading overlay; only what 100 is sent, from onCreate and the
	 * overlay's click listener.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			loading.setVisibility(View.GONE);
		}
	};

}
