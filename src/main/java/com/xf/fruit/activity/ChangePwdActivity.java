/*
 * Lets the logged-in user change their password. changePwd reads the three fields, and checkPwd
 * validates them against the password stored on the current user before any network call. Only
 * then is a post sent with the user id and both passwords. When the server reports success, the
 * new password is saved on the user through BaseApplication and the screen closes. The server's
 * message is shown in every case.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class ChangePwdActivity extends BaseActivity {
	private EditText etOldPwd, etNewPwd, etNewPwdAgain;
	private ApiHttpClient mHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		mHttpClient = ApiHttpClient.getInstance(this);

		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 onBack();
			}
		});
		
		((TextView)findViewById(R.id.center)).setText("修改密码");
		
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etNewPwdAgain = (EditText) findViewById(R.id.etNewPwdAgain);

		findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changePwd();
			}
		});

	}

	/**
	 * Checks run in order and only the first failure is reported. For example, new "a12345" and
	 * repeat "a12346" give the mismatch toast before the old password is even compared. Returns
	 * true only when every check passes.
	 */
	private boolean checkPwd(String pwd, String oldPwd, String newPwd, String newPwdAgain) {
		boolean isChechSuccess =false;
		if (StringUtil.isEmpty(oldPwd)) {
			ToolUtil.Toast(this, "请输入原密码");
			etOldPwd.requestFocus();
		} else if (StringUtil.isEmpty(newPwd)) {
			ToolUtil.Toast(this, "请设置新密码");
			etNewPwd.requestFocus();
		} else if (StringUtil.isEmpty(newPwdAgain)) {
			ToolUtil.Toast(this, "请重复输入一遍您设置的新密码");
			etNewPwdAgain.requestFocus();
		} else if (!newPwd.equals(newPwdAgain)) {
			ToolUtil.Toast(this, "两次输入的密码不同");
		}else if (!pwd.equals(oldPwd)) {
			ToolUtil.Toast(this, "输入的原密码错误");
		} else if (!ToolUtil.pwdMatch(newPwd)) {
			ToolUtil.Toast(this, "密码以字母数字组成，必须大于6位小于16位");
			
		}else{
			isChechSuccess =true;
		}return isChechSuccess;

	}

	private void changePwd() {
		
		User user = BaseApplication.getCurrentUser();
		String pwd = user.getPwd();
		// trim drops leading and trailing spaces, so the checks and the request both use the
		// trimmed values.
		String oldPwd = etOldPwd.getText().toString().trim();
		String newPwd = etNewPwd.getText().toString().trim();
		String newPwdAgain = etNewPwdAgain.getText().toString().trim();

		boolean isChechSuccess =checkPwd(pwd,  oldPwd,  newPwd, newPwdAgain);
		
		if (isChechSuccess) {
			RequestParams params = new RequestParams();

			params.put("SingID", "1005");
			params.put("UID", user.getUserid());
			params.put("oldpwd", oldPwd);
			params.put("newpwd", newPwd);
			
			ToolUtil.onWaitting(this);
			// Unlike the other screens' requests, this one uses post, so the passwords go in the
			// request body rather than the URL.
			mHttpClient.post(Host.HOST, params, new TextHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					ToolUtil.unWaitting();
					if (statusCode == 200) {
						Result result =Result.toFromJson(response);
						if (1 == result.getSuccess()) {
							// The stored password is updated only on a success flag of 1, keeping
							// the local check in step with the server for the next change.
							user.setPwd(newPwd);
							BaseApplication.setUser(user);
							finish();
						}
						// Runs after finish too, so the server's message is shown whether the
						// change succeeded or not.
						ToolUtil.Toast(ChangePwdActivity.this, result.getMsg());
					} else {
						ToolUtil.Toast(ChangePwdActivity.this, "请求失败！");
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToolUtil.unWaitting();
					ToolUtil.Toast(ChangePwdActivity.this, "请求失败！");
				}
			});
		}
	}
	
	public static void LauncherActivity(Context ctx){
		Intent intent =new Intent(ctx, ChangePwdActivity.class);
		ctx.startActivity(intent);
	}
	
}
