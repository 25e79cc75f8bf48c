package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.StoreAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Store;

/**
 * Nearby stores list. The request carries the cached location.
 */
public class StoresActivity extends SwipeLayoutActivity {

	// 定位
	private LocationClient mLocationClient;

	@Override
	protected String title() {
		return "附近门店";
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new StoreAdapter(this);
	}

	@Override
	protected void itemClick(SwipeLayoutActivity layoutActivity,
			AdapterView<?> parent, View view, int position, Object obj) {
		super.itemClick(layoutActivity, parent, view, position, obj);
		Store s = (Store) obj;
		RecommendActivity.LauncherActivity(this, s.getSID(), s.getSName());
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams rp = new RequestParams();
		rp.put("SingID", "2050");
		BDLocation bdLocation = BaseApplication.bdLocation;
		// Returns null while no fix is cached. The first non-null fix is stored app-wide and the
		// first page is requested again.
		if (bdLocation == null) {
			// 定位初始化; a client still waiting from an earlier call is stopped first
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
			mLocationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("gcj02");// 设置返回经纬度坐标类型
			option.setScanSpan(1000);// 设置发起定位请求的间隔
			option.setIsNeedAddress(true);// 设置需要地址信息
			mLocationClient.setLocOption(option);
			// 注册定位监听
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						mLocationClient.stop();
						BaseApplication.bdLocation = location;
						request(1);
					}
				}
			});
			mLocationClient.start();
			rp = null;
		} else {
			// Coordinates are gcj02, as set in the client options above.
			rp.put("lng", bdLocation.getLongitude());
			rp.put("lat", bdLocation.getLatitude());
		}
		return rp;
	}

	@Override
	protected void onDestroy() {
		// a client still waiting for its first fix would keep polling and hold this screen
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected DataList<Store> returnList(String resultJson) {
		return Store.StoreList.fromJson(resultJson);
	}

	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, StoresActivity.class);
		ctx.startActivity(itn);
	}
}
