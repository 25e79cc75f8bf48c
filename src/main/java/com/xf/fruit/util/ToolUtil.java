/*
 * Static helpers used by the screens: short toasts, one app-wide waiting dialog kept in a static
 * field, format checks for mobile numbers and passwords, a one-shot Baidu location request, and
 * the screen size. The dialog helpers create and dismiss a Dialog, so they belong on the main
 * thread. getLocation closes the waiting dialog itself only when no fix comes, and leaves it open
 * for the success listener otherwise.
 */
package com.xf.fruit.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.listener.BDLocationLintener;

public final class ToolUtil {

	/**
	 * The one waiting dialog of the app. A new onWaitting replaces an open one, and any
	 * unWaitting closes it.
	 */
	private static Dialog mWaitDialog;

	/**
	 * msg may be null (a reply's getMsg()); it then shows as empty text.
	 */
	public static void Toast(Context context, String msg) {
		Toast.makeText(context, StringUtil.noEmptyString(msg), Toast.LENGTH_SHORT).show();
	}

	public static void onWaitting(Activity activity) {
		onWaitting(activity, null);
	}

	/**
	 * A null msg keeps the layout's own text.
	 */
	public static void onWaitting(Activity activity, String msg) {
		// Closing first keeps at most one dialog open and avoids losing the reference to one that
		// is still showing.
		unWaitting();
		mWaitDialog = new Dialog(activity, R.style.MyDialog);
		mWaitDialog.setContentView(R.layout.progressing);
		if (msg != null) {
			((TextView) mWaitDialog.findViewById(R.id.tv_progress_text)).setText(msg);
		}
		mWaitDialog.show();
	}

	/**
	 * Does nothing when no dialog is open, or when its activity is already gone.
	 */
	public static void unWaitting() {
		if (mWaitDialog != null) {
			try {
				mWaitDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Cleared even when dismiss fails, so the next call does not try that dialog again.
			mWaitDialog = null;
		}
	}

	/**
	 * 11 digits starting with 1 and a second digit from 3 to 9.
	 */
	public static boolean isMobile(String mobile) {
		// matches needs the whole string to fit, so spaces or a +86 prefix fail. For example,
		// 13000000000 passes and 12000000000 fails on its second digit. A null argument throws.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 密码以字母数字组成，6到16位
	 */
	public static boolean pwdMatch(String pwd) {
		// For example, abc123 passes, abc12 is too short, and abc_123 has a character outside the
		// allowed set.
		return pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * Asks for one fix, with the options the screens' own location clients use. A fix is stored
	 * in BaseApplication.bdLocation before onSuccess, since the callers read it there. With no fix
	 * the waiting dialog is closed and onFail is called.
	 */
	public static void getLocation(Activity activity, final BDLocationLintener lintener) {
		// A new client is made for each call and built from the application context, so it does
		// not hold on to the activity.
		final LocationClient locationClient = new LocationClient(activity.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回经纬度坐标类型
		option.setScanSpan(1000);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 设置需要地址信息
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The first callback stops the client, which ends the repeated requests that the
				// scan span sets up.
				locationClient.stop();
				// A null location counts as failure.
				if (location != null) {
					BaseApplication.bdLocation = location;
					lintener.onSuccess();
				} else {
					unWaitting();
					lintener.onFail();
				}
			}
		});
		locationClient.start();
	}

	/**
	 * {widthPixels, heightPixels} of the screen.
	 */
	public static int[] getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Raw pixels of the default display, for example {1080, 1920} in portrait; the two values
		// swap in landscape.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
