/*
 * Binds coupon rows with the shared view-holder pattern. Each text is built by putting a fixed
 * prefix or suffix around one of the coupon's fields.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Coupon;

/**
 * The user's coupons: amount, name, minimum order amount and end date.
 */
public class CouponAdapter extends ArrayListAdapter<Coupon> {

	public CouponAdapter(Activity context) {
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
		TextView money;
		TextView name;
		TextView scope;
		TextView date;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_coupon, null);
			money = (TextView) v.findViewById(R.id.money);
			name = (TextView) v.findViewById(R.id.name);
			scope = (TextView) v.findViewById(R.id.scope);
			date = (TextView) v.findViewById(R.id.date);
			v.setTag(this);
			return v;
		}

		public void setData(Coupon data) {
			if (data != null) {
				// For example, an amount of 10 shows as ￥10.
				money.setText("￥" + data.getCyhje());
				name.setText(data.getCTName());
				// For example, a minimum of 100 shows as 满100元可用.
				scope.setText("满" + data.getCmdsdx() + "元可用");
				// A null end date shows as the text null after the prefix, because string
				// concatenation turns null into "null".
				date.setText("有效期至：" + data.getCEdate());
			}
		}
	}
}
