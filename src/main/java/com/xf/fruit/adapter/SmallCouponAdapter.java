/*
 * Shows coupons as item_small_coupon cells, each with its amount text, recycling rows through a
 * holder kept in the view tag. getView tells the holder whether the item is the last one. The
 * holder then gives the amount's parent container a right margin of margin10 pixels on the last
 * cell and zero on every other cell.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Coupon;

public class SmallCouponAdapter extends ArrayListAdapter<Coupon> {
	/**
	 * Pixel size of R.dimen.margin10, read once in the constructor.
	 */
	int margin10 = 0;

	public SmallCouponAdapter(Activity context) {
		super(context);
		margin10 = context.getResources().getDimensionPixelSize(R.dimen.margin10);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.newView();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setData(getItem(position), position == getCount() - 1);

		return convertView;
	}

	class ViewHolder {
		TextView money;
		Button ok;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_small_coupon, null);
			money = (TextView) v.findViewById(R.id.money);
			ok = (Button) v.findViewById(R.id.ok);
			v.setTag(this);
			return v;
		}

		public void setData(Coupon data, boolean last) {
			if (data != null) {
				money.setText(data.getCyhje());
				View quan = (View) money.getParent();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quan.getLayoutParams();
				// Both branches are needed because rows are recycled: a former last cell reused in
				// the middle of the list must have its margin reset to zero.
				if (last)
					params.rightMargin = margin10;
				else
					params.rightMargin = 0;
			}
		}
	}
}
