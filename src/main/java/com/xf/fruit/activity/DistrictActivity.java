/*
 * Lets the user pick a district under a city and hands the chosen name back to the caller.
 * LauncherActivity starts it for result with the parent id under "preid". onCreate stops at a
 * toast when that id is empty; otherwise init builds the list and requestDistrictListData fills
 * mCityList and the adapter. Tapping a row returns that row's city name under "city" with
 * RESULT_OK. A RESULT_OK coming back for SCHOOL_REQUEST_CODE is passed on unchanged to this
 * activity's own caller.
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

public class DistrictActivity extends BaseActivity {

    private ListView mListView = null;
    private SelectCityAdapter mAdapter = null;
    private ApiHttpClient mHttpClient;
    private String preId;
    private CityList mCityList;

    public static final int SCHOOL_REQUEST_CODE = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_address);
        mHttpClient = ApiHttpClient.getInstance(this);
        preId = getIntent().getStringExtra("preid");
        // With an empty preid the screen stays open with no list, adapter or listeners; only the
        // toast appears.
        if (StringUtil.isEmpty(preId)) {
            ToolUtil.Toast(this, "城市数据有误");
        } else {
            init();
        }
    }

    private void init() {
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DistrictActivity.this.onBack();
            }
        });
        ((TextView) findViewById(R.id.center)).setText("请选择地区");

        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new SelectCityAdapter(this, true);
        // The request is asynchronous. The adapter attached on the next line stays empty until
        // onSuccess hands it the result list.
        requestDistrictListData();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // mCityList is null until a response has parsed. Position i indexes the same list
                // given to the adapter, so a tapped row maps to its own City.
                if (mCityList != null) {
                    CityList.City city = mCityList.getResult().get(i);
                    Intent intent = new Intent();
                    intent.putExtra("city", city.getCityName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void requestDistrictListData() {
        RequestParams params = new RequestParams();
        params.put("SingID", "2043");
        params.put("cityid", preId);
        ToolUtil.onWaitting(this);
        mHttpClient.get(Host.HOST,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int errorNo, Header[] headers, String Errormeg, Throwable throwable) {
                        ToolUtil.Toast(mActivity, "请求数据失败！");
                        ToolUtil.unWaitting();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        ToolUtil.unWaitting();
                        // A non-200 status only hides the dialog; no toast is shown and the list
                        // stays empty.
                        if (statusCode == 200) {
                            // mCityList is stored before it is checked, so a response with success
                            // 0 still replaces it, but the adapter is left untouched.
                            mCityList = CityList.fromJson(response);
                            // A null parse and success 0 both count as a failed request. A
                            // successful response with a null or empty result list is reported as
                            // having no data instead.
                            if (mCityList == null || mCityList.getSuccess() == 0) {
                                ToolUtil.Toast(mActivity, "请求数据失败！");
                                return;
                            }
                            if (mCityList.getResult() == null || mCityList.getResult().size() == 0) {
                                ToolUtil.Toast(mActivity, "暂无数据！");
                            } else {
                                mAdapter.setAddressList(mCityList.getResult());
                            }
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SCHOOL_REQUEST_CODE is handled; other request codes and cancelled results are
        // ignored and the screen stays open.
        switch (requestCode){
            case SCHOOL_REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK){
                    // The returned Intent is forwarded as is, so whatever extras the child set
                    // reach this screen's caller.
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public static void LauncherActivity(Activity activity,String preId){
        Intent intent = new Intent(activity,DistrictActivity.class);
        intent.putExtra("preid",preId);
        // The request code is CityActivity.DISTRICT_REQUEST_CODE, which is the value the starting
        // activity receives in its onActivityResult.
        activity.startActivityForResult(intent,CityActivity.DISTRICT_REQUEST_CODE);
    }
}
