/*
 * Loads the return and exchange policy text from the server and shows it as HTML, reusing the
 * about-screen layout with its icon hidden. The request goes out from onCreate. The first Delivery
 * item of a successful response supplies the text, and any other outcome shows a toast and closes
 * the screen.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Delivery;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

/**
 * 退换货说明
 */
public class ReturnActivity extends BaseActivity {

	private TextView mTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		((TextView) findViewById(R.id.center)).setText("退换货说明");
		findViewById(R.id.icon).setVisibility(View.GONE);
		mTxt = (TextView) findViewById(R.id.txt);
		text();
	}

	private void text() {
		RequestParams params = new RequestParams();
		// The UID is sent only when a user is present; otherwise the request carries just the
		// SingID and pid.
		if (mUser != null) {
			params.put("UID", mUser.getUserid());
		}
		params.put("SingID", "2083");
		params.put("pid", "3");
		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(ReturnActivity.this, "请求失败");
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ToolUtil.unWaitting();
						Log.i("TAG", "URI:" + getRequestURI().toString() + "\n" + responseString);
						if (statusCode == 200) {
							DataList<Delivery> result = Delivery.DeliveryList.fromJson(responseString);
							// Success needs HTTP 200, a parsed list, a success value of 1 and at
							// least one item; only the first item is used.
							if (result != null && result.getSuccess() == 1 && result.getResult().size() > 0) {
								Delivery delivery = result.getResult().get(0);
								mTxt.setText(Html.fromHtml(delivery.getPNr()));
								return;
							}
						}
						// Every other outcome goes to onFailure with a null throwable, which shows
						// a toast and finishes the activity.
						onFailure(statusCode, headers, responseString, null);
					}
				});
	}

	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, ReturnActivity.class);
		ctx.startActivity(itn);
	}
}
