/*
 * Binds calendar cells, showing each Sign's name and highlighting the signed ones. Each row saves
 * the layout's text colour when it is inflated. A recycled cell that showed a signed day can then
 * return to that colour when it shows an unsigned one.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Sign;

/**
 * Calendar cells (weekday heads, blanks, then the days); days marked signed by
 * Sign.SignList.dataSwitch get the signed background and colour.
 */
public class SignAdapter extends ArrayListAdapter<Sign> {

	public SignAdapter(Activity context) {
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
		TextView name;
		ColorStateList normalColor;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_sign, null);
			name = (TextView) v.findViewById(R.id.name);
			// Read before any signed colour is applied, so this is the layout's own colour.
			normalColor = name.getTextColors();
			v.setTag(this);
			return v;
		}

		public void setData(Sign data) {
			if (data != null) {
				name.setText(data.getName());
				// Cells are recycled, so both states are set every time.
				if (data.isSign()) {
					name.setBackgroundResource(R.drawable.calendar_sign_bg);
					name.setTextColor(mContext.getResources().getColor(R.color.sign_color));
				} else {
					// A resource id of 0 removes the background.
					name.setBackgroundResource(0);
					name.setTextColor(normalColor);
				}
			}
		}
	}
}
