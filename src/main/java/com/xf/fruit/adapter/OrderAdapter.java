/*
 * Lists orders and lets unpaid ones be paid or closed. Each row shows the order number, title,
 * image, unit price, count, amount and order date. An Ozt of "0" shows a pay button that opens
 * PayAcitivity and turns the close button into a close-order action. closeOrder sends a GET to
 * Host.HOST for the current user and order, with a wait indicator until the reply. On success it
 * removes the order from the list and redraws it.
 */
package com.xf.fruit.adapter;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.activity.PayAcitivity;
import com.xf.fruit.data.Order;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class OrderAdapter extends	ArrayListAdapter<Order> {

	public OrderAdapter(Activity context) { super(context); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
			convertView = holder.newView();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(getItem(position));
		return convertView;
	}

	class ViewHolder{

        TextView orderid;
        TextView name;
        TextView price;
        TextView num;
        TextView money;
        TextView time;
        Button pay;
        Button close;
        ImageView icon;

        public View newView(){
            View v = mInflater.inflate(R.layout.item_order, null);
            orderid = (TextView)v.findViewById(R.id.orderid);
            icon = (ImageView)v.findViewById(R.id.icon);
            name = (TextView)v.findViewById(R.id.name);
            price = (TextView)v.findViewById(R.id.price);
            num = (TextView)v.findViewById(R.id.num);
            money = (TextView)v.findViewById(R.id.money);
            time = (TextView)v.findViewById(R.id.time);
            close = (Button)v.findViewById(R.id.close);
            pay = (Button)v.findViewById(R.id.pay);
            v.setTag(this);
            return v;
        }

        public void setData(final Order data)
        {
            if(data != null){
                // Only status "0" gets the pay and close actions. Every other status puts its text
                // on the close button, clears that button's listener and hides pay, so a recycled
                // row drops actions bound to an earlier order.
                if("0".equals(data.getOzt())){
                    pay.setVisibility(View.VISIBLE);
                    close.setText("关闭订单");
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The amount is parsed and turned back into a String, so "25" is
                            // passed as "25.0".
                            PayAcitivity.launcher(mContext,
                                                  data.getOID(),
                                                  data.getONO(),
                                                  String.valueOf(Double.parseDouble(data.getOAmount())));
                        }
                    });
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOrder(data);
                        }
                    });
                }else
                {
                    close.setText(data.getOztTxt());
                    close.setOnClickListener(null);
                    pay.setVisibility(View.GONE);
                }
                 // The fields below are set for every non-null order, whatever its status.
                 orderid.setText("订单号："+data.getONO());
                    name.setText( data.getGtitle());
                    ImageLoader.getInstance().displayImage(data.getGzpic(),icon);
                    price.setText( "价格："+"￥"+ data.getOMcsje());
                    num.setText("数量："+ data.getOMcssl());
                    money.setText("￥"+data.getOAmount());
                    time.setText( data.getOxdrq());
            }
        }

        private void closeOrder(final Order data){
            // Without a signed-in user or an order, no request is sent and no wait indicator
            // appears.
            User user = BaseApplication.getCurrentUser();
            if(user == null || data == null)
                return;
            RequestParams params = new RequestParams();
            // The query holds fixed SingID and flag values, the user id and the order id.
            params.put("SingID", "2021");
            params.put("UID", user.getUserid());
            params.put("flag", "4");
            params.put("OID", data.getOID());
            ToolUtil.onWaitting(mContext);
            ApiHttpClient.getInstance(mContext).get(Host.HOST, params,new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ToolUtil.unWaitting();
                    // Only HTTP 200 with a success field of 1 counts as closed. Anything else
                    // falls through to onFailure with a null throwable, which hides the indicator
                    // and shows the failure toast.
                    if(statusCode==200){
                        Result result = Result.toFromJson(responseString);
                        if(result.getSuccess()==1){
                            ToolUtil.Toast(mContext, "订单已关闭〜〜");
                            if(mList!=null){
                                // The same Order object bound to this row is removed; mList is
                                // checked for null first.
                                mList.remove(data);
                                notifyDataSetChanged();
                            }
                            return ;
                        }
                    }
                   onFailure(statusCode,headers,responseString,null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToolUtil.unWaitting();
                    ToolUtil.Toast(mContext, "关闭订单失败〜〜");
                }
            });
        }
    }
}
