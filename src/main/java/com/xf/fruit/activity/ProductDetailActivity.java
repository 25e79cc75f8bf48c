/*
 * Shows one product, loaded by the pid passed in the launch intent, together with a paged list of
 * its comments. The user can favourite the product, share it, add it to the local cart or buy it.
 * onCreate wires up the views and sends the detail request and the first comment-page request at
 * the same time. The detail answer fills mProductDetailData, which the cart, buy and try buttons
 * then read. The comment list grows one page at a time as the user scrolls to its end, with
 * mCurrPage and the footer view tracking progress. Add-to-cart and buy share one quantity dialog,
 * told apart by clickedId.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.adapter.AssessListAdapter;
import com.xf.fruit.data.AssessList;
import com.xf.fruit.data.CartList;
import com.xf.fruit.data.Product;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.data.Result;
import com.xf.fruit.db.DBAdapter;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;
import com.xf.fruit.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener {

	// 顶部标题类型(0:商品详情；1:新品试吃)
	private String titleType = "0";

	// 商品id
	private String pid;

	private ApiHttpClient mHttpClient;

	private ImageView ivBanner;

	// 商品基本信息
	private TextView tvName, tvNumber, tvNewPrice, tvOldPrice;

	// 商品详情
	private TextView tvPinpai, tvGuige, tvChandi, tvBaozhiqi, tvXintai,
			tvMaozhong, tvChucun;

	// 获取屏幕尺寸
	private int[] displayMetrics;

	// 商品对象
	private Product mProductDetailData;

	// 评论列表
	private MyListView mAssessListView;
	/**
	 * Footer shown while more comment pages may exist. It is removed once the last page arrives or
	 * an answer comes back empty, and it is added back after a failed request so scrolling can ask
	 * again.
	 */
	private View mMoreView;

	/**
	 * All comment pages merged so far; getNextList reads its page count to decide whether another
	 * page exists.
	 */
	private AssessList mAssessListData = new AssessList();
	private AssessListAdapter mAssessListAdapter;
	/**
	 * Highest comment page merged so far. It starts at 1 because onCreate requests page 1, and the
	 * guard in requestAssess lets page 1 through despite this.
	 */
	private int mCurrPage = 1;

	// 添加购物车对话框
	private Dialog numDialog;

	/**
	 * Which button opened the quantity dialog, R.id.addToCart or R.id.buy. It is reset to 0 when
	 * the dialog closes through OK or cancel.
	 */
	private int clickedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		mHttpClient = ApiHttpClient.getInstance(this);

		titleType = getIntent().getStringExtra("titleType");
		pid = getIntent().getStringExtra("pid");
		if (StringUtil.isEmpty(pid)) {
			ToolUtil.Toast(ProductDetailActivity.this, "此商品数据有问题");
			finish();
		}

		displayMetrics = ToolUtil.getDisplayMetrics(ProductDetailActivity.this);

		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(this);
		mLeft.setImageResource(R.drawable.icon_back);

		// "0" shows the regular title and the buy bar, and "1" shows the trial title and the try
		// bar. Any other value, including a missing extra, leaves both bars as the layout defines
		// them.
		if ("0".equals(titleType)) {
			((TextView) findViewById(R.id.center)).setText("商品详情");
			findViewById(R.id.llTryBtn).setVisibility(View.GONE);
			findViewById(R.id.llDetailBtn).setVisibility(View.VISIBLE);
		} else if ("1".equals(titleType)) {
			((TextView) findViewById(R.id.center)).setText("新品试吃详情");
			findViewById(R.id.llTryBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.llDetailBtn).setVisibility(View.GONE);
		}

		ivBanner = (ImageView) findViewById(R.id.ivBanner);

		tvName = (TextView) findViewById(R.id.name);
		tvNumber = (TextView) findViewById(R.id.number);
		tvNewPrice = (TextView) findViewById(R.id.newPrice);
		tvOldPrice = (TextView) findViewById(R.id.oldPrice);

		tvPinpai = (TextView) findViewById(R.id.pinpai);
		tvGuige = (TextView) findViewById(R.id.guige);
		tvChandi = (TextView) findViewById(R.id.chandi);
		tvBaozhiqi = (TextView) findViewById(R.id.baozhiqi);
		tvXintai = (TextView) findViewById(R.id.spxt);
		tvMaozhong = (TextView) findViewById(R.id.spmz);
		tvChucun = (TextView) findViewById(R.id.ccfs);

		// 收藏
		findViewById(R.id.collect).setOnClickListener(this);
		// 分享
		findViewById(R.id.share).setOnClickListener(this);
		// 添加购物车
		findViewById(R.id.addToCart).setOnClickListener(this);
		// 立即购买
		findViewById(R.id.buy).setOnClickListener(this);
		// 马上试吃
		findViewById(R.id.tryEat).setOnClickListener(this);

		// One footer instance is inflated here, and the scroll listener and requestAssess add and
		// remove that same view over and over.
		mMoreView = getLayoutInflater().inflate(R.layout.layout_more, null);
		mAssessListView = (MyListView) findViewById(R.id.listview);
		mAssessListView.addFooterView(mMoreView);
		mAssessListAdapter = new AssessListAdapter(
				ProductDetailActivity.this);
		mAssessListView.setAdapter(mAssessListAdapter);
		mAssessListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer. With 10 comments plus the footer the count is
					// 11, so the condition holds once position 10, the footer itself, is visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						boolean isNext = getNextList();
						// false means no further page exists, so the footer is dropped. true,
						// which is also returned on the error path, leaves the footer in place.
						if (!isNext && mAssessListView.getFooterViewsCount() > 0) {
							mAssessListView.removeFooterView(mMoreView);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Both requests run at once. Only requestData calls onWaitting, yet both callbacks call
		// unWaitting, so whichever answer comes first ends the waiting view.
		requestData();
		requestAssess(mCurrPage);
	}

	/**
	 * 请求商品详情数据
	 */
	private void requestData() {
		ToolUtil.onWaitting(ProductDetailActivity.this);

		RequestParams params = new RequestParams();
		params.put("SingID", "2051");
		params.put("GID", pid);

		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						ToolUtil.unWaitting();
						if (statusCode == 200) {
							// The banner height is set to the first value from getDisplayMetrics
							// before the body is parsed, so any 200 answer resizes it even if
							// parsing yields nothing.
							ivBanner.getLayoutParams().height = displayMetrics[0];

							ProductList mProductData = ProductList
									.fromJson(response);
							if (mProductData != null
									&& 1 == mProductData.getSuccess()) {
								// Only the first element of the result list is used as the
								// product.
								mProductDetailData = mProductData.getResult()
										.get(0);
								updateMsgView();
								updateDescribeView();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToolUtil.Toast(ProductDetailActivity.this, "请求数据失败！");
						ToolUtil.unWaitting();
					}
				});
	}

	/**
	 * Returns whether another page was requested. With a page count of 3 and mCurrPage 2, page 3
	 * is requested and true is returned; at mCurrPage 3 it returns false. If reading the page
	 * count throws, a toast is shown and true is returned, which keeps the footer.
	 */
	private boolean getNextList() {
		try {
			if (mCurrPage + 1 <= mAssessListData.getPageCount()) {
				requestAssess(mCurrPage + 1);
				return true;
			}
			return false;
		} catch (Exception e) {
			ToolUtil.Toast(mActivity, "数据异常，请重新加载数据...");
			return true;
		}
	}

	/**
	 * Fetches one page of 10 comments for pid. It is called with 1 from onCreate and with
	 * mCurrPage + 1 from getNextList.
	 */
	private void requestAssess(int index) {

		RequestParams params = new RequestParams();
		params.put("SingID", "2033");
		params.put("GID", pid);
		params.put("UID", "0");
		params.put("currentPage", index);
		params.put("PageSize", "10");

		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						// This request never opens the waiting view itself, so this call closes
						// the one requestData opened if it is still showing.
						ToolUtil.unWaitting();

						if (statusCode == 200) {

							Log.i("TAG", "URI:" + this.getRequestURI()
									.toString());

							AssessList mAssessData = AssessList
									.fromJson(response);
							if (mAssessData != null
									&& 1 == mAssessData.getSuccess()
									&& mAssessData.getResult() != null
									&& mAssessData.getResult().size() != 0) {

								// a page asked for again before its first answer came is added once
								if (index > 1 && index <= mCurrPage) {
									return;
								}
								// mCurrPage advances only after a successful, non-empty page. A
								// failed or empty answer therefore leaves the same page number to
								// be asked for again.
								mCurrPage = index;

								// On the last page, for example index 3 of a page count of 3, the
								// footer is removed. On earlier pages it is put back if a previous
								// answer had removed it.
								if (index == mAssessData.getPageCount()) {
									if (mAssessListView.getFooterViewsCount() > 0) {
										mAssessListView.removeFooterView(mMoreView);
									}
								} else {
									if (mAssessListView.getFooterViewsCount() <= 0) {
										mAssessListView.addFooterView(mMoreView);
									}
								}

								mAssessListData.addList(mAssessData);
								// The adapter receives the whole merged list each time, not just
								// the new page.
								mAssessListAdapter.setList(mAssessListData
										.getResult());
							} else {
								// An unsuccessful or empty answer removes the footer, so reaching
								// the bottom no longer looks like more can load.
								if (mAssessListView.getFooterViewsCount() > 0) {
									mAssessListView.removeFooterView(mMoreView);
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToolUtil.Toast(ProductDetailActivity.this, "请求数据失败！");
						// The footer is restored after a failure so that scrolling to it triggers
						// another attempt.
						if (mAssessListView.getFooterViewsCount() <= 0) {
							mAssessListView.addFooterView(mMoreView);
						}
						ToolUtil.unWaitting();
					}
				});
	}

	/**
	 * 更新商品基本信息
	 */
	private void updateMsgView() {
		if (mProductDetailData != null) {
			// mImageLoader and doubleFormat are inherited, not declared in this class.
			mImageLoader.displayImage(mProductDetailData.getGzpic(), ivBanner);

			tvName.setText(mProductDetailData.getGtitle());
			tvNumber.setText("规格：" + mProductDetailData.getGfl());

			// Prices arrive as strings. Each is parsed to a double and rendered through
			// doubleFormat after a "￥" sign.
			tvNewPrice.setText("￥"
					+ doubleFormat.format(Double.parseDouble(mProductDetailData
							.getGsprice())));
			tvOldPrice.setText("￥"
					+ doubleFormat.format(Double.parseDouble(mProductDetailData
							.getGprice())));
			// setFlags replaces the paint flags with the strike-through flag, drawing a line
			// through the old price.
			tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	/**
	 * 更新商品详情描述
	 */
	private void updateDescribeView() {
		if (mProductDetailData != null) {
			TextView des = (TextView) findViewById(R.id.des);
			// gjj holds markup, which Html.fromHtml turns into styled text for the description.
			des.setText(Html.fromHtml(mProductDetailData.getGjj()));
		}

	}

	/**
	 * 添加到购物车
	 */
	private void requestAddCart() {
		// The cart may hold items of only one store. The loop takes the first cart row whose store
		// id gssmd is nonzero. A product from a different store is refused: for example, cart
		// store 5 and product store 7 give the toast and return. A product store of 0, or a cart
		// with no nonzero store, passes.
		List<CartList.Cart> mCartList = DBAdapter.getInstance().selectCart();
		if (mCartList.size() != 0) {

			int cartStoreId = 0;
			for (CartList.Cart cart : mCartList) {
				if (cart.getGssmd() != 0) {
					cartStoreId = cart.getGssmd();
					break;
				}
			}

			if (cartStoreId != 0 && mProductDetailData.getGssmd() != 0
					&& mProductDetailData.getGssmd() != cartStoreId) {
				ToolUtil.Toast(ProductDetailActivity.this,
						"添加失败,请添加与购物车里同一门店的水果！");
				return;
			}
			clickedId = R.id.addToCart;
			showNumDialog();
		} else {
			clickedId = R.id.addToCart;
			showNumDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBack();
			break;
		case R.id.collect:
			// Favouriting and buying require login, while adding to the cart does not.
			if (!isLogin()) {
				showLoginHintDialog();
			} else {
				addCollect();
			}
			break;
		case R.id.share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.shop.example/");
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			break;
		case R.id.addToCart:
			// add-to-cart and buy need the product, which is null until its details have come
			if (mProductDetailData != null) {
				requestAddCart();
			}
			break;
		case R.id.buy: // 立即购买

			if (!isLogin()) {
				showLoginHintDialog();
			} else if (mProductDetailData != null) {
				clickedId = R.id.buy;
				showNumDialog();
			}
			break;

		case R.id.tryEat: // 马上试吃
			// The product is passed as it stands, whether or not its details have arrived.
			if (isLogin()) {
				SubmitForetasteActivity.launcher(ProductDetailActivity.this,
						mProductDetailData);
			} else {
				showLoginHintDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏
	 */
	private void addCollect() {

		RequestParams params = new RequestParams();
		params.put("SingID", "2073");
		params.put("UID", mUser.getUserid());
		params.put("GID", pid);

		// 加入等待加载页面
		ToolUtil.onWaitting(ProductDetailActivity.this);
		// 开始远程请求数据
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						ToolUtil.unWaitting();
						((ImageView) findViewById(R.id.collect))
								.setImageResource(R.drawable.ic_collected);
						if (statusCode == 200) {
							Result result = Result.toFromJson(response);
							if (result.getSuccess() == 1) {
								ToolUtil.Toast(ProductDetailActivity.this,
										"收藏成功");
								return;
							} else {
								ToolUtil.Toast(ProductDetailActivity.this,
										result.getMsg());
							}

						}
						// This is reached on a non-200 status or when success is not 1. Those
						// cases also show "收藏失败", right after the server's own message in the
						// second case. The return above skips it on real success.
						onFailure(statusCode, headers, response, null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToolUtil.unWaitting();
						ToolUtil.Toast(ProductDetailActivity.this, "收藏失败");
					}
				});
	}

	/**
	 * Builds a new dialog on every call, so numDialog always refers to the latest one. The OK
	 * handler uses clickedId to choose between inserting into the cart and opening the order
	 * confirmation.
	 */
	private void showNumDialog() {
		View dialogView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_number_dialog, null);
		final EditText etNum = (EditText) dialogView.findViewById(R.id.etNumber);

		((TextView) dialogView.findViewById(R.id.tvOK)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String numString = etNum.getText().toString().trim();

						if (StringUtil.isEmpty(numString)) {
							ToolUtil.Toast(ProductDetailActivity.this, "请输入数量！");
							return;
						} else {
							int num = Integer.parseInt(numString);
							if (num <= 0) {
								ToolUtil.Toast(ProductDetailActivity.this,
										"数量必须大于0！");
							} else {
								// Acting only while the dialog is showing means a second tap after
								// dismiss does nothing, so one confirmation is handled once.
								if (numDialog != null && numDialog.isShowing()) {
									numDialog.dismiss();
									// carts and totalPrice are used only by the buy branch.
									List<CartList.Cart> carts = new ArrayList<>();
									carts.add(CartList.Cart.fromProduct(
											mProductDetailData, num));
									// The total is gsprice times num, rounded by formatting with
									// doubleFormat and parsing the result back. For example,
									// "12.5" and 3 give 37.5 before formatting.
									double totalPrice = Double
											.parseDouble(doubleFormat
													.format(Double
															.parseDouble(mProductDetailData
																	.getGsprice())
															* num));

									if (clickedId == R.id.addToCart) {
										CartList.Cart cart = CartList.Cart
												.fromProduct(
														mProductDetailData, num);
										// Each confirmation inserts a row built from the product
										// and num. Whether it merges with an existing row depends
										// on DBAdapter.
										DBAdapter.getInstance()
												.insertCart(cart);
										ToolUtil.Toast(
												ProductDetailActivity.this,
												"添加成功！");

									} else if (clickedId == R.id.buy) {
										// 跳转到确认订单页面
										ConfimOrderAcitivity.launcher(
												ProductDetailActivity.this,
												carts, String
														.valueOf(totalPrice));
									}
									clickedId = 0;
								}
							}
						}
					}
				});
		((TextView) dialogView.findViewById(R.id.tvCancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (numDialog != null && numDialog.isShowing()) {
							numDialog.dismiss();
							clickedId = 0;
						}
					}
				});

		((ImageView) dialogView.findViewById(R.id.ivSubtract))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String numString = etNum.getText().toString().trim();

						if (StringUtil.isEmpty(numString)) {
							ToolUtil.Toast(ProductDetailActivity.this, "请输入数量！");
						} else {
							int num = Integer.parseInt(numString);
							// Decrement stops at 0, so "0" stays "0", and OK then rejects 0 with a
							// toast.
							if (num > 0) {
								num = num - 1;
							}
							etNum.setText(num + "");
						}
					}
				});

		((ImageView) dialogView.findViewById(R.id.ivAdd))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String numString = etNum.getText().toString().trim();
						if (StringUtil.isEmpty(numString)) {
							ToolUtil.Toast(ProductDetailActivity.this, "请输入数量！");
						} else {
							int num = Integer.parseInt(numString);
							// Increment has no upper bound.
							num = num + 1;
							etNum.setText(num + "");
						}
					}
				});

		// The dialog is created after the listeners are set up, but before any tap can reach them,
		// so numDialog is set when they run.
		numDialog = new Dialog(mActivity, R.style.hint_dialog_style);
		numDialog.setContentView(dialogView);
		numDialog.show();
	}

	/**
	 * type selects the title variant, "0" or "1". pid must be non-empty, or the activity shows a
	 * toast and finishes.
	 */
	public static void LauncherActivity(Context context, String type, String pid) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("titleType", type);
		intent.putExtra("pid", pid);
		context.startActivity(intent);
	}
}
