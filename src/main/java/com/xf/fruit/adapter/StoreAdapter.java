/*
 * Lists Store entries in item_stores rows showing name, address, distance text and a picture, and
 * recycles rows through a holder kept in the view tag. Each getView also attaches a new click
 * listener to the row's see text. Tapping it opens BaidActivity with the store's longitude,
 * latitude and name, or shows a toast when either coordinate is empty.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.R;
import com.xf.fruit.activity.BaidActivity;
import com.xf.fruit.data.Store;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

public class StoreAdapter extends ArrayListAdapter<Store> {

	public StoreAdapter(Activity context) {
		super(context);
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

		holder.setData(getItem(position));

		// The listener is replaced on every bind, so a recycled row always acts for its current
		// position and not for the one it showed before.
		holder.see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up again by the captured position when the click happens, so
				// the check uses the list contents at that time, not at bind time.
				if (!StringUtil.isEmpty(getItem(position).getLongitude()) && !StringUtil.isEmpty(getItem(position).getLatitude())) {
					BaidActivity.launcher(mContext, Double.parseDouble(getItem(position).getLongitude()), Double.parseDouble(getItem(position).getLatitude()), getItem(position).getSName());
				} else {
					ToolUtil.Toast(mContext, "查看地址失败！");
				}

			}

		});

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView distance;
		TextView road;
		TextView see;
		Button pay;
		Button cancel;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_stores, null);
			icon = (ImageView) v.findViewById(R.id.icon);
			name = (TextView) v.findViewById(R.id.name);
			distance = (TextView) v.findViewById(R.id.distance);
			road = (TextView) v.findViewById(R.id.road);
			see = (TextView) v.findViewById(R.id.see1);
			v.setTag(this);
			return v;
		}

		public void setData(Store data) {
			if (data != null) {
				name.setText(data.getSName());

				road.setText(data.getSaddress());
				distance.setText(data.getDistance());
				ImageLoader.getInstance().displayImage(data.getSZpic(), icon);
			}

		}

	}

}
