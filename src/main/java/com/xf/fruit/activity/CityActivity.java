/*
 * Lists the cities of the province whose ID arrives in the "preid" extra, fetched from the server
 * on start. Tapping a city remembers its name and opens DistrictActivity. When that screen returns
 * RESULT_OK, its "city" extra is prefixed with the city name and the intent is handed back as this
 * screen's result. The screen is started for result under ProvinceActivity.CITY_REQUEST_CODE, so
 * the chain ends with the province screen's caller.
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
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * <p>Description:选择城市</p>
 */
public class CityActivity extends BaseActivity {
	private String preId;
	private ListView mListView = null;
	private SelectCityAdapter mAdapter = null;
	private ApiHttpClient mHttpClient;
	private CityList mCityList;
	
	/**
	 * Request code under which DistrictActivity results are expected in onActivityResult.
	 */
	public static final int DISTRICT_REQUEST_CODE  = 0x67;
	
	/**
	 * Name of the last tapped city, kept until the district result comes back.
	 */
	private String cityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_address);
		mHttpClient = ApiHttpClient.getInstance(this);
		preId = getIntent().getStringExtra("preid");
		// Without a province ID, init is skipped, leaving the list empty and the back button
		// unbound.
		if(StringUtil.isEmpty(preId)){
			ToolUtil.Toast(this, "城市数据有误");
			return;
		}
		init();
	}
	
	private void init() {
		findViewById(R.id.left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack();
					}
				});
		((TextView) findViewById(R.id.center)).setText("请选择城市");
		
		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new SelectCityAdapter(this, false);
		requestData();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mCityList != null){
					// The position indexes mCityList.getResult() directly, which holds because the
					// adapter was filled with that same list.
					CityList.City city = mCityList.getResult().get(position);
					cityName = city.getCityName();
					DistrictActivity.LauncherActivity(CityActivity.this, city.getCityID());
				}
			}
		});
	}
	
	private void requestData(){
		RequestParams params = new RequestParams();
		params.put("SingID", "2042");
		params.put("provinceid", preId);
		ToolUtil.onWaitting(this);
		mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				ToolUtil.unWaitting();
				if(arg0 == HttpStatus.SC_OK){
					mCityList = CityList.fromJson(arg2);
					// A success flag of 0 is treated as failure; an empty result list only shows a
					// notice and leaves the adapter untouched.
					if (mCityList==null || mCityList.getSuccess()==0) {
						ToolUtil.Toast(mActivity, "请求数据失败！");
						return;
					} 
					if(mCityList.getResult() == null || mCityList.getResult().size() == 0){
						ToolUtil.Toast(mActivity, "暂无数据！");
					}else {
						mAdapter.setAddressList(mCityList.getResult());
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				ToolUtil.Toast(mActivity, "请求数据失败！");
				ToolUtil.unWaitting();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case DISTRICT_REQUEST_CODE:
			if(resultCode == RESULT_OK){
				// For example, city "A" and district extra "B" yield "A B"; all other extras in
				// data pass back unchanged.
				data.putExtra("city", cityName + " " + data.getStringExtra("city"));
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the city list for result with the province ID in "preid", under the province screen's
	 * request code so that screen can pick up the combined result.
	 */
	public static void LauncherActivity(Activity activity, String preId) {
		Intent intent = new Intent(activity, CityActivity.class);
		intent.putExtra("preid", preId);
		activity.startActivityForResult(intent, ProvinceActivity.CITY_REQUEST_CODE);
	}
}
