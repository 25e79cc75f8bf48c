/*
 * Collects and sends an application to try a product. The product arrives as a serialized
 * "product" extra and the user comes from BaseApplication; without a product the screen closes at
 * once. On start it fetches the user's addresses and preselects the one flagged as default, and an
 * address picked in AddressManageActivity replaces it through onActivityResult. One of three
 * delivery options sets psStyle. submitData sends the request only when an address, a reason and
 * an option are present, and it opens MyeatActivity on success.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.Address;
import com.xf.fruit.data.AddressList;
import com.xf.fruit.data.Product;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import java.util.List;

import org.apache.http.Header;

public class SubmitForetasteActivity extends BaseActivity implements
		View.OnClickListener {

	// 数据
	private Product mProduct;// 水果
	private User mUser;

	private ImageView icon;// 水果图标
	private TextView price;// 水果 价格
	private TextView name;// 水果 名称

	private TextView mCountry;// 送货地址
	private TextView mStreet;// 详细地址
	private TextView mContact;// 联系电话

	/**
	 * Suffix of the chosen option's tag, e.g. "2" for "sh2". The simulated click in onCreate sets
	 * it from the first option.
	 */
	private String psStyle;// 派送方式

	// 申请理由
	private EditText etReason;

	/**
	 * Address sent with the application. It is null until the default address loads or one is
	 * picked, and submitData refuses to send while it is null.
	 */
	private Address address;// 住址

	/**
	 * Request code passed to the address picker and matched in onActivityResult.
	 */
	public static final int REQUEST_SELECT_ADDRESS = 1100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_foretaste);

		mUser = BaseApplication.getCurrentUser();

		mProduct = (Product) getIntent().getSerializableExtra("product");
		// Returning here skips all view setup and requests, so nothing below runs without a
		// product.
		if (mProduct == null) {
			ToolUtil.Toast(this, "数据出错...");
			finish();
			return;
		}

		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		((TextView) findViewById(R.id.center)).setText("提交申请");

		findViewById(R.id.pay_ok).setOnClickListener(this);// 提交
		findViewById(R.id.address).setOnClickListener(this);// 选择地址

		mCountry = (TextView) findViewById(R.id.country);
		mStreet = (TextView) findViewById(R.id.street);
		mContact = (TextView) findViewById(R.id.contact);

		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		etReason = (EditText) findViewById(R.id.reason);

		findViewById(R.id.sh1).setOnClickListener(this);
		// The listener must be set before this simulated click, so that the first option is
		// selected and psStyle is filled by default.
		findViewById(R.id.sh1).performClick();
		findViewById(R.id.sh2).setOnClickListener(this);
		findViewById(R.id.sh3).setOnClickListener(this);

		updateProductDetail();

		requestAddress();

	}

	private void updateProductDetail() {
		mImageLoader.displayImage(mProduct.getGzpic(), icon);
		name.setText(mProduct.getGtitle());
		// The price text is parsed and printed back as a double, so "12.50" shows as ￥12.5. Text
		// that is not a number throws here.
		price.setText("￥" + Double.parseDouble(mProduct.getGsprice()));

	}

	/***
	 * 获取地址
	 */
	private void requestAddress() {
		ToolUtil.onWaitting(this);// 开启 等待文字 动画
		RequestParams params = new RequestParams();
		params.put("SingID", "2028");
		params.put("UID", mUser.getUserid());
		params.put("SHID", "0");
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						ToolUtil.unWaitting();// 关闭 动画

						if (arg0 == 200) {
							AddressList addressList = AddressList
									.toFromJson(arg2);
							if (addressList != null
									&& addressList.getResult() != null
									&& 1 == addressList.getSuccess()) {
								List<Address> as = addressList.getResult();
								// 取默认地址
								for (Address add : as) {
									// The first address whose SHmr is "1" is taken. If none is,
									// address stays null and the user must pick one.
									if ("1".equals(add.getSHmr())) {
										address = add;

										mCountry.setText(address.getCountry());
										mStreet.setText(address.getAddress());
										mContact.setText(address.getContact());

										break;
									}
								}
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						ToolUtil.Toast(SubmitForetasteActivity.this, "请求数据失败！");
						ToolUtil.unWaitting();// 关闭 动画
					}
				});

	}

	private void submitData() {
		// All three are required before anything is sent.
		if (address == null || StringUtil.isEmpty(etReason.getText().toString())
				|| StringUtil.isEmpty(psStyle)) {
			ToolUtil.Toast(this, "请将 信息填写完整");
		} else {
			ToolUtil.onWaitting(this);// 开启 等待文字 动画
			RequestParams params = new RequestParams();
			params.put("SingID", "2075");
			params.put("GID", mProduct.getGID());
			params.put("UID", mUser.getUserid());
			params.put("TALy", etReason.getText().toString());
			// The region and the detailed address, as the form shows them.
			params.put("TAAdd", address.getCountry() + " " + address.getAddress());
			// Phone and recipient name come from the address object rather than from the contact
			// text on screen.
			params.put("TTel", address.getSHtel());
			params.put("TUname", address.getSHUName());
			params.put("Tpsfs", psStyle);
			ApiHttpClient.getInstance(this).get(Host.HOST, params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {

							ToolUtil.unWaitting();// 关闭 动画

							if (arg0 == 200) {
								Result result = Result.toFromJson(arg2);
								if (result != null
										&& 1 == result.getSuccess()) {
									ToolUtil.Toast(SubmitForetasteActivity.this,
											"申请成功！");
									MyeatActivity
											.launcher(SubmitForetasteActivity.this);
								} else if (result != null) {
									// A server refusal shows the server's own message, while an
									// unparsable body shows nothing.
									ToolUtil.Toast(SubmitForetasteActivity.this,
											result.getMsg());
								}
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							ToolUtil.Toast(SubmitForetasteActivity.this, "申请失败！");
							ToolUtil.unWaitting();// 关闭 动画
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_ADDRESS) {
			if (resultCode == RESULT_OK) {
				// address is assigned inside the condition. A returned intent without the extra
				// leaves address null while the labels keep their old text, so submitData will ask
				// for the form to be completed.
				if (data != null
						&& (address = (Address) data
								.getSerializableExtra("address")) != null) {
					mCountry.setText(address.getCountry());
					mStreet.setText(address.getAddress());
					mContact.setText(address.getContact());
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address:
			AddressManageActivity.LauncherActivity(this, REQUEST_SELECT_ADDRESS);
			break;
		case R.id.sh1:
		case R.id.sh2:
		case R.id.sh3:
			// Clears all three options by their tags "sh1" to "sh3", looked up in the clicked
			// view's parent, so the three must share that parent.
			for (int i = 1; i < 4; i++) {
				((View) v.getParent()).findViewWithTag("sh" + i).setSelected(
						false);
			}
			v.setSelected(true);
			// Drops the "sh" prefix, so tag "sh3" gives "3".
			psStyle = ((String) v.getTag()).substring(2);
			break;
		case R.id.pay_ok:
			submitData();
			break;
		}
	}

	public static void launcher(Activity ctx, Product item) {
		Intent itn = new Intent(ctx, SubmitForetasteActivity.class);
		// Passed as a Serializable extra, matching getSerializableExtra in onCreate.
		itn.putExtra("product", item);
		ctx.startActivity(itn);
	}
}
