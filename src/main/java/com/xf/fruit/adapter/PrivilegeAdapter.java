/*
 * Inflates the privilege item layout for each position but binds no data to it, so every cell
 * looks the same.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xf.fruit.R;
import com.xf.fruit.data.Privilege;

/**
 * The privilege grid of cart and product rows. Its callers give it no list, so it shows no cells.
 */
public class PrivilegeAdapter extends ArrayListAdapter<Privilege> {

	public PrivilegeAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is returned unchanged, since there is nothing to bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_privilege_item, null);
		}
		return convertView;
	}
}
