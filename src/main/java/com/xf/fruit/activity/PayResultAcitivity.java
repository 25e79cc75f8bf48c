/*
 * Shows a payment-success screen for the order id, order number and amount passed as intent extras
 * by launcher. The back and OK buttons leave through onBack, while the detail button opens the
 * order detail for the same order id and closes this screen.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.util.StringUtil;

public class PayResultAcitivity extends BaseActivity implements View.OnClickListener {
	private String mOrderId;
	private String mOrderONO;
	private String money;
	
	private TextView tvOrderONO;
	
	private TextView tvTotalPrice;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(this);
		mLeft.setImageResource(R.drawable.icon_back);

		TextView mTxt = (TextView) findViewById(R.id.center);
		mTxt.setText("支付成功");
		
		findViewById(R.id.OK).setOnClickListener(this);
		findViewById(R.id.seeDetail).setOnClickListener(this);
		
		mOrderId = getIntent().getStringExtra("orderid");
		mOrderONO = getIntent().getStringExtra("orderONO");
		money = getIntent().getStringExtra("money");
		
		// If either the id or the order number is missing, the screen leaves at once and the two
		// text fields stay unset. The amount is not checked, so a missing money extra is
		// concatenated as the text "null".
		if (StringUtil.isEmpty(mOrderId) || StringUtil.isEmpty(mOrderONO)) {
			onBack();
		} else {
			tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
			tvOrderONO = (TextView) findViewById(R.id.orderONO);
			
			tvTotalPrice.setText("支付金额" + money + "元");
			tvOrderONO.setText("您的订单号：" + mOrderONO);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
		case R.id.OK:
			onBack();
			break;
		case R.id.seeDetail:
			// Finishing here means going back from the detail screen skips this success page.
			OrderDetailActivity.LauncherActivity(this, mOrderId);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * These extra keys must match the ones read in onCreate, or the screen closes immediately.
	 */
	public static void launcher(Context ctx,String orderid, String orderONO, String money) {
		Intent itn = new Intent(ctx, PayResultAcitivity.class);
		itn.putExtra("orderid", orderid);
		itn.putExtra("orderONO", orderONO);
		itn.putExtra("money", money);
		ctx.startActivity(itn);
	}
}
