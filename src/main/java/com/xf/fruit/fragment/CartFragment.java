/*
 * Shows the cart rows stored in the local database as a pull-to-refresh list with a rounded total,
 * and starts checkout from them. requestData is the single reload path. It reads every row through
 * DBAdapter, recomputes the total, wraps each row in a MessageBean and hands the list to
 * CartAdapter, which also holds the total label. It runs on creation while the page is visible,
 * whenever the page becomes visible, on pull-to-refresh and after a delete confirmed in
 * showHintDialog.
 */
package com.xf.fruit.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.activity.BaseActivity;
import com.xf.fruit.activity.ConfimOrderAcitivity;
import com.xf.fruit.adapter.CartAdapter;
import com.xf.fruit.data.CartList;
import com.xf.fruit.data.MessageBean;
import com.xf.fruit.data.User;
import com.xf.fruit.db.DBAdapter;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;
import com.xf.fruit.widget.ListViewCompat;
import com.xf.fruit.widget.MySwipeRefreshLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartFragment extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private Activity mActivity;
	private List<CartList.Cart> mCartList;
	/**
	 * One MessageBean per cart row, in database order. requestData clears and refills this same
	 * instance, and onClick reads it back for checkout.
	 */
	private List<MessageBean> mMessageList = new ArrayList<MessageBean>();
	private View mRootView;
	private CartAdapter mCartAdapter;
	private MySwipeRefreshLayout mSwipeRefreshLayout;
	private Dialog hintDialog;
	private TextView tvTotalPrice;
	private int mCurrPage = 1;
	private User mUser;
	private ApiHttpClient mHttpClient;
	private ListViewCompat mListView;
	/**
	 * Sum of getOMcssl times price over all rows, rounded to two decimals. It is reset to zero at
	 * the start of each requestData.
	 */
	private double totalPrice = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mHttpClient = ApiHttpClient.getInstance(mActivity);
		mUser = BaseApplication.getCurrentUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_cart, null);
		mRootView.findViewById(R.id.left).setVisibility(View.GONE);
		((TextView) mRootView.findViewById(R.id.center)).setText("购物车");
		tvTotalPrice = ((TextView) mRootView.findViewById(R.id.totalPrice));
		mRootView.findViewById(R.id.clearing).setOnClickListener(this);

		mSwipeRefreshLayout = (MySwipeRefreshLayout) mRootView
				.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_red_dark,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_orange_light);

		mListView = (ListViewCompat) mRootView.findViewById(R.id.listview);
		// The adapter gets the total label and the list view along with this fragment. requestData
		// later pushes the computed total into it through setTotalPrice.
		mCartAdapter = new CartAdapter(mActivity, tvTotalPrice, mListView, this);
		mListView.setAdapter(mCartAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCartAdapter.itemClick(position);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// pull-to-refresh is only allowed while the list is at its top
				if (mListView.getChildCount() > 0
						&& mListView.getFirstVisiblePosition() == 0) {
					mSwipeRefreshLayout.isTop(true);
				} else
					mSwipeRefreshLayout.isTop(false);
			}
		});

		// requestData dismisses this wait indicator. It runs now only if the page is already
		// visible; otherwise setUserVisibleHint runs it once the page is shown and mRootView
		// exists.
		ToolUtil.onWaitting(mActivity);
		if (getUserVisibleHint()) {
			requestData();
		}
		return mRootView;
	}

	/**
	 * Reloads the cart each time the page becomes visible, so rows added elsewhere appear without
	 * a manual pull-to-refresh. Before its view exists, onCreateView loads it instead.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mRootView != null) {
			requestData();
		}
	}

	/**
	 * Rebuilds everything from the database. totalPrice is reset first so repeated calls do not
	 * accumulate. When selectCart returns null, the previous rows and total stay on screen. It ends
	 * the wait indicator that onCreateView shows.
	 */
	private void requestData() {
		ToolUtil.unWaitting();
		mSwipeRefreshLayout.setRefreshing(false);
		totalPrice = 0;
		mCartList = DBAdapter.getInstance().selectCart();
		if (mCartList != null) {
			for (CartList.Cart mCart : mCartList)
				totalPrice += mCart.getOMcssl()
						* Double.parseDouble(mCart.getGsprice());
			// Locale.US forces '.' as the decimal separator, so parseDouble can read the formatted
			// text back whatever the device locale. A sum like 8.2500000001 becomes "8.25" and
			// then 8.25.
			DecimalFormat doubleFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			totalPrice = Double.parseDouble(doubleFormat.format(totalPrice));
			// The double is concatenated directly, so trailing zeros are dropped: 8.5 shows as
			// "￥8.5", not "￥8.50".
			tvTotalPrice.setText("￥" + totalPrice);
			mCartAdapter.setTotalPrice(totalPrice);

			mMessageList.clear();
			for (CartList.Cart cart : mCartList) {
				MessageBean bean = new MessageBean();
				bean.cart = cart;
				mMessageList.add(bean);
			}
			mCartAdapter.setList(mMessageList);

			// INVISIBLE rather than GONE hides the checkout bar for an empty cart while it keeps
			// its layout space.
			if (mCartList.size() == 0)
				mRootView.findViewById(R.id.llClearing).setVisibility(
						View.INVISIBLE);
			else
				mRootView.findViewById(R.id.llClearing).setVisibility(
						View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearing:
			// The host activity must be a BaseActivity. Without a login, only the login hint
			// dialog is shown.
			if (((BaseActivity) getActivity()).isLogin()) {
				List<CartList.Cart> list = new ArrayList<CartList.Cart>();
				for (MessageBean data : mMessageList) {
					CartList.Cart bean = data.cart;
					list.add(bean);
				}
				// substring(1) drops the leading currency sign that requestData writes, so "￥8.25"
				// is passed on as "8.25".
				ConfimOrderAcitivity.launcher(getActivity(), list, tvTotalPrice
						.getText().toString().substring(1));
			} else
				((BaseActivity) getActivity()).showLoginHintDialog();
			break;
		}
	}

	/**
	 * Asks for confirmation before deleting the cart row identified by pos, which goes unchanged
	 * to DBAdapter.deleteCart. Each call builds a new dialog, and hintDialog keeps only the latest
	 * one.
	 */
	public void showHintDialog(final int pos) {
		View dialogView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_dialog_hint, null);
		TextView tv = (TextView) dialogView.findViewById(R.id.tvHintMessage);
		tv.setText("确定删除本条购物车信息吗？");
		tv = (TextView) dialogView.findViewById(R.id.tvOK);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (hintDialog != null && hintDialog.isShowing())
					hintDialog.dismiss();
				// The dialog is dismissed first. Then the row is deleted and requestData reloads
				// the list and total from the database.
				DBAdapter.getInstance().deleteCart(pos);
				requestData();
			}
		});

		hintDialog = new Dialog(mActivity, R.style.hint_dialog_style);
		hintDialog.setContentView(dialogView);
		hintDialog.show();
	}

	@Override
	public void onRefresh() {
		requestData();
	}

}
