/*
 * Shows balance records in item_integral rows, reusing holders stored in each row's tag. The dzuo
 * view is hidden once at inflation, so each row shows only the amount and the date.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.YuE;

public class YuEAdapter extends ArrayListAdapter<YuE> {

	public YuEAdapter(Activity context) {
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

		return convertView;
	}

	class ViewHolder {
		TextView jfen;
		TextView dzuo;
		TextView date;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_integral, null);
			jfen = (TextView) v.findViewById(R.id.jfen);
			dzuo = (TextView) v.findViewById(R.id.dzuo);
			dzuo.setVisibility(View.GONE);
			date = (TextView) v.findViewById(R.id.date);
			v.setTag(this);
			return v;
		}

		public void setData(YuE data) {
			if (data != null) {
				// The amount is parsed and printed again through Double, so "5" shows as "5.0" and
				// "12.50" as "12.5"; Double.parseDouble needs numeric text here.
				jfen.setText(String.valueOf(Double.parseDouble(data.getBJE())));
				date.setText(data.getBdate());
			}
		}
	}
}
