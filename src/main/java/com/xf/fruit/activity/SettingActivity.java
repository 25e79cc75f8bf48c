/*
 * Settings screen that stores a push-message switch, clears a cached image folder and signs the
 * user out. The switch is saved as "tuisong" in the "msg_share" preferences. Login state is read
 * from "loginMessage" on every resume and after sign-out, and it decides whether the personal,
 * change-password and logout rows show. The other rows open further screens or dial the number
 * shown on the phone row.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.util.ToolUtil;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	// 消息推送模块的SharePreferences
	private SharedPreferences msgPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		msgPreferences = getSharedPreferences("msg_share", Context.MODE_PRIVATE);

		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		((TextView) findViewById(R.id.center)).setText("设置");

		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.delivery).setOnClickListener(this);
		findViewById(R.id.returns).setOnClickListener(this);
		ImageView mForceCb = (ImageView) findViewById(R.id.force_cb);
		// A key that was never written reads as true, so the switch starts on.
		mForceCb.setSelected(msgPreferences.getBoolean("tuisong", true));

		mForceCb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view's selected state is the switch value. It is flipped first and then
				// written with commit, which saves before returning.
				v.setSelected(!v.isSelected());
				msgPreferences.edit().putBoolean("tuisong", v.isSelected())
						.commit();
			}
		});

		findViewById(R.id.tvPhone).setOnClickListener(this);
		findViewById(R.id.tvChangePwd).setOnClickListener(this);
		findViewById(R.id.loginout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so signing in on another screen shows the account rows when
		// the user comes back.
		visibleShow();
	}

	private void visibleShow() {
		boolean loginState = getSharedPreferences("loginMessage", MODE_PRIVATE)
				.getBoolean("loginState", false);
		findViewById(R.id.personal).setVisibility(loginState ? View.VISIBLE : View.GONE);
		findViewById(R.id.tvChangePwd).setVisibility(
				loginState ? View.VISIBLE : View.GONE);
		findViewById(R.id.logout).setVisibility(loginState ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPhone:
			// The number dialed is the row's visible text. ACTION_CALL places the call directly
			// and needs the call-phone permission.
			String phone = ((TextView) v).getText().toString();
			Intent intent = new Intent(Intent.ACTION_CALL); // 产生意图
			intent.setData(Uri.parse("tel:" + phone)); // 指定号码 并把字符串转换成Uri
			startActivity(intent); // 呼叫
			break;
		case R.id.tvChangePwd:
			ChangePwdActivity.LauncherActivity(this);
			break;
		case R.id.clear:
			clear();
			break;
		case R.id.about:
			DeliveryActivity.launcher(this, "6");
			break;
		case R.id.delivery:
			DeliveryActivity.launcher(this, "2");
			break;
		case R.id.returns:
			ReturnActivity.launcher(this);
			break;
		case R.id.loginout:
			logout();
			break;
		}
	}

	private void logout() {
		// Removes every key in the login preferences, so loginState then reads its default of
		// false and visibleShow hides the account rows.
		getSharedPreferences("loginMessage", MODE_PRIVATE).edit().clear()
				.commit();
		ToolUtil.Toast(this, "您已登出〜〜");
		visibleShow();
	}

	// 清除图片缓存
	private void clear() {

		// Deletion runs on the calling thread, so the waiting indicator is opened and closed
		// within this one call.
		ToolUtil.onWaitting(this);// 开启 等待文字 动画

		File externalStorageDirectory = Environment
				.getExternalStorageDirectory();
		if (externalStorageDirectory != null) {
			File destDir = new File(
					externalStorageDirectory.getPath() + "/PhotoWallFalls/");
			// Only the folder's contents are removed; the folder itself stays.
			deleteAllFiles(destDir);
		}

		ToolUtil.unWaitting();
		ToolUtil.Toast(this, "清除成功〜〜");

	}

	/**
	 * 递归删除文件下所有文件夹和文件
	 * 
	 * @param root
	 */
	private void deleteAllFiles(File root) {
		// listFiles gives null for a plain file or an unreadable path, which ends the recursion.
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					// A folder is emptied first, because deleting a folder that still has entries
					// does not succeed.
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) { // 判断是否存在
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, SettingActivity.class);
		ctx.startActivity(itn);
	}
}
