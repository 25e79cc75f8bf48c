/*
 * Lets the user top up a balance. A text watcher keeps the amount to at most two decimals, and a
 * radio group sets payType. The OK button runs orderRequest, which checks both values, asks the
 * server for an order and, on success, stores the returned order number in mOrderONO and calls
 * pay(). pay() dispatches on payType; only the Alipay route starts a payment, and it reuses the
 * normalized money and mOrderONO, so the order request must finish first. The title bar's
 * right-hand text opens the top-up history screen.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.R;
import com.xf.fruit.alipay.AlixPay;
import com.xf.fruit.data.Result;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class ChargeAcitivity extends BaseActivity {
	/**
	 * Maximum number of digits the amount text watcher keeps after the decimal point.
	 */
	private static final int DECIMAL_DIGITS = 2;//小数点后的位数

	private EditText etMoney;
	/**
	 * Normalized amount string set by orderRequest and reused by ZFBPay for the payment amount and
	 * descriptions.
	 */
	private String money;
	/** 充值方式，1=支付宝，2=银联 */
	private String payType;
	/** 支付宝回调地址 */
	private String zfbCallBack = "http://shop.example/alipayCz.aspx";

	/**
	 * Order number taken from getRetVal of a successful order response; pay must not run before it
	 * is set.
	 */
	private String mOrderONO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onBack();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		((TextView) findViewById(R.id.center)).setText("充值");
		TextView right = (TextView) findViewById(R.id.right);
		right.setText("记录");
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ChargeHistoryActivity.launcher(ChargeAcitivity.this);
			}
		});
		
		((RadioGroup) findViewById(R.id.ff))
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Only the two radio IDs set payType, so until one is checked payType stays null and
			// orderRequest refuses to send.
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.alipay:
					payType = "1";
					break;
				case R.id.unionpay:
					payType = "2";
					break;

				default:
					break;
				}
			}
		});
		
		findViewById(R.id.btnOK).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						orderRequest();
					}
				});
		
		etMoney = (EditText) findViewById(R.id.etMoney);
		// Calling setText inside onTextChanged fires this watcher again, so each branch rewrites
		// the text into a form that the rerun leaves unchanged.
		etMoney.addTextChangedListener( new TextWatcher(){  
            @Override  
            public void onTextChanged(  
                    CharSequence s,  
                    int start,  
                    int before,  
                    int count) {  
                if (s.toString().contains(".")) {  
                    // Digits after the point are length - 1 - index of the point; for "3.456" that
                    // is 5-1-1=3 > 2, so the text is cut to "3.45" and the cursor moved to the
                    // end.
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {  
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);  
                        etMoney.setText(s);  
                        etMoney.setSelection(s.length());  
                    }  
                }  
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {  
                    s = "0" + s;  
                    etMoney.setText(s);  
                    etMoney.setSelection(2);  
                }  
  
                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" passes.
                if (s.toString().startsWith("0")  
                        && s.toString().trim().length() > 1) {  
                    if (!s.toString().substring(1, 2).equals(".")) {  
                        etMoney.setText(s.subSequence(0, 1));  
                        etMoney.setSelection(1);  
                        return;  
                    }  
                }  
            }  
  
            @Override  
            public void beforeTextChanged(  
                    CharSequence s,  
                    int start,  
                    int count,  
                    int after) {  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        });
	}
	
	/**
     * 新增订单
     * */
	private void orderRequest(){
		money = etMoney.getText().toString();
		if(StringUtil.isEmpty(money)){
			ToolUtil.Toast(this, "请输入金额！");
			return;
		} else {
			// Round-tripping through Double normalizes the text, e.g. "12" becomes "12.0" and "0."
			// becomes "0.0"; this normalized string is what the request and the later payment use.
			money = String.valueOf(Double.parseDouble(money));
		}
		if(StringUtil.isEmpty(payType)){
			ToolUtil.Toast(this, "请选择充值方式");
			return;
		}
		// The request carries the amount as BJE, the user ID from mUser, a note built from the
		// amount, payType as Bcztype and an empty Bczzh.
		RequestParams mParams=new RequestParams();
		mParams.put("SingID", "2005");
		mParams.put("BJE",money);
		mParams.put("UID", mUser.getUserid());
		mParams.put("Btype", "1");
		//充值
		mParams.put("Bmark", "充值"+money+"元"); 
		//支付方式
		mParams.put("Bcztype", payType); 
		mParams.put("Bczzh", ""); 
		ApiHttpClient.getInstance(this).get(
				Host.HOST, mParams, new TextHttpResponseHandler(){
				@Override
				public void onSuccess(int status, Header[] arg1, String mString) {
					ToolUtil.unWaitting();
					if(status==HttpStatus.SC_OK){
						Result result=Result.toFromJson(mString);
						// A missing result or any success value other than 1 counts as failure;
						// only success == 1 stores the order number and starts payment.
						if(result==null||1!=result.getSuccess()){
							ToolUtil.Toast(mActivity, "充值失败！");
						}else{
							mOrderONO = result.getRetVal();
							pay();
						}
					}else{
						ToolUtil.Toast(mActivity, "充值失败！");
						}
				}
				@Override
				public void onFailure(int status, Header[] arg1, String arg2,
						Throwable arg3) {
					ToolUtil.unWaitting();	
					ToolUtil.Toast(mActivity, "充值失败！");
				}	
		});
	
	}
	/**
	 * Routes by payType; "2" only shows an unsupported notice, so only "1" reaches a real payment.
	 */
	private void pay() {
		if ("1".equals(payType)) {
			ZFBPay();
		} else if ("2".equals(payType)) {
			ToolUtil.Toast(this, "暂不支持此充值方式");
		} else if ("3".equals(payType)) {
			ToolUtil.Toast(this, "暂不支持此充值方式");
		}
	}

	/**
	 * Builds the Alipay request from mOrderONO, money and the callback address, then starts it.
	 */
	private void ZFBPay() {
		AlixPay mAlixPay = new AlixPay(this, mOrderONO, money, "购买水果","购买"
				+ money + "元水果", zfbCallBack);
		mAlixPay.pay();
		mAlixPay.setPayHandler(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Starts the screen with a plain intent; no extras are needed.
	 */
	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, ChargeAcitivity.class);
		ctx.startActivity(itn);
	}
}
