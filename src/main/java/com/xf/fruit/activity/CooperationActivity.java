/*
 * Collects a name, phone, company name and details, refuses to send while any of them is empty,
 * and submits them as a SingID "2079" request. A success response shows the server's message and
 * closes the screen. The title bar's right button opens the dialer with a fixed number, and the
 * left one goes back through onBack.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.data.Result;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class CooperationActivity extends BaseActivity
{

	private EditText etName;
	private EditText etPhone;
	private EditText etCName;
	private EditText etContent;

	/**
	 * Filled by checkMsgNull and read by submitRequest, so the check must run first on every
	 * submit.
	 */
	private String name;
	private String phone;
	private String cName;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation);

		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBack();

			}
		});
		mLeft.setImageResource(R.drawable.icon_back);

		TextView mCenter = (TextView) findViewById(R.id.center);
		mCenter.setText("团购合作");
		TextView mRight = (TextView) findViewById(R.id.right);
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Uri uri = Uri.parse("tel:4000000000");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		mRight.setText("客服");

		etName = (EditText) findViewById(R.id.name);
		etPhone = (EditText) findViewById(R.id.phone);
		etCName = (EditText) findViewById(R.id.cName);
		etContent = (EditText) findViewById(R.id.content);

		View submit = findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only a form with all four fields non-empty is sent; otherwise checkMsgNull has
				// already shown a toast.
				if (checkMsgNull())
				{
					submitRequest();
				}
			}
		});
	}

	/**
	 * Copies the current text of every field into the String fields before testing, so
	 * submitRequest sends exactly what was on screen at that click.
	 */
	private boolean checkMsgNull()
	{
		name = etName.getText().toString();
		phone = etPhone.getText().toString();
		cName = etCName.getText().toString();
		content = etContent.getText().toString();
		if (StringUtil.isEmpty(name) || StringUtil.isEmpty(phone) || StringUtil.isEmpty(cName) || StringUtil.isEmpty(content))
		{
			ToolUtil.Toast(this, "输入的内容不能为空");
			return false;
		}
		return true;
	}

	private void submitRequest()
	{
		RequestParams params = new RequestParams();
		params.put("SingID", "2079");
		params.put("Qgsname", cName);
		params.put("Qtel", phone);
		params.put("Qname", name);
		params.put("Qxxxq", content);

		// The wait indicator is cleared in both callbacks below.
		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST, params, new TextHttpResponseHandler()
		{
			//2079
			//Qgsname 公司名称
			//Qtel 联系电话
			//Qname 联系人

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				ToolUtil.unWaitting();
				// A non-200 status and any transport failure show the same generic toast; a server
				// refusal shows its own message, or the generic one when that message is empty.
				if (statusCode == 200)
				{
					Result result = Result.toFromJson(responseString);
					if (result.getSuccess() == 1)
					{
						ToolUtil.Toast(CooperationActivity.this, result.getMsg());
						finish();
					}
					else
					{
						// the form stays filled in, so the user can submit again
						ToolUtil.Toast(CooperationActivity.this, StringUtil.isEmpty(result.getMsg()) ? "请求失败！" : result.getMsg());
					}
				}
				else
				{
					ToolUtil.Toast(CooperationActivity.this, "请求失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				ToolUtil.unWaitting();
				ToolUtil.Toast(CooperationActivity.this, "请求失败！");
			}
		});

	}

	/**
	 * Starts the activity from any Context with no extras.
	 */
	public static void LauncherActivity(Context ctx)
	{
		Intent itn = new Intent(ctx, CooperationActivity.class);
		ctx.startActivity(itn);
	}
}
