/*
 * Lists the current user's saved addresses and lets the user add one, delete one or mark one as
 * default. Every action ends with a fresh load of the list. requestAddress fetches all addresses
 * into AddressAdapter, while delete and changeDefault send their request and reload on a reported
 * success. When opened for a result from ConfimOrderAcitivity or SubmitForetasteActivity, tapping
 * a row returns that Address to the caller instead. Results from AddAddressActivity arrive in
 * onActivityResult and also trigger a reload.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.adapter.AddressAdapter;
import com.xf.fruit.data.Address;
import com.xf.fruit.data.AddressList;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import java.io.Serializable;

import org.apache.http.Header;

public class AddressManageActivity extends BaseActivity {
    /**
     * Extra key under which a picked Address is handed back to the caller.
     */
    public static final String ADDRESSES = "address";
    private ListView mListView;
    private AddressAdapter mAdapter;
    private ApiHttpClient mHttpClient;
    /**
     * Hides the inherited mUser. It is set only after the first requestAddress call in onCreate,
     * so delete and changeDefault add uid only when it is present.
     */
    private User mUser;
    /**
     * Request code that AddAddressActivity.LauncherActivity launches with, matched again in
     * onActivityResult.
     */
    public static final int ADDADDRESS_RESULT = 1035;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        mHttpClient = ApiHttpClient.getInstance(this);
        ImageView mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mLeft.setImageResource(R.drawable.icon_back);
        ((TextView) findViewById(R.id.center)).setText("地址管理");
        findViewById(R.id.right).setVisibility(View.GONE);
        findViewById(R.id.rightIv).setVisibility(View.VISIBLE);
        findViewById(R.id.right1).setVisibility(View.GONE);
        ImageView mRight = (ImageView) findViewById(R.id.right2);
        mRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddAddressActivity.LauncherActivity(AddressManageActivity.this, null, "add");
            }
        });
        mRight.setImageResource(R.drawable.icon_add);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new AddressAdapter(this);
        mListView.setAdapter(mAdapter);
        // Row selection depends on the "class" extra. Only the two-argument LauncherActivity sets
        // it, to the caller's simple class name.
        if (ConfimOrderAcitivity.class.getSimpleName().equals(getIntent().getStringExtra("class"))
                || SubmitForetasteActivity.class.getSimpleName().equals(
                        getIntent().getStringExtra("class"))) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    // The adapter item is cast to Serializable so it can travel in the result
                    // Intent.
                    data.putExtra(ADDRESSES, (Serializable) mAdapter.getItem(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

        requestAddress();
        mUser = BaseApplication.getCurrentUser();
    }

    /**
     * Shows the waiting indicator and asks for the whole list. It replaces the adapter content
     * only when the reply parses, has a result list and success equals 1; otherwise the old list
     * stays.
     */
    private void requestAddress() {
        ToolUtil.onWaitting(this);
        User mUser = BaseApplication.getCurrentUser();
        RequestParams params = new RequestParams();
        params.put("SingID", "2028");
        params.put("UID", mUser.getUserid());
        // SHID is sent as "0" here rather than as a specific address id.
        params.put("SHID", "0");
        mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ToolUtil.unWaitting();
                if (statusCode == 200) {
                    AddressList addressList = AddressList.toFromJson(response);
                    if (addressList != null && addressList.getResult() != null
                            && 1 == addressList.getSuccess()) {
                        mAdapter.setList(addressList.getResult());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                ToolUtil.Toast(AddressManageActivity.this, "请求数据失败！");
                ToolUtil.unWaitting();
            }
        });
    }

    public static void LauncherActivity(Context context) {
        Intent intent = new Intent(context, AddressManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result and tags the intent with the caller's class name, which onCreate
     * checks to enable row selection.
     */
    public static void LauncherActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, AddressManageActivity.class);
        intent.putExtra("class", context.getClass().getSimpleName());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * On success the indicator stays up and requestAddress reloads the list, dismissing the
     * indicator when that load finishes. On a reported failure it is dismissed here.
     */
    public void delete(String shId) {
        ToolUtil.onWaitting(this);
        RequestParams params = new RequestParams();
        params.put("SingID", "2027");
        if (mUser != null) {
            params.put("uid", mUser.getUserid());
        }
        params.put("SHID", shId);
        mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) {
                    Address address = Address.toFromJson(response);
                    if (address == null || address.getSuccess() == 0) {
                        ToolUtil.unWaitting();
                        ToolUtil.Toast(AddressManageActivity.this, "删除失败");
                    } else {
                        requestAddress();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                ToolUtil.Toast(AddressManageActivity.this, "请求失败！");
                ToolUtil.unWaitting();
            }
        });
    }

    /**
     * Follows the same flow as delete, but the address id goes in "id" and the reply is read as a
     * Result.
     */
    public void changeDefault(String shId) {
        ToolUtil.onWaitting(this);
        RequestParams params = new RequestParams();
        params.put("SingID", "2026");
        if (mUser != null) {
            params.put("uid", mUser.getUserid());
        }
        params.put("id", shId);
        mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) {
                    Result result = Result.toFromJson(response);
                    if (result == null || result.getSuccess() == 0) {
                        ToolUtil.unWaitting();
                        ToolUtil.Toast(AddressManageActivity.this, "修改失败");
                    } else {
                        requestAddress();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                ToolUtil.Toast(AddressManageActivity.this, "请求失败！");
                ToolUtil.unWaitting();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADDADDRESS_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // A saved add or edit returns RESULT_OK; backing out of the form leaves the
                    // list as it was.
                    requestAddress();
                }
                break;

            default:
                break;
        }
    }
}
