/*
 * Registers a new account by phone number and then signs it in. Tapping the code button checks the
 * number, starts a 60-second countdown on that button and requests a verification code. Tapping
 * register checks the fields, which also copies them into fields, and posts the registration. On
 * success it chains straight into a login request with the same name and password. A successful
 * login stores the user in BaseApplication, records the name and a logged-in flag in the
 * loginMessage preferences, and closes the screen.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private ApiHttpClient mHttpClient;
	/**
	 * Seconds left in the resend countdown; it counts down from 60 and is reset to 60 once it has
	 * reached 0.
	 */
	private int getValidateCodeTime = 60;

	private EditText etLoginName, etPwd, etPhoneCode;
	private TextView tvGetPhoneCode;
	/**
	 * Filled by checkRegistMsg and read by regist, so the check must run before each registration
	 * request.
	 */
	private String loginName, pwd, phoneCode;
	private SharedPreferences loginMessageShared;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpClient = ApiHttpClient.getInstance(this);
		setContentView(R.layout.activity_regist);
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(this);
		findViewById(R.id.tvRegist).setOnClickListener(this);

		etLoginName = (EditText) findViewById(R.id.etLoginName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
		tvGetPhoneCode = (TextView) findViewById(R.id.tvGetPhoneCode);
		tvGetPhoneCode.setOnClickListener(this);

		loginMessageShared = getSharedPreferences("loginMessage", MODE_PRIVATE);
	}

	/**
	 * 检查填写信息
	 */
	private boolean checkRegistMsg() {
		// Checks run in order and only the first failure is reported; for example, an empty phone
		// number is reported even when the password is also empty.
		boolean flag = false;
		loginName = etLoginName.getText().toString();
		pwd = etPwd.getText().toString();
		phoneCode = etPhoneCode.getText().toString();
		if (StringUtil.isEmpty(loginName)) {
			ToolUtil.Toast(this, "手机号码不能为空");
		} else if (!ToolUtil.isMobile(loginName)) {
			ToolUtil.Toast(mContext, "手机号码输入有误，请重新输入");
		} else if (StringUtil.isEmpty(pwd)) {
			ToolUtil.Toast(this, "密码名不能为空");
			etPwd.requestFocus();
		} else if (StringUtil.isEmpty(phoneCode)) {
			ToolUtil.Toast(this, "验证码不能为空");
			etPhoneCode.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		loginName = etLoginName.getText().toString();
		// An empty number returns silently, with no toast and no countdown.
		if (StringUtil.isEmpty(loginName)) {
			return;
		}
		if (!ToolUtil.isMobile(loginName)) {
			ToolUtil.Toast(mContext, "手机号码输入有误，请重新输入");
			return;
		}
		ToolUtil.onWaitting(mActivity);

		// The first tick comes after 100 ms and shows 59, replacing the 60 set below. Disabling
		// the button keeps a second click from starting another countdown chain while this one
		// runs.
		handler.postDelayed(runnableRef, 100);
		tvGetPhoneCode.setText("60");
		tvGetPhoneCode.setEnabled(false);
		tvGetPhoneCode.setSelected(true);

		RequestParams params = new RequestParams();
		params.put("SingID", "1006");
		params.put("IMEI", BaseApplication.IMEI);
		params.put("Ulognamea", loginName);
		params.put("tel", loginName);
		params.put("flag", "0");
		mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ToolUtil.unWaitting();
				// Only HTTP 200 gets a message here; any other success status shows no toast, and
				// the countdown keeps running.
				if (statusCode == 200) {
					Result result = Result.toFromJson(responseString);
					if (result == null || !(1 == result.getSuccess())) {
						ToolUtil.Toast(RegistActivity.this, "获取失败，请稍后再试");
					} else {
						ToolUtil.Toast(mContext, "验证码已发送，请查看手机");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToolUtil.unWaitting();
				ToolUtil.Toast(RegistActivity.this, "获取失败，请稍后再试");
			}
		});
	}

	/**
	 * 注册 SingID=2053 和 Ulognamea（注册名）,Upwd（密码）,Utel(就是注册号，可以看成和注册名一样) 、
	 * Vcode（验证码），IMEI
	 */
	private void regist() {
		// The indicator stays up until registration fails or, after a success, until the login
		// callbacks finish.
		ToolUtil.onWaitting(this, "正在注册...");
		RequestParams params = new RequestParams();
		params.put("SingID", "2053");
		params.put("Ulognamea", loginName);
		params.put("Upwd", pwd);
		params.put("Utel", loginName);
		params.put("Vcode", phoneCode);
		params.put("IMEI", BaseApplication.IMEI);
		mHttpClient.post(Host.HOST, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					if (!StringUtil.isEmpty(responseString)) {
						try {
							JSONObject person = new JSONObject(responseString);
							int success = person.optInt("success");
							String msg = person.optString("msg");
							if (1 == success) {
								// Returning skips the unWaitting call below, so login's callbacks
								// dismiss the indicator instead.
								login(loginName, pwd);
								return;
							} else {
								ToolUtil.Toast(RegistActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToolUtil.Toast(RegistActivity.this, "注册失败");
						}
					} else {
						ToolUtil.Toast(RegistActivity.this, "注册失败");
					}
				} else {
					ToolUtil.Toast(RegistActivity.this, "注册失败");
				}
				ToolUtil.unWaitting();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToolUtil.Toast(RegistActivity.this, "注册失败");
				ToolUtil.unWaitting();
			}
		});
	}

	/**
	 * 登陆
	 */
	private void login(final String loginName, final String pasword) {
		RequestParams params = new RequestParams();
		params.put("SingID", "1003");
		params.put("Ulognamea", loginName);
		params.put("UserPwd", pasword);
		mHttpClient.post(Host.HOST, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ToolUtil.unWaitting();
				if (statusCode == 200) {
					User mUser = User.toFromJson(responseString);
					// A null parse result, or a success value other than 1, counts as a failed
					// login.
					if (mUser == null || !(1 == mUser.getResult().getSuccess())) {
						ToolUtil.Toast(RegistActivity.this, "登陆失败");
					} else {
						// The typed password is stored on the user object, and the login name plus
						// loginState true are committed synchronously before the screen closes.
						mUser.setPwd(pasword);
						BaseApplication.setUser(mUser);

						SharedPreferences.Editor editor = loginMessageShared.edit();
						editor.putString("loginname", loginName);
						editor.putBoolean("loginState", true);
						editor.commit();
						finish();
					}
				} else {
					ToolUtil.Toast(RegistActivity.this, "登陆失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToolUtil.Toast(RegistActivity.this, "登陆失败");
				ToolUtil.unWaitting();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetPhoneCode://获取验证码
			getPhoneCode();
			break;
		case R.id.tvRegist:// 注册
			if (checkRegistMsg()) {
				regist();
			}
			break;
		case R.id.left:// 返回
			onBack();
			break;
		}
	}

	/**
	 * It reschedules itself before updating, so the removeCallbacks in updateTimer's last branch
	 * cancels that just-posted tick and ends the loop.
	 */
	private Runnable runnableRef = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(runnableRef, 1000);
			updateTimer();
		}
	};

	private void updateTimer() {
		// Example: after 60 ticks the value is 0 and the button reads 0. The next tick resets the
		// button text, re-enables the button and restores 60 for the next request.
		if (getValidateCodeTime > 0) {
			getValidateCodeTime--;
			tvGetPhoneCode.setText(String.valueOf(getValidateCodeTime));
			tvGetPhoneCode.setEnabled(false);
			tvGetPhoneCode.setSelected(true);
		} else {
			handler.removeCallbacks(runnableRef);
			getValidateCodeTime = 60;
			tvGetPhoneCode.setText("获取验证码");
			tvGetPhoneCode.setEnabled(true);
			tvGetPhoneCode.setSelected(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending countdown tick so it stops updating views after the activity is
		// gone.
		handler.removeCallbacks(runnableRef);
	}

	public static void LauncherActivity(Context ctx) {
		Intent intent = new Intent(ctx, RegistActivity.class);
		ctx.startActivity(intent);
	}
}
