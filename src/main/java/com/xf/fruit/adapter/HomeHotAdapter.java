/*
 * Binds product rows with the shared view-holder pattern: the title, the price prefixed with ￥,
 * and the image loaded by ImageLoader from getGzpic.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Product;

/**
 * Home page hot products after the first three: image, title and price.
 */
public class HomeHotAdapter extends ArrayListAdapter<Product> {

	public HomeHotAdapter(Activity context) {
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
		// Every call binds the row again, so a recycled row shows the product at this position.
		holder.setData(getItem(position));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_home_hot, null);
			// This layout's image view has the id iv_homehot, unlike the icon id used by the other
			// item layouts.
			icon = (ImageView) v.findViewById(R.id.iv_homehot);
			name = (TextView) v.findViewById(R.id.name);
			price = (TextView) v.findViewById(R.id.price);
			v.setTag(this);
			return v;
		}

		public void setData(Product data) {
			if (data != null) {
				name.setText(data.getGtitle());
				price.setText("￥" + data.getGsprice());
				// Asynchronous; the row shows the image once ImageLoader has it.
				mImageLoader.displayImage(data.getGzpic(), icon);
			}
		}
	}
}
