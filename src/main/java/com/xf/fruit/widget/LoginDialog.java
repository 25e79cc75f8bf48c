/*
 * Full-width login dialog that fills in the last saved login name and checks that both fields are
 * non-blank. It posts the credentials through ApiHttpClient. On a successful reply it stores the
 * user in BaseApplication and saves the name and login state in the "loginMessage" preferences. An
 * optional LoginResultCallback hears success, failure or cancel.
 */
package com.xf.fruit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.activity.FindPwdActivity;
import com.xf.fruit.activity.RegistActivity;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.http.Host;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class LoginDialog extends Dialog implements View.OnClickListener {

	private Context context = null;

	private Activity activity = null;

	private int mWidthPixels;

	private ApiHttpClient mHttpClient;

	private EditText etLoginName, etPW;

	private SharedPreferences loginMessageShared;

	private LoginResultCallback mCallback;

	public static final int LOGINRESULT_SUCCESS = 0;

	public static final int LOGINRESULT_FAILED = 1;

	public static final int LOGINRESULT_CANCEL = 2;

	/**
	 * With this constructor mCallback stays null, so no result is reported to anyone.
	 */
	public LoginDialog(Context context, Activity activity, int theme) {
		super(context, theme);
		this.context = context;
		this.activity = activity;
		// Throws IllegalStateException if the ApiHttpClient service cannot be found.
		mHttpClient = ApiHttpClient.getInstance(context);
	}

	public LoginDialog(Context context, Activity activity, int theme,
					   LoginResultCallback callback) {
		super(context, theme);
		this.context = context;
		this.activity = activity;
		this.mCallback = callback;
		mHttpClient = ApiHttpClient.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the metrics of the activity's display, so activity must be non-null before
		// onCreate runs.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidthPixels = dm.widthPixels;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Sets the width to the screen's pixel width, while the height stays FILL_PARENT.
		layoutParams.width = mWidthPixels;
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.activity_login, null);
		setContentView(dialogView, layoutParams);
		setCancelable(true);
		initLoginView();
	}

	private void initLoginView() {
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(this);
		mLeft.setImageResource(R.drawable.icon_back);
		TextView mRight = (TextView) findViewById(R.id.right);
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(this);
		mRight.setText("注册");
		this.findViewById(R.id.tvLoginLayout).setOnClickListener(this);
		this.findViewById(R.id.tvGetBackPW).setOnClickListener(this);
		etLoginName = (EditText) findViewById(R.id.etLoginName);
		etPW = (EditText) findViewById(R.id.etPwd);
		// This is the same preferences file that login() writes on success, so the name from the
		// last successful login is restored here.
		loginMessageShared = activity.getSharedPreferences("loginMessage",
				Context.MODE_PRIVATE);
		String loginName = loginMessageShared.getString("loginname", "");
		etLoginName.setText(loginName);
		// The password is never filled in and must be typed each time.
		etPW.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLoginLayout:
				String loginName = etLoginName.getText().toString();
				String pasword = etPW.getText().toString();
				// isEmpty trims only for the check, so values that are not blank are sent
				// untrimmed.
				if (StringUtil.isEmpty(loginName)) {
					etLoginName.requestFocus();
					ToolUtil.Toast(activity, "登录名不能为空");
				} else if (StringUtil.isEmpty(pasword)) {
					etPW.requestFocus();
					ToolUtil.Toast(activity, "密码名不能为空");
				} else {
					login(loginName, pasword);
				}

				break;
			case R.id.tvGetBackPW:
				FindPwdActivity.LauncherActivity(activity);
				break;
			case R.id.left:
				// Only this path reports CANCEL. Closing the dialog with the system back key, or
				// through the register button, reports nothing.
				dismiss();
				if (mCallback != null) {
					mCallback.loginResule(LOGINRESULT_CANCEL);
				}
				break;

			case R.id.right:
				RegistActivity.LauncherActivity(activity);
				this.dismiss();
				break;
			default:
				break;
		}
	}

	private void login(final String loginName, final String pasword) {
		// The waiting indicator is closed in both response handlers below.
		ToolUtil.onWaitting(activity, "登录中...");
		RequestParams params = new RequestParams();
		params.put("SingID", "1003");
		params.put("Ulognamea", loginName);
		params.put("UserPwd", pasword);
		// The post helper adds AppKey to these params before sending.
		mHttpClient.post(Host.HOST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String response) {
				ToolUtil.unWaitting();
				// Any status other than 200 that reaches onSuccess is treated as a failed login.
				if (statusCode == 200) {
					User mUser = User.toFromJson(response);
					// Success needs a parsed user whose result success flag equals 1. A null user
					// or any other flag takes the failure branch.
					if (mUser != null
							&& 1 == mUser.getResult().getSuccess()) {
						// The typed password is kept on the user object handed to BaseApplication.
						mUser.setPwd(pasword);
						BaseApplication.setUser(mUser);
						SharedPreferences.Editor editor = loginMessageShared.edit();
						editor.putString("loginname", loginName);
						editor.putBoolean("loginState", true);
						editor.commit();
						// The callback runs before dismiss, so it sees the dialog still showing.
						if(mCallback != null) {
							mCallback.loginResule(LOGINRESULT_SUCCESS);
						}
						dismiss();
					} else {
						if(mCallback != null) {
							mCallback.loginResule(LOGINRESULT_FAILED);
						}
						ToolUtil.Toast(context, "登陆失败");
					}
				} else {
					if(mCallback != null) {
						mCallback.loginResule(LOGINRESULT_FAILED);
					}
					ToolUtil.Toast(context, "登陆失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				// Unlike onSuccess, the toast and callback run here before the waiting indicator
				// is closed.
				ToolUtil.Toast(context, "登陆失败");
				if(mCallback != null) {
					mCallback.loginResule(LOGINRESULT_FAILED);
				}
				ToolUtil.unWaitting();
			}
		});
	}

	public interface LoginResultCallback {
		public void loginResule(int result);
	}
}
