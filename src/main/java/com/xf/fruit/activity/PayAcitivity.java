/*
 * Drives the payment screen for one order. It reads the order id, order number and amount from the
 * launching intent, lets the user pick Alipay, union pay or account balance, and lowers the amount
 * by a coupon (yhqPrice) and by coins (jfPrice divided by scale). _money holds the amount still
 * due and is recomputed whenever either deduction changes. On create, it requests the user's
 * balance and the coin scale; only a successful scale response triggers the max-coin request.
 * Paying runs checkOrder first, and after a successful payment useJFAndYHQ reports any coins or
 * coupon used before the result screen opens.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.alipay.AlixPay;
import com.xf.fruit.data.Coupon;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAcitivity extends BaseActivity implements OnClickListener {

	private String mOrderId;
	private String mOrderONO;
	/**
	 * The intent amount rounded through doubleFormat; onCreate sets it once and nothing else
	 * changes it, so every recomputation of _money starts from it.
	 */
	private double mOrderMoney;
	/**
	 * Amount still due after coupon and coins; this is what is compared with the server and sent
	 * to the payment calls.
	 */
	private double _money;
	private TextView tvTotalPrice;

	private EditText mJfen;

	private User mUser;
	private TextView mCoupon;

	/**
	 * Coins per unit of money: dividing a coin count by scale gives the money taken off, e.g.
	 * scale 10 and 50 coins gives 5.0. It stays 1 unless getGoldScale succeeds.
	 */
	private double scale = 1;// 园子积分比例

	private String payType;
	private int jfPrice = 0;// 使用积分的数量
	private double yhqPrice = 0.00;// 使用优惠券的金额
	private String zfbCallBack = "http://fruitshop.example/alipayPage.aspx";//支付宝回调

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		mUser = BaseApplication.getCurrentUser();
		mOrderId = getIntent().getStringExtra("orderid");
		mOrderONO = getIntent().getStringExtra("orderONO");
		// A missing or non-numeric "money" extra throws here, because parseDouble rejects null and
		// non-numeric text.
		mOrderMoney = Double.parseDouble(getIntent().getStringExtra("money"));
		// Passing the value through doubleFormat and back rounds it the same way as every later
		// amount, so the exact comparison in checkOrder can match.
		mOrderMoney = Double.parseDouble(doubleFormat.format(mOrderMoney));
		_money = mOrderMoney;
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		TextView tvTitle = (TextView) findViewById(R.id.center);
		tvTitle.setText("支付");
		((RadioGroup) findViewById(R.id.ff))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// payType stays null until a button is checked, which onClick treats as no
						// choice made.
						switch (arg1) {
						case R.id.alipay:
							payType = "alipay";
							break;
						case R.id.unionpay:
							payType = "unionpay";
							break;
						case R.id.yue:
							payType = "yuepay";
							break;
						}
					}
				});

		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvTotalPrice.setText("￥" + mOrderMoney);

		findViewById(R.id.pay_ok).setOnClickListener(this);
		mJfen = (EditText) findViewById(R.id.jfen);
		mJfen.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable str) {
				// mJfen.setText inside this watcher fires afterTextChanged again; the flag makes
				// that nested call return at once, so the corrected value is not processed a
				// second time.
				if (isSetText) {
					isSetText = false;
					return;
				} else {
					try {
						// With empty input or nothing left to pay, coins are reset to 0, the
						// amount is rebuilt from the coupon alone and clamped at 0, and the field
						// is cleared.
						if (StringUtil.isEmpty(str.toString())
								|| _money <= 0) {
							jfPrice = 0;
							((TextView) findViewById(R.id.jfen_t))
									.setText("个，抵  0  元");
							isSetText = true;
							_money = mOrderMoney - yhqPrice;
							_money = Double.parseDouble(doubleFormat
									.format(_money));
							_money = _money > 0 ? _money : 0;
							tvTotalPrice.setText("￥" + _money);
							mJfen.setText("");
							return;
						}
						// Capping at Integer.MAX_VALUE keeps the cast in range and drops any
						// fraction. Non-numeric text throws into the empty catch, leaving the
						// previous values in place.
						jfPrice = (int) Math.min(Double.parseDouble(str.toString()), Integer.MAX_VALUE);
						// Above the server maximum, the count is cut to the smaller of maxJF and
						// the coins needed to cover what is left. Example: maxJF 100, scale 10,
						// order 8, no coupon, input 150 gives min(100, 80) = 80 coins, 8.0 off and
						// _money 0.
						if (jfPrice > maxJF) {
							jfPrice = Math.min(maxJF, (int) (scale * Double.parseDouble(doubleFormat
									.format(mOrderMoney - yhqPrice))));
							((TextView) findViewById(R.id.jfen_t))
									.setText("个，抵 " + jfPrice / scale + " 元");
							isSetText = true;
							_money = mOrderMoney - yhqPrice - jfPrice / scale;
							_money = Double.parseDouble(doubleFormat
									.format(_money));
							tvTotalPrice.setText("￥" + _money);
							mJfen.setText(jfPrice + "");
						} else {
							// cut is what remains after the coupon. If the coins are worth more,
							// they are reduced to exactly cover it. Example: scale 10, cut 5.5,
							// input 70 gives 7.0 > 5.5, so jfPrice becomes 55 and the amount due
							// is 0.
							double cut = Double.parseDouble(doubleFormat
									.format(mOrderMoney - yhqPrice));
							if (jfPrice / scale > cut) {
								jfPrice = (int) (scale * cut);
								((TextView) findViewById(R.id.jfen_t))
										.setText("个，抵 " + (jfPrice / scale)
												+ " 元");
								isSetText = true;
								_money = 0;
								_money = Double.parseDouble(doubleFormat
										.format(_money));
								tvTotalPrice.setText("￥" + _money);
								mJfen.setText(jfPrice + "");
							} else {
								((TextView) findViewById(R.id.jfen_t))
										.setText("个，抵 " + jfPrice / scale + " 元");
								// Within both limits, the typed count is kept and subtracted
								// directly.
								_money = mOrderMoney - yhqPrice - jfPrice
										/ scale;
								_money = Double.parseDouble(doubleFormat
										.format(_money));
								tvTotalPrice.setText("￥" + _money);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});

		mCoupon = (TextView) findViewById(R.id.coupon);
		// f2 opens the coupon picker, and tapping the coupon label removes the chosen coupon.
		findViewById(R.id.f2).setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		// The two requests run independently. getGoldScale chains into getMaxJF itself.
		getUserMoney();
		getGoldScale();
	}

	/**
	 * Stays 0 until getMaxJF succeeds, so any positive coin entry made before then is clamped to 0
	 * by the watcher.
	 */
	private int maxJF = 0;

	/**
	 * Asks the server how many coins this user may spend on this order and stores the count in
	 * maxJF. The label is skipped when scale is 0, since the double division would show an
	 * infinite amount.
	 */
	private void getMaxJF() {
		RequestParams params = new RequestParams();
		params.put("SingID", "2086");
		params.put("OID", mOrderId);
		params.put("UID", mUser.getUserid());
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200 && !StringUtil.isEmpty(responseString)) {
							Result result = Result.toFromJson(responseString);
							if (1 == result.getSuccess()) {
								maxJF = Integer.parseInt(result.getRetVal());
								if (scale != 0) {
									((TextView) findViewById(R.id.f3))
											.setText("可用果币" + maxJF + ",抵用"
													+ maxJF / scale + "元");
								}
								return;
							}
						}
						ToolUtil.Toast(mActivity, "获取订单可使用果币数量失败！");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable e) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(mActivity, "获取订单可使用果币数量失败！");
					}
				});
	}

	/**
	 * Loads the coin scale and only then requests the maximum, so the label in getMaxJF is
	 * computed with the real scale. On any failure, scale keeps its value of 1 and maxJF stays 0.
	 */
	private void getGoldScale() {
		RequestParams params = new RequestParams();
		params.put("SingID", "2074");
		params.put("flag", "1");
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200) {
							if (!StringUtil.isEmpty(responseString)) {
								Result result = Result
										.toFromJson(responseString);
								if (null != result && 1 == result.getSuccess()) {
									scale = Double.parseDouble(result
											.getRetVal());
									getMaxJF();
									return;
								}
							}
							ToolUtil.Toast(PayAcitivity.this,
									"获取果币比例失败，请重新获取或不用果币抵价！");
							return;
						}
						ToolUtil.Toast(mActivity, "请求果币比例失败！");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable e) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(mActivity, "请求果币比例失败！");
					}
				});
	}

	/**
	 * Stores the balance string from retVal on the user and in the application. yuePay later
	 * parses that string, so a failed request leaves whatever balance the user object already
	 * held.
	 */
	private void getUserMoney() {
		RequestParams params = new RequestParams();
		params.put("SingID", "2006");
		params.put("UID", mUser.getUserid());
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200 && !StringUtil.isEmpty(responseString)) {
							try {
								JSONObject person = new JSONObject(
										responseString);
								int success = person.optInt("success");
								if (1 == success) {
									mUser.setMoney(person
											.optString("retVal"));
									BaseApplication.setUser(mUser);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						ToolUtil.Toast(mActivity, "请求用户余额！");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable e) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(mActivity, "请求用户余额！");
					}
				});
	}

	/**
	 * Sends the order, coupon id and coin count. The server's retVal is rounded like _money and
	 * must equal it exactly; otherwise payment stops with an error. A matching amount dispatches
	 * to ZFBPay for Alipay or yuePay for balance, and does nothing further for any other type.
	 */
	private void checkOrder() {
		RequestParams params = new RequestParams();
		params.put("SingID", "2085");// 检测订单
		params.put("OID", mOrderId);
		// yhqID is an empty string when no coupon is selected.
		params.put("CID", yhqID);
		params.put("jfsl", jfPrice + "");
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1, String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200) {
							Result result = Result.toFromJson(responseString);
							if (null != result && 1 == result.getSuccess()) {
								double payPrice = Double
										.parseDouble(doubleFormat
												.format(Double
														.parseDouble(result
																.getRetVal())));
								if (payPrice != _money) {
									ToolUtil.Toast(PayAcitivity.this, "金额错误!");
									return;
								}
								if ("alipay".equals(payType)) {
									ZFBPay();
									return;
								}
								if (!"unionpay".equals(payType) && "yuepay".equals(payType)) {
									yuePay();
								}
								return;
							}
						}
						ToolUtil.Toast(PayAcitivity.this, "支付失败！");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable e) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(PayAcitivity.this, "请求网络失败！");
					}
				});
	}

	private boolean isSetText = false;
	private String yhqID = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Alipay and balance both go through checkOrder first; union pay only shows a message.
		case R.id.pay_ok:
			if (StringUtil.isEmpty(payType)) {
				ToolUtil.Toast(this, "请选择支付方式！");
			} else if ("alipay".equals(payType)) {
				checkOrder();
			} else if ("unionpay".equals(payType)) {
				ToolUtil.Toast(this, "暂不支持此充值方式");
			} else if ("yuepay".equals(payType)) {
				checkOrder();
			}

			break;
		case R.id.f2:
			// Passes the order total to the picker, whose choice returns through onActivityResult.
			MyCouponActivity.launcher(PayAcitivity.this,mOrderMoney);
			break;
		case R.id.coupon:
			// Removing the coupon recomputes the amount due from the coins alone.
			yhqID = "";
			yhqPrice = 0;
			mCoupon.setText("");
			mCoupon.setVisibility(View.GONE);
			_money = mOrderMoney - jfPrice / scale;
			_money = Double.parseDouble(doubleFormat.format(_money));
			tvTotalPrice.setText("￥" + _money);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies a picked coupon. If coupon plus coins exceed the order, the coins are dropped
		// and the field is cleared under isSetText so the watcher ignores the change. Example:
		// order 10, 80 coins at scale 10 (8.0), coupon 5 gives -3, so _money becomes 5 and jfPrice
		// 0.
		if (requestCode == MyCouponActivity.REQUEST_CODE_COUPON && resultCode == Activity.RESULT_OK) {
			Coupon c = (Coupon) data.getSerializableExtra(MyCouponActivity._COUPON);
			if (c != null) {
				yhqID = c.getCID();
				// Set before parsing, so if the coupon amount fails to parse, the catch leaves the
				// full order total due.
				_money = mOrderMoney;
				try {
					yhqPrice = Double.parseDouble(c.getCyhje());
					_money = Double.parseDouble(doubleFormat.format(mOrderMoney
							- yhqPrice - jfPrice / scale));
					if (_money < 0) {
						_money = Double.parseDouble(doubleFormat
								.format(mOrderMoney - yhqPrice));
						_money = _money > 0 ? _money : 0;
						tvTotalPrice.setText("￥" + _money);
						((TextView) findViewById(R.id.jfen_t)).setText("个，抵 0 元");
						jfPrice = 0;
						isSetText = true;
						mJfen.setText("");
					} else {
						tvTotalPrice.setText("￥" + _money);
					}
				} catch (Exception e) {
				}
				mCoupon.setVisibility(View.VISIBLE);
				mCoupon.setText("优惠券：" + c.getCyhje() + "元");
			} else {
				mCoupon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 支付宝支付
	 */

	private void ZFBPay() {
		// The amount due goes to AlixPay as text, while the description uses the undiscounted
		// order total.
		AlixPay alixPay = new AlixPay(this, mOrderONO, _money + "",
				"支付宝支付--购买水果", "购买" + mOrderMoney + "元水果", zfbCallBack);
		alixPay.pay();
		// Message what 1 is the only case acted on; every other value is ignored.
		alixPay.setPayHandler(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// With no coins or coupon, the result screen opens directly; otherwise their
					// use is reported to the server first.
					if (jfPrice <= 0 && StringUtil.isEmpty(yhqID)) {
						PayResultAcitivity.launcher(PayAcitivity.this,
								mOrderId, mOrderONO, _money + "");
						finish();
					} else {
						// 使用积分或则优惠券
						useJFAndYHQ();
					}
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * 余额支付
	 */

	private void yuePay() {
		// Compares the amount due with the balance stored by getUserMoney; an insufficient balance
		// shows a message and sends no request.
		final double money = Double.parseDouble(mUser.getMoney());
		if (_money > money) {
			ToolUtil.Toast(this, "余额不足，请先充值或使用其他方式支付！");
		} else {
			RequestParams params = new RequestParams();
			params.put("SingID", "2005");// 余额支付
			params.put("BJE", _money);
			params.put("oid", mOrderId);
			params.put("UID", mUser.getUserid());
			params.put("Btype", "2");
			params.put("Bmark", "余额支付--购买水果" + mOrderId + "元");
			params.put("Bcztype", "");
			params.put("Bczzh", "");

			// The wait indicator shown here is dismissed in both callbacks.
			ToolUtil.onWaitting(this);
			ApiHttpClient.getInstance(this).get(Host.HOST,
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								String responseString) {
							ToolUtil.unWaitting();
							if (statusCode == 200) {
								Result result = Result
										.toFromJson(responseString);
								if (null != result
										&& 1 == result.getSuccess()) {
									// Same branching as after Alipay: go straight to the result
									// screen, or report coins and coupon first.
									if (jfPrice <= 0 && StringUtil.isEmpty(yhqID)) {
										PayResultAcitivity.launcher(
												PayAcitivity.this, mOrderId,
												mOrderONO, _money + "");
										finish();
									} else {
										useJFAndYHQ();
									}
									return;
								}
							}
							ToolUtil.Toast(mActivity, "充值失败！");
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable e) {
							ToolUtil.unWaitting();
							ToolUtil.Toast(mActivity, "充值失败！");
						}
					});
		}
	}

	/**
	 * 使用积分和优惠券或者其一
	 */

	private void useJFAndYHQ() {
		// Reports the final amount, coupon id and coin count once payment has gone through. Only a
		// success opens the result screen; a failure shows a message and keeps this screen open.
		RequestParams params = new RequestParams();
		params.put("SingID", "2084");// 使用积分和优惠券完毕，返回状态
		params.put("OID", mOrderId);
		params.put("UID", mUser.getUserid());
		params.put("je", _money);
		params.put("CID", yhqID);
		params.put("jfsl", jfPrice + "");
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						ToolUtil.unWaitting();
						if (arg0 == 200) {
							Result result = Result.toFromJson(arg2);
							if (null != result && 1 == result.getSuccess()) {
								PayResultAcitivity.launcher(PayAcitivity.this,
										mOrderId, mOrderONO, _money + "");
								finish();
								return;
							}
						}
						ToolUtil.Toast(mActivity, "使用果币和优惠券失败！");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable e) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(mActivity, "使用果币和优惠券失败！");
					}
				});
	}

	/**
	 * 更改订单状态
	 */
	@SuppressWarnings("unused")
	private void changeOrderStatus() {
		// Sends flag 1 for this order and user; success is silent and only failures show a
		// message.
		RequestParams params = new RequestParams();
		params.put("SingID", "2021");
		params.put("OID", mOrderId);
		params.put("UID", mUser.getUserid());
		params.put("flag", "1");
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							String responseString) {
						ToolUtil.unWaitting();
						if (statusCode == 200) {
							Result result = Result.toFromJson(responseString);
							if (null != result && 1 == result.getSuccess()) {
								return;
							}
						}
						ToolUtil.Toast(mActivity, "更改订单状态失败！");

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable e) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(mActivity, "请求网络失败！");
					}
				});
	}

	public static void launcher(Context ctx, String orderId,
			String orderONO, String money) {
		// onCreate parses "money" as a double, so callers must pass a numeric string.
		Intent itn = new Intent(ctx, PayAcitivity.class);
		itn.putExtra("orderid", orderId);
		itn.putExtra("orderONO", orderONO);
		itn.putExtra("money", money);
		ctx.startActivity(itn);
	}
}
