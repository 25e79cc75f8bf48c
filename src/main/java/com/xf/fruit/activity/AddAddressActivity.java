/*
 * Form screen that creates a new delivery address or edits an existing one, then reports the
 * outcome to its caller. LauncherActivity passes an Address and a "flag" of "add" or "change".
 * onCreate wires the views, and updateView pre-fills them from that Address. The city line comes
 * back from ProvinceActivity through onActivityResult. The save button runs request, which checks
 * the fields and sends one GET to Host.HOST; on a reported success the activity sets RESULT_OK and
 * finishes.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.Address;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class AddAddressActivity extends BaseActivity {

    /**
     * onActivityResult only accepts a picked city from a result that carries this request code.
     */
    public static final int PROVINCE_REQUEST_CODE = 105;
    private Address mAddress;
    private TextView tvSave, tvCity;
    private CheckBox addCheckBox;
    private EditText etName, etAddress, etContact, etType;
    /**
     * flag decides whether request sends the add or the change call; cityName holds the last
     * picked city text.
     */
    private String flag, cityName;
    /**
     * Kept in step with the checkbox by its listener and sent as SHmr "1" or "0" in request.
     */
    private boolean isDefault = false;// 默认是非默认地址
    private ApiHttpClient mHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        mHttpClient = ApiHttpClient.getInstance(this);
        mAddress = (Address) (getIntent().getSerializableExtra("address"));
        flag = getIntent().getStringExtra("flag");
        // An edit with no address stops setup here, before any view or listener is bound, so the
        // screen stays empty.
        if ("change".equals(flag) && (mAddress == null)) {
            return;
        }

        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        ((TextView) findViewById(R.id.center)).setText("新建地址");

        etName = (EditText) findViewById(R.id.etName);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker's answer arrives in onActivityResult and replaces the city text.
                ProvinceActivity.LauncherActivity(AddAddressActivity.this);
            }
        });
        etAddress = (EditText) findViewById(R.id.etAddress);
        etContact = (EditText) findViewById(R.id.etContact);
        etType = (EditText) findViewById(R.id.etType);
        addCheckBox = (CheckBox) findViewById(R.id.addCheckBox);
        addCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                AddAddressActivity.this.isDefault = isChecked;
            }
        });
        tvSave = (TextView) findViewById(R.id.save);
        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                request();
            }
        });
        updateView();
    }

    /**
     * Requires name, city, street and contact, while the type field may be empty. A flag other
     * than "add" or "change" sends nothing.
     */
    private void request() {
        String name = etName.getText().toString();
        String city = tvCity.getText().toString();
        String address = etAddress.getText().toString();
        String contact = etContact.getText().toString();
        String type = etType.getText().toString();
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(city)
                || StringUtil.isEmpty(address) || StringUtil.isEmpty(contact)) {
            ToolUtil.Toast(this, "请将信息填写完整！");
        } else {
            // The city text must hold three space-separated parts, as updateView and the picker
            // write it. For example "A B C" gives SHProvince A, SHCity B and SHCounty C.
            String[] citys = city.split(" ");
            // Depends on BaseApplication having a current user, whose id is sent as UID.
            User mUser = BaseApplication.getCurrentUser();
            RequestParams params = new RequestParams();
            params.put("UID", mUser.getUserid());
            params.put("SHProvince", citys[0]);
            params.put("SHCity", citys[1]);
            params.put("SHCounty", citys[2]);
            params.put("SHStreet", address);
            params.put("SHadd", type);
            params.put("SHcode", "");
            params.put("SHUName", name);
            params.put("SHtel", contact);
            params.put("SHmobile", "");
            if (isDefault) {
                params.put("SHmr", "1");
            } else {
                params.put("SHmr", "0");
            }
            // Add and change send the same fields and differ only in SingID. Change also sends
            // SHID so the server knows which address to replace.
            if ("add".equals(flag)) {
                params.put("SingID", "2023");
                mHttpClient.get(Host.HOST, params,
                        new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String response) {
                                ToolUtil.unWaitting();
                                // Only a 200 reply is parsed. The body reports the real outcome in
                                // a success field, where 0 means failure.
                                if (statusCode == 200) {
                                    // The add reply is parsed as an Address and the change reply
                                    // as a Result; only getSuccess is used from either.
                                    Address address = Address
                                            .toFromJson(response);
                                    if (address == null
                                            || address.getSuccess() == 0) {
                                        ToolUtil.Toast(AddAddressActivity.this,
                                                "添加失败");
                                    } else {
                                        ToolUtil.Toast(AddAddressActivity.this,
                                                "添加成功");
                                        // RESULT_OK tells the launching screen to reload its list.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                ToolUtil.Toast(AddAddressActivity.this, "添加失败");
                                ToolUtil.unWaitting();
                            }
                        });
            } else if ("change".equals(flag)) {
                params.put("SingID", "2024");
                params.put("SHID", mAddress.getSHID());
                mHttpClient.get(Host.HOST, params,
                        new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String response) {
                                ToolUtil.unWaitting();
                                if (statusCode == 200) {
                                    Result result = Result.toFromJson(response);
                                    if (result == null
                                            || result.getSuccess() == 0) {
                                        ToolUtil.Toast(AddAddressActivity.this,
                                                "修改失败");
                                    } else {
                                        ToolUtil.Toast(AddAddressActivity.this,
                                                "修改成功");
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                ToolUtil.Toast(AddAddressActivity.this, "修改失败");
                                ToolUtil.unWaitting();
                            }
                        });
            }
        }
    }

    /**
     * Pre-fills the form in edit mode; with no address the fields stay empty.
     */
    private void updateView() {
        if (mAddress != null) {
            etName.setText(mAddress.getSHUName());
            // Joined with single spaces so request can split it back into three parts.
            tvCity.setText(mAddress.getSHProvince() + " " + mAddress.getSHCity() + " "
                    + mAddress.getSHCounty());
            etAddress.setText(mAddress.getSHStreet());
            etContact.setText(mAddress.getSHtel());
            etType.setText(mAddress.getSHadd());
            // setChecked fires the listener set in onCreate, so isDefault also follows the saved
            // SHmr value.
            if ("1".equals(mAddress.getSHmr())) {
                addCheckBox.setChecked(true);
            } else {
                addCheckBox.setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PROVINCE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its display text under "city", expected in the same
                    // three-part form.
                    cityName = data.getStringExtra("city");
                    tvCity.setText(cityName);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts the form for a result using AddressManageActivity.ADDADDRESS_RESULT, so that screen
     * refreshes after a save. Callers pass a null address with "add" and an Address with "change".
     */
    public static void LauncherActivity(Activity activity, Address address, String flag) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, AddressManageActivity.ADDADDRESS_RESULT);
    }
}
