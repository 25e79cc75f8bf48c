/*
 * On each broadcast, checks whether the "alarm" preference is on and no reminder has fired yet
 * today. If so, it records today's day and shows a sign-in reminder notification after a random
 * delay. Days are stored as yyyyMMdd text, so reading them as numbers keeps them in calendar
 * order.
 */
package com.xf.fruit.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.xf.fruit.R;
import com.xf.fruit.activity.CalendarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PresentReceiver extends BroadcastReceiver {

	/**
	 * Runs on the thread that built the receiver. Each message carries the context to build the
	 * notification in msg.obj.
	 */
	private Handler hanler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Context context = (Context) msg.obj;
			Intent m_Intent = new Intent(context, CalendarActivity.class);
			m_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent m_PendingIntent = PendingIntent.getActivity(
					context, 0, m_Intent, 0);
			Notification m_Notification = new Notification();
			m_Notification.icon = R.drawable.ic_launcher;
			m_Notification.setLatestEventInfo(context, "鲜丰提醒", "今天你签到了吗？",
					m_PendingIntent);
			NotificationManager m_NotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Always uses notification id 0, so a new reminder replaces one that is still showing.
			m_NotificationManager.notify(0, m_Notification);
		}

	};

	private static final String SIGNDAY = "signday";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (shared.contains("alarm")
				&& (shared.getBoolean("alarm", false) == true)) {
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// A later day always gives a larger number. When no day is stored yet, the default "0"
			// lets the first check pass.
			Double today = Double.parseDouble(day);
			Double lastSignDay = Double.parseDouble(shared
					.getString(SIGNDAY, "0"));
			if (today > lastSignDay) {
				// The day is saved before the delayed post, so later broadcasts on the same day do
				// nothing even while the reminder is still pending.
				shared.edit().putString(SIGNDAY, day).commit();
				Message message = new Message();
				// The application context is used because it outlives the context handed to
				// onReceive.
				message.obj = context.getApplicationContext();
				message.what = 0;
				// random delay of up to 1000 seconds
				int time = (int) (Math.random() * 1000);
				// time is 0 to 999 seconds, so the delay is 0 to 999000 ms.
				hanler.sendMessageDelayed(message, time * 1000);
			}
		}
	}
}
