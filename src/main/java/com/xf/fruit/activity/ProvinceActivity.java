/*
 * Lets the user pick a province and then a city, returning the combined name to the caller. The
 * province list loads from the server into mCityList. Tapping a row records that province's name
 * and opens CityActivity for its id. When that step answers RESULT_OK, its "city" extra is
 * prefixed with the province name and handed back through setResult before this activity finishes.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.adapter.SelectCityAdapter;
import com.xf.fruit.data.CityList;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class ProvinceActivity extends BaseActivity {
	/**
	 * Request code matched in onActivityResult for the city step.
	 */
	public static final int CITY_REQUEST_CODE = 0x66;

	private ListView mListView = null;
	private SelectCityAdapter mAdapter = null;
	private CityList mCityList;
	private ApiHttpClient mHttpClient;
	
	/**
	 * Name of the last tapped province, kept until the city answer arrives.
	 */
	private String cityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_address);
		mHttpClient = ApiHttpClient.getInstance(this);
		init();
	}

	private void init() {
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		((TextView) findViewById(R.id.center)).setText("请选择省份");

		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new SelectCityAdapter(this, false);

		// The answer arrives asynchronously and fills the adapter after setAdapter below has
		// attached it.
		requestData();

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps before the list has loaded are ignored. position indexes the result list
				// directly, the same list the adapter was given.
				if(mCityList != null){
					CityList.City city = mCityList.getResult().get(position);
					cityName = city.getCityName();
					CityActivity.LauncherActivity(ProvinceActivity.this, city.getCityID());
				}
			}
		});
	}

	/**
	 * 获取城市列表
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("SingID", "2041");

		ToolUtil.onWaitting(ProvinceActivity.this);
		mHttpClient.get(Host.HOST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {

						ToolUtil.unWaitting();

						if (statusCode == 200) {
							mCityList = CityList.fromJson(response);
							// A nonzero success flag with an empty result shows "暂无数据！"; a zero
							// flag or an unparsable body shows the failure toast.
							if (mCityList != null
									&& mCityList.getSuccess() != 0) {
								if (mCityList.getResult() != null
										&& mCityList.getResult().size() != 0) {
									mAdapter.setAddressList(mCityList
											.getResult());
								} else {
									ToolUtil.Toast(mActivity, "暂无数据！");
								}
							} else {
								ToolUtil.Toast(mActivity, "请求数据失败！");
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToolUtil.Toast(mActivity, "请求数据失败！");
						ToolUtil.unWaitting();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CITY_REQUEST_CODE:
			if(resultCode == Activity.RESULT_OK){
				// For example, province "A" with city extra "B" becomes "A B", sent back in the
				// same intent.
				data.putExtra("city", cityName + " " + data.getStringExtra("city"));
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	public static void LauncherActivity(Activity activity) {
		Intent intent = new Intent(activity, ProvinceActivity.class);
		// The final result reaches the caller under AddAddressActivity.PROVINCE_REQUEST_CODE.
		activity.startActivityForResult(intent, AddAddressActivity.PROVINCE_REQUEST_CODE);
	}

}
