/*
 * Shows one delivery-area text for the id passed in the launching Intent. launcher puts the id
 * under "id", and onCreate reads it, wires the back button and header, then calls text() to fetch
 * the record. text() sends a GET with SingID, pid and, when a user is logged in, UID. On success
 * the first Delivery's name fills the centre title and its body fills mTxt. Any other outcome goes
 * through onFailure, which hides the wait dialog, shows a toast and finishes the activity.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Delivery;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

/**
 * 送货区域
 */
public class DeliveryActivity extends BaseActivity {
    private TextView mTxt;
    private String pid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        pid = getIntent().getStringExtra("id");
        // Without an id there is nothing to request, so the screen closes before any view is
        // wired; the return keeps the rest of onCreate from running.
        if(StringUtil.isEmpty(pid)){
            ToolUtil.Toast(this,"获取数据失败！");
            onBack();
            return;
        }
        ImageView mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        mLeft.setImageResource(R.drawable.icon_back);
        findViewById(R.id.icon).setVisibility(View.GONE);
        mTxt = (TextView) findViewById(R.id.txt);
        text();
    }

    private void text() {
        RequestParams params = new RequestParams();
        // mUser is inherited; when it is null the UID parameter is left out and the request still
        // carries SingID and pid.
        if(mUser != null) {
            params.put("UID", mUser.getUserid());
        }
        params.put("SingID", "2083");
        params.put("pid",pid);
        // The wait dialog opened here is closed first thing in both callbacks.
        ToolUtil.onWaitting(this);
        ApiHttpClient client = ApiHttpClient
                .getInstance(this);
        client.get(Host.HOST,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        ToolUtil.unWaitting();
                        ToolUtil.Toast(DeliveryActivity.this,"请求失败");
                        DeliveryActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        ToolUtil.unWaitting();
                        Log.i("TAG", "URI:" + getRequestURI().toString() + "\n" + response);
                        if (statusCode == 200) {
                            DataList<Delivery> result = Delivery.DeliveryList.fromJson(response);
                            // Only the first entry of the result list is shown, even when several
                            // come back.
                            if (result != null && result.getSuccess() == 1 && result.getResult().size() > 0) {
                                Delivery delivery = result.getResult().get(0);
                                mTxt.setText(delivery.getPNr());
                                TextView textView = (TextView) DeliveryActivity.this.findViewById(R.id.center);
                                textView.setText(delivery.getPName());
                                return;
                            }
                        }
                        // Routing here makes a non-200 status, an unparsable body, a success flag
                        // other than 1 or an empty list all end like a network error: dialog
                        // hidden, "请求失败" toast, activity finished. The throwable is null in this
                        // path.
                        onFailure(statusCode, headers, response, null);
                    }

                });
    }
    /**
     * The id must be non-empty; otherwise onCreate shows a toast and closes at once.
     */
    public static void launcher(Context ctx,String pid) {
        Intent itn = new Intent(ctx, DeliveryActivity.class);
        itn.putExtra("id", pid);
        ctx.startActivity(itn);
    }
}
