/*
 * Binds each delivery time slot's text from getSjd into a single TextView per row, reusing rows
 * through the view-holder tag.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Pstime;

/**
 * Delivery time slots.
 */
public class PstimeAdapter extends ArrayListAdapter<Pstime> {

	public PstimeAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.newView();
		} else {
			// Reused rows keep the holder that newView stored as their tag.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView time;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_pstime, null);
			time = (TextView) v.findViewById(R.id.time);
			v.setTag(this);
			return v;
		}

		public void setData(Pstime data) {
			if (data != null) {
				// The slot text is shown as given, with no formatting.
				time.setText(data.getSjd());
			}
		}
	}
}
