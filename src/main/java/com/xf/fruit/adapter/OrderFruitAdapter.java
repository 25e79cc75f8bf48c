/*
 * Binds the cart lines of the order being confirmed, with the shared view-holder pattern. Unlike
 * the order-detail rows, it shows the unit price rather than a line amount, and the quantity
 * without a unit.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.CartList;

/**
 * The lines of the order being confirmed: image, title, unit price and quantity.
 */
public class OrderFruitAdapter extends ArrayListAdapter<CartList.Cart> {

	public OrderFruitAdapter(Activity context) {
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
		// Bound on every call, so recycled rows show the current item.
		holder.setData(getItem(position));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView num;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_order_fruit, null);
			icon = (ImageView) v.findViewById(R.id.icon);
			name = (TextView) v.findViewById(R.id.name);
			price = (TextView) v.findViewById(R.id.price);
			num = (TextView) v.findViewById(R.id.num);
			v.setTag(this);
			return v;
		}

		public void setData(CartList.Cart data) {
			if (data != null) {
				name.setText(data.getGtitle());
				// Unit price only; no line total is computed here.
				price.setText("￥" + data.getGsprice());
				// For example, a quantity of 3 shows as x3.
				num.setText("x" + data.getOMcssl());
				mImageLoader.displayImage(data.getGzpic(), icon);
			}
		}
	}
}
