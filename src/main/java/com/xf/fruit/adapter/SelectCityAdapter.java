/*
 * Binds province, city or district names, one level per adapter. isLast is fixed at construction
 * and applied once to each inflated row, since every row of one adapter has the same arrow state.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.CityList;

import java.util.ArrayList;

/**
 * Province, city or district rows. Rows of the last level (isLast) have no "next" arrow.
 */
public class SelectCityAdapter extends ArrayListAdapter<CityList.City> {
	private boolean isLast;

	public SelectCityAdapter(Activity context, boolean isLast) {
		super(context);
		this.isLast = isLast;
	}

	/**
	 * Same as setList: the list is kept as it is, not copied.
	 */
	public void setAddressList(ArrayList<CityList.City> list) {
		setList(list);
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
		View derRight;

		public View newView() {
			View v = mInflater.inflate(R.layout.layout_selectcity_item, null);
			name = (TextView) v.findViewById(R.id.name);
			derRight = v.findViewById(R.id.der_right);
			// Set at inflation rather than in setData, because isLast never changes for this
			// adapter.
			derRight.setVisibility(isLast ? View.GONE : View.VISIBLE);
			v.setTag(this);
			return v;
		}

		public void setData(CityList.City data) {
			if (data != null) {
				name.setText(data.getCityName());
			}
		}
	}
}
