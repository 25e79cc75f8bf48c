/*
 * Shows the user's personal page: a header with an avatar and nickname or with login and register
 * buttons, three counters (tvJF, tvYE, tvYHJ) and a six-item shortcut grid. Login state is read
 * fresh from the "loginState" flag in the "loginMessage" shared preferences on every check, while
 * the user object comes from BaseApplication. refresh sends four separate GET requests to
 * Host.HOST, each told apart by SingID and carrying the UID. It runs on resume, when the tab
 * becomes visible, and after a successful login dialog, and each callback writes its answer back
 * into the views. Every shortcut and most buttons check login first and open LoginDialog when the
 * user is logged out.
 */
package com.xf.fruit.fragment;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.activity.CalendarActivity;
import com.xf.fruit.activity.IntegralActivity;
import com.xf.fruit.activity.MyCollectActivity;
import com.xf.fruit.activity.MyCouponActivity;
import com.xf.fruit.activity.MyMsgActivity;
import com.xf.fruit.activity.MyOrderActivity;
import com.xf.fruit.activity.MyReviewActivity;
import com.xf.fruit.activity.MyeatActivity;
import com.xf.fruit.activity.PersonalInfoActivity;
import com.xf.fruit.activity.PurchaseHistoryActivity;
import com.xf.fruit.activity.RegistActivity;
import com.xf.fruit.activity.SettingActivity;
import com.xf.fruit.data.Coupon;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.xf.fruit.widget.LoginDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends Fragment implements View.OnClickListener{
	private ImageView mCircleHead;
	private ApiHttpClient mHttpClient;
	private Activity mActivity;
	/**
	 * Built in onCreateView and used by the avatar load in getUserInfo, so a view must exist
	 * before any refresh runs.
	 */
	private DisplayImageOptions mCircleOptions;
	/**
	 * Reassigned from BaseApplication at the start of getUserInfo; getGold, getUserMoney and
	 * getUserYHQ read its user id and also write gold and money into it.
	 */
	private User mUser;
	private LoginDialog mLoginDialog;
	private View mRootView,mLogin ,mRegister;
	private TextView mName;
	/**
	 * Reassigned on every isLogin call; it holds no state between calls.
	 */
	private SharedPreferences loginMessageShared;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here; dialogs, toasts and some launchers use it instead of calling
		// getActivity again.
		mActivity = getActivity();
		mHttpClient = ApiHttpClient.getInstance(mActivity);
		mUser = BaseApplication.getCurrentUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_me, null);
		GridView mGridView = (GridView) mRootView.findViewById(R.id.grvw);
		Log.i("TAG", "onCreateView****");
		// 获取图片加载配置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Reuses the memory and disk caching of the plain options and adds circular display, for
		// the avatar only.
		mCircleOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new CircleBitmapDisplayer()).build();
		mCircleHead = (ImageView) mRootView.findViewById(R.id.head);
		mCircleHead.setOnClickListener(this);
		mLogin = mRootView.findViewById(R.id.login);
		mName = (TextView) mRootView.findViewById(R.id.hv);
		mRegister = mRootView.findViewById(R.id.register);
		// Positions follow the order of Icon.getIcons, so adding or moving an icon there means
		// changing this switch to match.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A logged-out tap only opens the dialog; after a successful login updateView
				// refreshes the page, but the tapped screen is not opened.
				if(!isLogin()){
					showLoginDialog();
					return;
				}
				switch (position) {
				case 0: // 我的订单
					MyOrderActivity.launcher(getActivity());
					break;
				case 1:// 我的评论
					MyReviewActivity.launcher(getActivity());
					break;
				case 2: // 我的收藏
					MyCollectActivity.launcher(getActivity());
					break;
				case 3: // 我的消息
					MyMsgActivity.launcher(getActivity());
					break;
				case 4:
					MyeatActivity.launcher(getActivity());
					break;
				case 5:
					CalendarActivity.launcher(getActivity());
					break;
				default:
					break;
				}
			}

		});
		// All six of these ids go to onClick, which tells them apart by id.
		mRootView.findViewById(R.id.jf).setOnClickListener(this);
		mRootView.findViewById(R.id.ye).setOnClickListener(this);
		mRootView.findViewById(R.id.setting).setOnClickListener(this);
		mRootView.findViewById(R.id.yhj).setOnClickListener(this);
		mRootView.findViewById(R.id.login).setOnClickListener(this);
		mRootView.findViewById(R.id.register).setOnClickListener(this);
		mGridView.setAdapter(new IconAdapter());
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login, register or settings screens shows
		// current data.
		refresh();
		Log.i("TAG", "onResume****");
	}

	private void refresh() {
		// getUserInfo must stay first because it reloads mUser before the other three read its
		// user id; the four answers can then arrive in any order.
		getUserInfo();
		getGold();
		getUserMoney();
		getUserYHQ();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// a log in from another tab shows here as soon as this tab is picked
		if (isVisibleToUser && isResumed()) {
			// The isResumed check keeps refresh from running before onResume, which can happen
			// when the visibility hint arrives before the views are set up.
			refresh();
		}
	}
	/**
	 * Returns false when the fragment is detached, so a callback that arrives after detaching
	 * treats the user as logged out.
	 */
	private boolean isLogin(){
		boolean login = false;
		if (getActivity() != null) {
		loginMessageShared = getActivity().getSharedPreferences(
				"loginMessage", Context.MODE_PRIVATE);
		login = loginMessageShared.getBoolean("loginState", false);
		}
		return login;
	}
	
	/**
	 * Logged out: shows login and register, sets the name to "|", hides the avatar and sends no
	 * request. Logged in: shows the cached nickname at once, then fetches the user again so a
	 * fresh nickname and avatar replace it.
	 */
	private void getUserInfo() {
		mUser = BaseApplication.getCurrentUser();
		if (!isLogin()) {
			mLogin.setVisibility(View.VISIBLE);
			mRegister.setVisibility(View.VISIBLE);
			mName.setText("|");
			mCircleHead.setVisibility(View.GONE);
			return;
		} else {
			mLogin.setVisibility(View.GONE);
			mRegister.setVisibility(View.GONE);
			mCircleHead.setVisibility(View.VISIBLE);
			mName.setText(mUser.getNickName());
		}
		RequestParams params = new RequestParams();
		params.put("SingID", "1004");
		params.put("UID", mUser.getUserid());

		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200) {
							// An answer is used only when it parses and its result success equals
							// 1; any other answer leaves the view as it is, with no message.
							User user = User.toFromJson(responseString);
							if (user != null && user.getResult() != null
									&& 1 == user.getResult().getSuccess()) {
								// Stored first and then read back, so mUser becomes the same
								// object that BaseApplication now holds.
								BaseApplication.setUser(user);
							// 保存用户信息
							    if(isLogin()){
							    	mUser  = BaseApplication.getCurrentUser();
							    	if(mUser != null) {
							    		mLogin.setVisibility(View.GONE);
							    		mRegister.setVisibility(View.GONE);
							    		mName.setText(mUser
												.getNickName());
							    	}
							    	}
								mCircleHead.setVisibility(View.VISIBLE);
								// Loads the URL from getHeadCover through the circular options set
								// up in onCreateView.
								ImageLoader.getInstance().displayImage(
										mUser.getHeadCover(), mCircleHead,
										mCircleOptions);
							} else {
								return;
							}
						} else {
							return;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure only clears the waiting state; the cached nickname from before
						// the request stays on screen.
						ToolUtil.unWaitting();

					}
				});

	}

	/**
	 * Logged out shows "0" with no request. Otherwise retVal from an answer whose success is 1
	 * becomes the gold string on mUser, is stored in BaseApplication and is shown in tvJF.
	 */
	private void getGold() {
		if (!isLogin()) {
			((TextView) mRootView.findViewById(R.id.tvJF)).setText(0+"");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("SingID", "2008");
		params.put("UID", mUser.getUserid());
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200 && !StringUtil.isEmpty(responseString)) {
							try {
								JSONObject person = new JSONObject(responseString);
								int success = person.optInt("success");
								if (1 == success) {
									// 保存用户信息
									mUser.setGold(person.optString("retVal"));
									BaseApplication.setUser(mUser);
									((TextView) mRootView.findViewById(R.id.tvJF)).setText(mUser.getGold());
									// This return is the only path that skips the failure toast
									// below.
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reached for a non-200 status, an empty body, success other than 1, or
						// JSON that does not parse.
						ToolUtil.Toast(mActivity, "请求用户果币失败！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(mActivity, "请求用户果币失败！");
					}
				});
	}

	/**
	 * Follows the same pattern as getGold, except that retVal is rounded to two decimals before it
	 * is stored and shown.
	 */
	private void getUserMoney() {
		if (!isLogin()) {
			((TextView) mRootView.findViewById(R.id.tvYE)).setText(0+"");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("SingID", "2006");
		params.put("UID", mUser.getUserid());
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200 && !StringUtil.isEmpty(responseString)) {
							try {
								JSONObject person = new JSONObject(responseString);
								int success = person.optInt("success");
								if (1 == success) {
									// US symbols keep '.' as the decimal separator, which
									// Double.parseDouble needs; with a comma separator the
									// re-parse would throw.
									DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
									// Round trip through the format: "7.456" becomes "7.46" and
									// then 7.46, while "12.3" becomes "12.30" and then 12.3, so
									// the stored text can lose trailing zeros.
									double yue = Double.parseDouble(df.format(Double.parseDouble(person.optString("retVal"))));
									// 保存用户信息
									mUser.setMoney(String.valueOf(yue));
									     
									BaseApplication.setUser(mUser);
									((TextView) mRootView.findViewById(R.id.tvYE)).setText(mUser.getMoney());
									return;
								}
							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
							}
						}
						ToolUtil.Toast(mActivity, "请求用户余额失败！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(mActivity, "请求用户余额失败！");
					}
				});
	}

	/**
	 * Only the record count of the answer is used; asking for page 1 with 10 rows serves just to
	 * get that count.
	 */
	private void getUserYHQ() {
		if (!isLogin()) {
			((TextView) mRootView.findViewById(R.id.tvYHJ)).setText(0+"");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("SingID", "2036");
		params.put("UID", mUser.getUserid());
		params.put("currentPage", String.valueOf(1)); // 页码
		params.put("PageSize", 10); // 条数
		params.put("TotalCount", String.valueOf(0)); // 总条数
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200 && !StringUtil.isEmpty(responseString)) {
							DataList<Coupon> datas = Coupon.CouponList
									.fromJson(responseString);
							// Failures and answers with success other than 1 leave the previous
							// value in tvYHJ, with no message.
							if (1 == datas.getSuccess()) {
								((TextView) mRootView.findViewById(R.id.tvYHJ)).setText(datas.getRecordCount());
								return;
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	/**
	 * A new dialog is built on every call; only LOGINRESULT_SUCCESS triggers updateView, and any
	 * other result leaves the page unchanged.
	 */
	public void showLoginDialog() {
		mLoginDialog = new LoginDialog(mActivity, mActivity,
				R.style.MyDialog, new LoginDialog.LoginResultCallback() {
					@Override
					public void loginResule(int result) {
						if(result == LoginDialog.LOGINRESULT_SUCCESS){
							updateView();
						}
					}
				});
		mLoginDialog.show();
	}
	
	/**
	 * Same four requests in the same order as refresh, so getUserInfo reloads mUser first here
	 * too.
	 */
	private void updateView(){
		getUserInfo();
		getGold();
		getUserMoney();
		getUserYHQ();
	}
	
	/**
	 * Settings and register open without a login check; the avatar, jf, ye and yhj need login and
	 * show the dialog otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head:// 我的个人资料
			if(isLogin()){
				PersonalInfoActivity.launcher(mActivity);
			}else{
				showLoginDialog();
			}
			
			break;
		case R.id.setting: // 设置
			SettingActivity.launcher(getActivity());
			break;
		case R.id.login:
		     showLoginDialog();
			break;
		case R.id.register:
			RegistActivity.LauncherActivity(mActivity);
			break;
		case R.id.jf: // 我的积分
			if(isLogin()){
				// Passes whatever tvJF shows now: the last gold value getGold wrote, or "0" when
				// logged out.
				IntegralActivity.launcher(
						getActivity(),
						((TextView) mRootView.findViewById(R.id.tvJF))
								.getText().toString());
			}else{
				showLoginDialog();
			}
	break;
		case R.id.ye: // 我的余额
			if(isLogin()){
				PurchaseHistoryActivity.launcher(getActivity());
			}else{
				showLoginDialog();
			}
			break;
		case R.id.yhj: // 我的优惠券
			if(isLogin()){
				MyCouponActivity.launcher(getActivity());
			}else{
				showLoginDialog();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Pairs a drawable id with a label; the order of getIcons sets the grid positions used in
	 * onItemClick.
	 */
	static class Icon {
		int icon;
		String name;

		public Icon(int icon, String name) {
			this.icon = icon;
			this.name = name;
		}

		public static List<Icon> getIcons() {
			List<Icon> list = new ArrayList<PersonalFragment.Icon>();
			list.add(new Icon(R.drawable.mem_nav_1, "我的订单"));
			list.add(new Icon(R.drawable.mem_nav_2, "我的评论"));
			list.add(new Icon(R.drawable.mem_nav_3, "我的收藏"));
			list.add(new Icon(R.drawable.mem_nav_4, "我的消息"));
			list.add(new Icon(R.drawable.mem_nav_5, "我的试吃"));
			list.add(new Icon(R.drawable.mem_nav_6, "日历"));
			return list;
		}
	}

	/**
	 * Item ids are simply positions; the list is built once per adapter and never changes.
	 */
	class IconAdapter extends BaseAdapter {
		List<Icon> icons;

		public IconAdapter() {
			icons = Icon.getIcons();
		}

		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Icon getItem(int position) {
			return icons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * New rows get their holder from newView through setTag, and recycled rows read it back
		 * from getTag; a row view that did not come from newView would have no holder.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = holder.newView();
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			Icon icon = getItem(position);
			holder.setData(icon);
			return contentView;
		}

		class ViewHolder {
			ImageView icon;
			TextView txt;

			public View newView() {
				// Inflated with no parent; the GridView attaches the returned row itself.
				View con = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_me_icon, null);
				icon = (ImageView) con.findViewById(R.id.icon);
				txt = (TextView) con.findViewById(R.id.txt);
				con.setTag(this);
				return con;
			}

			public void setData(Icon data) {
				icon.setImageResource(data.icon);
				txt.setText(data.name);
			}
		}
	}
}
