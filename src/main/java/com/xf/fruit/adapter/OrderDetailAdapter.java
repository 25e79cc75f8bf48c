/*
 * Binds the lines of one order with the shared view-holder pattern. It shows the amount from
 * getJe, the quantity followed directly by its unit, and the image from getGfpic.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.OrderFruit;

/**
 * The lines of one order: image, title, line amount and quantity with its unit.
 */
public class OrderDetailAdapter extends ArrayListAdapter<OrderFruit> {

	public OrderDetailAdapter(Activity context) {
		super(context);
	}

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

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView money;
		TextView num;

		public View newView() {
			View v = mInflater.inflate(R.layout.layout_orderdetail_product_item, null);
			icon = (ImageView) v.findViewById(R.id.icon);
			name = (TextView) v.findViewById(R.id.name);
			money = (TextView) v.findViewById(R.id.money);
			num = (TextView) v.findViewById(R.id.num);
			v.setTag(this);
			return v;
		}

		public void setData(OrderFruit data) {
			if (data != null) {
				name.setText(data.getGtitle());
				// getJe is shown as given; no multiplication is done here.
				money.setText("￥" + data.getJe());
				// Quantity and unit are joined with no space, so 2 and kg give x2kg.
				num.setText("x" + data.getOMcssl() + data.getOMdw());
				// Uses getGfpic, whereas the cart and home rows use getGzpic.
				mImageLoader.displayImage(data.getGfpic(), icon);
			}
		}
	}
}
