/*
 * Confirmation screen that collects an order's items, delivery address, delivery style, delivery
 * time and note, then sends the order to the server and opens payment. Items arrive in one of two
 * ways: as a serialized cart list with its total, or, when started from MyeatActivity, as a
 * product id that is fetched and shown as a single-quantity cart. The default address loads on
 * start and can be replaced through an address picker, and the delivery time comes back from
 * PstimeActivity through onActivityResult. The pay button runs submitOrder, which checks the
 * shared fields address and psTime, builds the item array and order text, and hands them to
 * createOrder, which waits for a device location before sending.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.adapter.OrderFruitAdapter;
import com.xf.fruit.data.Address;
import com.xf.fruit.data.AddressList;
import com.xf.fruit.data.CartList;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.PayResult;
import com.xf.fruit.data.Product;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.data.User;
import com.xf.fruit.db.DBAdapter;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 确认单页
public class ConfimOrderAcitivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code passed to the address picker and matched in onActivityResult, so its result is
	 * told apart from the delivery-time result.
	 */
	public static final int REQUEST_SELECT_ADDRESS = 1100;
	private TextView tvTotalPrice;
	// 标头
	private EditText mTaiTou;
	// 送货时间
	private TextView mTvPstime;
	// 配送方式标识
	private String psStyle;
	// 配送时间
	private String psTime;

	/**
	 * Intent extra key under which the cart launcher stores the serialized cart list and onCreate
	 * reads it back.
	 */
	public static final String LAUNCHER_CARTS = "carts";

	// 启动来源页面类名
	private String startClass;

	/**
	 * Kept in a field so a later pay tap and onDestroy can stop the previous location client.
	 */
	private LocationClient mLocationClient;
	// 用户信息
	private User mUser;
	// 用户地址
	private Address address;
	// 国家
	private TextView mCountry;
	// 街道
	private TextView mStreet;
	// 联系人方式
	private TextView mContact;
	// 购物车清单
	private List<CartList.Cart> mCarts;
	// 商品列表
	private ListView mListView;
	private OrderFruitAdapter adapter;
	// 订单商品总金额
	private String totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confim);

		// Simple class name of the launching activity, set by both launcher methods; it picks the
		// data path here and later decides whether the local cart is cleared.
		startClass = getIntent().getStringExtra("class");

		// top bar
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		TextView mCenter = (TextView) findViewById(R.id.center);
		mCenter.setText("确认订单");

		findViewById(R.id.pay_ok).setOnClickListener(this);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);

		findViewById(R.id.address)
		.setOnClickListener(this);
		mCountry = (TextView) findViewById(R.id.country);
		mStreet = (TextView) findViewById(R.id.street);
		mContact = (TextView) findViewById(R.id.contact);
		mListView = (ListView) findViewById(R.id.fruits);
		findViewById(R.id.orderDer).setOnClickListener(this);
		// performClick runs the same onClick branch a tap would, toggling orderDer once and so
		// flipping the item list's visibility.
		findViewById(R.id.orderDer).performClick();
		findViewById(R.id.sh1).setOnClickListener(this);
		// Selecting sh1 up front sets psStyle without any user tap.
		findViewById(R.id.sh1).performClick();
		findViewById(R.id.sh2).setOnClickListener(this);
		findViewById(R.id.sh3).setOnClickListener(this);
		findViewById(R.id.pstime).setOnClickListener(this);
		mTaiTou = (EditText) findViewById(R.id.taitou);

		// 处理购物车清单跳转或者独立跳转
		if ("MyeatActivity".equals(startClass)) {
			String pid = getIntent().getStringExtra("pid");
			requestProduct(pid);
		} else {
			totalPrice = getIntent().getStringExtra("totalprice");
			// parseDouble normalizes the passed text, so "12.50" is shown as ￥12.5; a null or
			// non-numeric extra throws here.
			tvTotalPrice.setText("￥" + Double.parseDouble(totalPrice));
			mCarts = (List<CartList.Cart>) getIntent().getSerializableExtra(LAUNCHER_CARTS);
		}
		// In the product-id path mCarts is still null at this point; the adapter gets the real
		// list when requestProduct's response arrives.
		adapter = new OrderFruitAdapter(this);
		adapter.setList(mCarts);
		mListView.setAdapter(adapter);

		mUser = BaseApplication.getCurrentUser();
		requestAddress();
		mTvPstime = (TextView) findViewById(R.id.pstime);
		mTvPstime.setText("配送时间");
	}

	// 请求id对应的商品
	private void requestProduct(String pid) {
		ToolUtil.onWaitting(this);
		RequestParams params = new RequestParams();
		params.put("SingID", "2051");
		params.put("GID", pid);
		ApiHttpClient.getInstance(this).get(Host.HOST,params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				ToolUtil.unWaitting();
				if (statusCode == 200) {
					ProductList mProductData = ProductList.fromJson(response);
					// Only the first product in the result is used, and the shown total is its
					// single price because the cart entry is built with quantity 1.
					if ((mProductData != null) && (1 == mProductData.getSuccess()) && (mProductData.getResult().size() > 0)) {
						mCarts = new ArrayList<>();
						Product mProductDetailData = mProductData.getResult().get(0);

						tvTotalPrice.setText("￥" + Double.parseDouble(mProductDetailData.getGsprice()));
						mCarts.add(CartList.Cart.fromProduct(mProductDetailData, 1));
						adapter.setList(mCarts);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ToolUtil.Toast(ConfimOrderAcitivity.this, "请求数据失败！");
				ToolUtil.unWaitting();
			}
		});

	}

	// 获得用户默认地址
	private void requestAddress() {
		ToolUtil.onWaitting(this);
		RequestParams params = new RequestParams();
		params.put("SingID", "2028");
		params.put("UID", mUser.getUserid());
		params.put("SHID", "0");
		ApiHttpClient.getInstance(this).get(Host.HOST,params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				ToolUtil.unWaitting();
				if (statusCode == 200) {
					AddressList addressList = AddressList.toFromJson(response);
					if ((addressList != null) && (addressList.getResult() != null) && (1 == addressList.getSuccess())) {
						List<Address> as = addressList.getResult();
						for (Address add : as) {
							// The first address whose SHmr equals "1" becomes the order address;
							// if none matches, address stays null and submitOrder later asks the
							// user to pick one.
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
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ToolUtil.Toast(ConfimOrderAcitivity.this, "请求数据失败！");
				ToolUtil.unWaitting();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches act only on RESULT_OK with a non-null payload, so a cancelled picker keeps
		// the current address or time.
		if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == RESULT_OK) {
			if (data != null) {
				address = (Address) data.getSerializableExtra("address");
				if (address != null) {
					mCountry.setText(address.getCountry());
					mStreet.setText(address.getAddress());
					mContact.setText(address.getContact());
				}
			}
		}else if (requestCode == PstimeActivity.REQUESTCODE && resultCode == RESULT_OK && data != null) {
			String pstime = data.getStringExtra("pstime");
			if (pstime != null) {
				psTime = pstime;
				mTvPstime.setText("配送时间     "+psTime);
			}
		}
	}

	/**
	 * Cart path: the list is cast to Serializable for the extra, and onCreate reads it back under
	 * LAUNCHER_CARTS along with totalprice.
	 */
	public static void launcher(Activity ctx, List<CartList.Cart> carts, String totalPrice) {
		Intent itn = new Intent(ctx, ConfimOrderAcitivity.class);
		itn.putExtra(LAUNCHER_CARTS, (Serializable) carts);
		itn.putExtra("totalprice", totalPrice);
		itn.putExtra("class", ctx.getClass().getSimpleName());
		ctx.startActivity(itn);
	}

	// 购买，去结算
	public static void launcher(Activity ctx, String pid) {
		// Single-product path: only pid and the caller's class name are sent, so onCreate takes
		// the product-request branch only when the caller is MyeatActivity.
		Intent itn = new Intent(ctx, ConfimOrderAcitivity.class);
		itn.putExtra("pid", pid);
		itn.putExtra("class", ctx.getClass().getSimpleName());
		ctx.startActivity(itn);
	}

	/**
	 * Builds the item array first, then checks address and delivery time, and only then assembles
	 * the order record; a null cart list gives a toast instead.
	 */
	private void submitOrder() {
		if (mCarts != null) {
			StringBuffer sb = new StringBuffer("[");
			for (CartList.Cart c : mCarts) {
				sb.append(c.toString()).append(",");
			}
			// 去掉最后逗号
			if (sb.substring(sb.length()-1).equals(",")) {
				sb.deleteCharAt(sb.length()-1);
			}
			String mx = sb.append("]").toString();
			Log.i("TAG", "mx:"+mx);

			// 用户地址
			if (address == null) {
				ToolUtil.Toast(ConfimOrderAcitivity.this, "请选择你的配送地址〜〜");
				return;
			}
			// 配送时间
			if (StringUtil.isEmpty(psTime)) {
				ToolUtil.Toast(ConfimOrderAcitivity.this, "请选择配送时间〜〜");
				return;
			}
			// 订单信息
			StringBuffer sb1 = new StringBuffer("{");
			sb1.append("'uid'").append(":'").append(mUser.getUserid()).append("',");
			sb1.append("'Oaddress'").append(":'").append(address.getSHID()).append("',");
			sb1.append("'Ozffs'").append(":'").append("").append("',");
			sb1.append("'OBZ'").append(":'").append(escapeValue(mTaiTou.getText().toString())).append("',");
			sb1.append("'Osyyhq'").append(":'").append("0").append("',");
			sb1.append("'Osyjf'").append(":'").append("0").append("',");
			sb1.append("'Oshfs'").append(":'").append(psStyle).append("',");
			sb1.append("'Owl'").append(":'").append("0").append("',");
			sb1.append("'Opssj'").append(":'").append(escapeValue(psTime)).append("',");
			sb1.append("'OpayID'").append(":'").append("").append("',");
			sb1.append("'Onmgm'").append(":'").append("0").append("',");
			sb1.append("'Osfsc'").append(":'").append("0").append("',");
			sb1.append("'Ofp'").append(":'").append("0").append("',");
			sb1.append("'Ottnr'").append(":'").append("").append("'");
			sb1.append("}");

			createOrder(sb1.toString(), mx);
		}else {
			ToolUtil.Toast(ConfimOrderAcitivity.this, "没有商品？");
		}
	}

	// 转义订单字段中的字符串值
	private static String escapeValue(String s) {
		// A null input yields the text "null" through String.valueOf.
		if (s == null) {
			return String.valueOf(s);
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				// A backslash is doubled so it is not read as the start of an escape sequence.
				out.append("\\\\");
			} else if (c == '\'' || c == '"' || c < 0x20) {
				out.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private void createOrder(final String orderinfo, final String mx) {
		// Without a cached location, the order is sent only after the first non-null fix. The
		// client is then stopped and createOrder runs again, this time finding
		// BaseApplication.bdLocation set. A client left from an earlier tap is stopped first, so
		// only the latest tap's listener places the order.
		BDLocation location = BaseApplication.bdLocation;
		if (location == null) {
			// 定位
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
			mLocationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(
					LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("gcj02");
			// Requests a fix every 1000 ms until the listener, a later tap or onDestroy stops the client.
			option.setScanSpan(1000);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation loc) {
					if (loc != null) {
						mLocationClient.stop();
						BaseApplication.bdLocation = loc;
						// 获取到位置后下单
						createOrder(orderinfo, mx);
					}
				}
			});
			mLocationClient.start();
			return;
		}

		// Coordinates come from BaseApplication.bdLocation, shared across the app, so once any fix
		// is cached no new location is requested here.
		ToolUtil.onWaitting(this);
		RequestParams params = new RequestParams();
		params.put("SingID", "2000");
		params.put("lng", location.getLongitude());
		params.put("lat", location.getLatitude());
		params.put("orders", orderinfo);
		params.put("orderMx", mx);
		Log.i("TAG", ""+orderinfo);
		ApiHttpClient.getInstance(this).get(Host.HOST,params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				ToolUtil.unWaitting();
				if (statusCode == 200) {
					DataList<PayResult> result = PayResult.PayResultList.fromJson(response);
					// Success needs HTTP 200, a success flag of 1 and at least one result; the
					// first result's id, number and amount open the payment screen.
					if ((result != null) && (result.getSuccess() == 1) && (result.getResult().size() > 0)) {
						Log.i("TAG", "onSuccess:"+response);
						setResult(RESULT_OK);
						// finish only schedules closing, so the activity is still usable as the
						// context for the cart clearing and the PayAcitivity launch that follow.
						ConfimOrderAcitivity.this.finish();
						// 清空购物车
						if ("ContainerActivity".equals(startClass)) {
							DBAdapter.getInstance().deleteAll();
						}
						// 跳转到支付页面
						PayAcitivity.launcher(ConfimOrderAcitivity.this, result.getResult().get(0).getOID(), result.getResult().get(0).getONO(), String.valueOf(Double.parseDouble(result.getResult().get(0).getOAmount())));
						return;
					}
				}
				// A non-200 status or an unusable body falls through to the failure handler with a
				// null throwable, so the user sees the same toast as for a network error.
				onFailure(statusCode, headers, response, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Log.i("TAG", "onFailure:"+responseString);
				ToolUtil.Toast(ConfimOrderAcitivity.this, "请求数据失败！");
				ToolUtil.unWaitting();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending location client so its listener cannot place an order after the screen
		// is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pay_ok:
			submitOrder();
			break;
		case R.id.address:
			AddressManageActivity.LauncherActivity(this, REQUEST_SELECT_ADDRESS);
			break;

		case R.id.orderDer:
			v.setSelected(!v.isSelected());
			mListView.setVisibility(v.isSelected() ? View.VISIBLE :View.GONE);
			break;
			// 送货方式
		case R.id.sh1:
		case R.id.sh2:
		case R.id.sh3:
			// Deselects the views tagged sh1 to sh3 in the tapped view's parent before selecting
			// the tapped one, so only one delivery style stays selected.
			for (int i = 1; i < 4; i++) {
				View view =((View) v.getParent()).findViewWithTag("sh"+i);
				view.setSelected(false);
			}
			v.setSelected(true);
			// The style code is the tag after its two-character prefix: tag "sh2" gives psStyle
			// "2".
			psStyle = ((String) v.getTag()).substring(2);
			break;
		// Opens the time picker, whose answer returns through onActivityResult under
		// PstimeActivity.REQUESTCODE.
		case R.id.pstime:
			// 跳转配送时间页面
			PstimeActivity.launcher(this);
			break;

		default:
			break;
		}
	}

}
