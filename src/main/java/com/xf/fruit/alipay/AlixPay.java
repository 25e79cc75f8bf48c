/*
 * Builds an Alipay order string from the constructor's order id, amount, subject, body and notify
 * URL, plus the fixed fields added in getOrderInfo. It signs that string with the merchant private
 * key and hands it to the Alipay SDK's PayTask on a new thread. The SDK result comes back to
 * mHandler as an SDK_PAY_FLAG message. mHandler reads the status code and shows a toast. If a
 * caller has set payHandler, it also sends that handler 1 for success or 0 for any other code.
 */
package com.xf.fruit.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.xf.fruit.util.ToolUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlixPay {
	public Handler getPayHandler() {
		return payHandler;
	}

	public void setPayHandler(Handler payHandler) {
		this.payHandler = payHandler;
	}

	/**
	 * Read only when the payment result arrives, so it can be set after pay() is called but must
	 * be set before the SDK returns.
	 */
	private Handler payHandler = null;
	private PayOrder mOrder;
	private String orderId;
	private String money = "";
	private String subject = "";
	private String body = "";
	private Activity mActivity;
	private String mCallback;

	public AlixPay(Activity activity, String orderid, String money, String subject, String body, String callback) {
		mActivity = activity;
		this.orderId = orderid;
		this.money = money;
		this.subject = subject;
		this.body = body;
		mCallback = callback;
	}

	private ProgressDialog mProgress = null;

	/**
	 * 支付宝支付业务
	 */
	public void pay() {
		/**
		 * 需要签名的订单信息
		 */
		String orderInfo = getOrderInfo();
		String sign = sign(orderInfo);
		
		try {
			// The signature is URL-encoded before it is joined into payInfo; if the encoding
			// fails, the raw signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Result has the form orderInfo&sign="..."&sign_type="RSA"; the signature covers only
		// orderInfo, not the sign fields appended after it.
		String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&" + getSignType();
		
		final String info = payInfo;
		// The SDK call runs on its own thread, and its result goes back through mHandler instead
		// of touching the UI from that thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口
				String result = alipay.pay(info);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs AlixPay, so
	 * constructing on the main thread lets these toasts run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToolUtil.Toast(mActivity, "支付成功");
					if (payHandler != null) {
						payHandler.sendEmptyMessage(1);
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (resultStatus.equals("4000")) {
						ToolUtil.Toast(mActivity, "订单支付失败");
					} else if (resultStatus.equals("6002")) {
						ToolUtil.Toast(mActivity, "网络连接出错");
					}

					if (payHandler != null) {
						payHandler.sendEmptyMessage(0);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * get the sign type we use.
	 * 
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	String getOrderInfo() {

		// Every value is wrapped in double quotes and the pairs are joined with &, the same format
		// pay() uses when it appends sign and sign_type.
		String strOrderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";
		strOrderInfo += "&seller_id=" + "\"" + PartnerConfig.SELLER + "\"";
		strOrderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
		strOrderInfo += "&subject=" + "\"" + subject+"\"";
		strOrderInfo += "&body=" + "\"" + body + "\"";
		strOrderInfo += "&total_fee=" + "\"" + money + "\"";
		strOrderInfo += "&notify_url=" + "\"" + mCallback + "\"";

		// 接口名称， 固定值
		strOrderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		strOrderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		strOrderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		strOrderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		strOrderInfo += "&return_url=\"m.alipay.com\"";

		return strOrderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 */
	String sign(String content) {
		return SignUtils.sign(content, PartnerConfig.RSA_PRIVATE);
	}
}
