/*
 * Shows one shop location on a Baidu map with a marker, centred on the point, with the caller's
 * title in the header. launcher passes longitude, latitude and title as extras. If either
 * coordinate is missing, the screen shows a toast and closes. The MapView's lifecycle follows the
 * activity's own.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.xf.fruit.R;
import com.xf.fruit.util.ToolUtil;

public class BaidActivity extends BaseActivity {
    private MapView mMapView;
    private static final String LON = "lon";
    private static final String LAT = "lat";
    private static final String SDTITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidmap);
        ImageView mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mLeft.setImageResource(R.drawable.icon_back);
        ((TextView) findViewById(R.id.center)).setText(getIntent().getStringExtra(SDTITLE));

        mMapView = (MapView) findViewById(R.id.bmapView);
        // -1 is the fallback for an absent extra, so a coordinate of exactly -1 is also treated as
        // missing.
        double lon = getIntent().getDoubleExtra(LON, -1);
        double lat = getIntent().getDoubleExtra(LAT, -1);
        if (lon != -1 && lat != -1) {
            LatLng point = new LatLng(lat, lon);
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

            // 在地图上添加Marker，并显示
            mMapView.getMap().addOverlay(option);
            // Sets the map's own-location data to the same point as the marker.
            MyLocationData locData = new MyLocationData.Builder().direction(100)
                    .latitude(lat).longitude(lon).build();

            mMapView.getMap().setMyLocationData(locData);
            // Animates the camera to the point so the marker is in view.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            mMapView.getMap().animateMapStatus(u);
        } else {
            ToolUtil.Toast(this, "此店没有坐标");
            // mMapView is assigned before this check, so the onDestroy that follows this finish
            // still has a view to release.
            finish();
        }

    }

    /**
     * Each lifecycle step is passed on to the MapView, as the Baidu map SDK expects, so it can
     * pause, resume and free its rendering.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * The title shows in the header; lon and lat must not be -1, or the screen closes at once.
     */
    public static void launcher(Context ctx, double lon, double lat, String sdt) {
        Intent itn = new Intent(ctx, BaidActivity.class);
        itn.putExtra(LON, lon);
        itn.putExtra(LAT, lat);
        itn.putExtra(SDTITLE, sdt);
        ctx.startActivity(itn);
    }
}
