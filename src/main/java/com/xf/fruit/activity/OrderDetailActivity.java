/*
 * Loads and shows one order whose id arrives as an intent extra. onCreate binds the header views
 * and the item adapter, then requestOrderInfo fetches the order header. On success it fills the
 * views and works out the amount paid for goods. It then chains requestOrderFruits, which fills
 * the item list and shows the discount. Any non-200, unparsed, unsuccessful or empty response
 * reuses the handler's onFailure path, which toasts and closes the activity.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.adapter.OrderDetailAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.OrderDetail;
import com.xf.fruit.data.OrderFruit;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;
import com.xf.fruit.widget.MyListView;

import org.apache.http.Header;

public class OrderDetailActivity extends BaseActivity {
	/**
	 * Extra key shared by LauncherActivity, which writes the order id, and onCreate, which reads
	 * it.
	 */
	public static final String ORDER_ID = "oid";
	public static final String ORDER_OMID = "omid";
	/**
	 * Order id from the launching intent, sent as OID in both requests.
	 */
	private String _id;
	private OrderDetail mDetail;
	private OrderDetailAdapter mAdapter;

	private TextView tvOrderId;
	private TextView tvOrderStatus;
	private TextView tvOrderShop;
	private TextView tvPrice;
	private TextView tvPayWay;
	private TextView tvPayStatus;
	private TextView tvOrderTime;
	private TextView tvAddress;
	private TextView tvConsignee;
	private TextView tvSendTime;
	private TextView tvBill;
	private TextView pprice;
	private TextView peisong;
	private TextView peisongfei;
	private MyListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		((TextView) findViewById(R.id.center)).setText("订单详情");
		tvOrderId = (TextView) findViewById(R.id.orderId);
		tvOrderStatus = (TextView) findViewById(R.id.orderStatus);
		tvOrderShop = (TextView) findViewById(R.id.orderShop);
		tvPrice = (TextView) findViewById(R.id.price);
		tvPayWay = (TextView) findViewById(R.id.payWay);
		tvPayStatus = (TextView) findViewById(R.id.payStatus);
		tvOrderTime = (TextView) findViewById(R.id.orderTime);
		tvAddress = (TextView) findViewById(R.id.address);
		tvConsignee = (TextView) findViewById(R.id.consignee);
		tvSendTime = (TextView) findViewById(R.id.sendTime);
		tvBill = (TextView) findViewById(R.id.bill);
		pprice = (TextView) findViewById(R.id.pprice);
		peisong = (TextView) findViewById(R.id.peisong);
		peisongfei = (TextView) findViewById(R.id.peisongfei);
		mListView = (MyListView) findViewById(R.id.listview);
		mAdapter = new OrderDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		// Without an id no request is made; the activity closes right away.
		_id = getIntent().getStringExtra(ORDER_ID);
		if (_id == null) {
			finish();
		} else {
			requestOrderInfo();
		}
	}

	private void requestOrderInfo() {
		RequestParams params = new RequestParams();
		// UID is added only when a user is present, otherwise the request goes without it.
		if (mUser != null) {
			params.put("UID", mUser.getUserid());
		}
		params.put("SingID", "2019");
		params.put("OID", _id);
		// The waiting indicator shown here is dismissed first thing in both callbacks.
		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errString, Throwable t) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(OrderDetailActivity.this, "请求失败");
						// Closing here means a failed header load never reaches the item request.
						OrderDetailActivity.this.finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						ToolUtil.unWaitting();
						Log.i("TAG", "URI:" + getRequestURI().toString() + "\n"
								+ response);
						// Only a 200 response whose parsed list has success 1 and at least one
						// entry is accepted; every other case falls through to onFailure below.
						if (statusCode == 200) {
							DataList<OrderDetail> list = OrderDetail.OrderDetailList
									.fromJson(response);
							if (list != null && list.getSuccess() == 1
									&& list.getResult().size() > 0) {
								// Only the first result is used as the order header.
								updateView(list.getResult().get(0));
								// amount paid for goods, excluding the delivery fee
								String payPrice = doubleFormat.format(Double
										.parseDouble(list.getResult().get(0)
												.getOAmount())
										- Double.parseDouble(list.getResult()
												.get(0).getOPsf()));
								// Example: OAmount "25.5" and OPsf "5" give 20.5, passed on as the
								// paid amount. A non-numeric field makes Double.parseDouble throw
								// NumberFormatException, which nothing here catches.
								requestOrderFruits(Double
										.parseDouble(payPrice));
								return;
							}
						}
						onFailure(statusCode, headers, response, null);
					}
				});
	}

	private void requestOrderFruits(final double payPrice) {
		RequestParams params = new RequestParams();
		if (mUser != null) {
			params.put("UID", mUser.getUserid());
		}
		params.put("SingID", "2020");
		params.put("OID", _id);
		// OMID is sent empty, so the query is keyed by OID alone.
		params.put("OMID", "");
		ToolUtil.onWaitting(this);
		ApiHttpClient.getInstance(this).get(Host.HOST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errString, Throwable t) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(OrderDetailActivity.this, "请求失败");
						OrderDetailActivity.this.finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						ToolUtil.unWaitting();
						Log.i("TAG", "URI:" + getRequestURI().toString() + "\n"
								+ response);
						if (statusCode == 200) {
							DataList<OrderFruit> list = OrderFruit.OrderFruitList
									.fromJson(response);
							if (list != null && list.getSuccess() == 1
									&& list.getResult().size() > 0) {
								// The adapter gets the items before the totals are computed, so
								// the list shows even though the discount is derived afterwards.
								mAdapter.setList(list.getResult());
								double totalPrice = 0;
								// Sums each item's Je. Example: "12" and "10.5" give 22.5; with
								// payPrice 20.5 the discount shown is 2.0.
								for (OrderFruit item : list.getResult()) {
									totalPrice += Double.parseDouble(item
											.getJe());
								}
								updateYHPrice(totalPrice, payPrice);
								return;
							}
						}
						// Same failure path as the header request: toast, then finish.
						onFailure(statusCode, headers, response, null);
					}
				});
	}

	/**
	 * Fills the header views from one OrderDetail and keeps it in mDetail.
	 */
	private void updateView(OrderDetail detail) {
		mDetail = detail;
		tvOrderId.setText("订单编号：" + detail.getONO());
		tvOrderStatus.setText(detail.getOztTxt());
		tvOrderShop.setText(detail.getSName());
		// The total is parsed before display, so "20" shows as "￥20.0".
		tvPrice.setText("￥" + Double.parseDouble(detail.getOAmount()));
		// Codes "1" to "4" each select a fixed label. Any other value leaves tvPayWay with its
		// laid-out text.
		if ("1".equals(detail.getOzffs()))
			tvPayWay.setText("余额支付");
		else if ("2".equals(detail.getOzffs()))
			tvPayWay.setText("支付宝支付 ");
		else if ("3".equals(detail.getOzffs()))
			tvPayWay.setText(" 微信支付");
		else if ("4".equals(detail.getOzffs()))
			tvPayWay.setText("银联支付");
		// The pay status view reuses the order status text.
		tvPayStatus.setText(detail.getOztTxt());
		tvOrderTime.setText(detail.getOxdrq());
		tvAddress.setText(detail.getOshdz());
		tvConsignee.setText(detail.getOshr());
		tvSendTime.setText(detail.getOpssj());
		// Invoice text is shown only when Ofp is "1".
		if ("1".equals(detail.getOfp()))
			tvBill.setText(detail.getOttnr());
		peisongfei.setText("￥" + detail.getOPsf());
		peisong.setText(detail.getOshfs());
	}

	// discount: sum of item prices minus the amount actually paid
	private void updateYHPrice(double totalPrice, double payPrice) {
		// The difference is formatted with the inherited doubleFormat and parsed back to a double,
		// so it prints in Double.toString form after the currency sign.
		pprice.setText("￥" + Double.parseDouble(doubleFormat.format(totalPrice - payPrice)));
	}

	/**
	 * Starts this screen for an order. A null oid makes onCreate finish immediately.
	 */
	public static void LauncherActivity(Context context, String oid) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra(ORDER_ID, oid);
		context.startActivity(intent);
	}
}
