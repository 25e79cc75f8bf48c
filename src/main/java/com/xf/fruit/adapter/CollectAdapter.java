/*
 * Binds favourite rows with the same view-holder pattern as the other adapters. A cancel tap goes
 * to the listener given at construction, together with this adapter and the row's current item, so
 * the listener can act on that item.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Collect;

/**
 * The user's favourites: image, title, date, and a cancel button that hands its row to the
 * listener.
 */
public class CollectAdapter extends ArrayListAdapter<Collect> {
	/**
	 * May be null, in which case cancel taps are ignored.
	 */
	private OnItemClickListener<Collect> listener;

	public CollectAdapter(Activity context, OnItemClickListener<Collect> listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.newView();
		} else {
			// Recycled rows reuse the holder stored as the tag by newView.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(getItem(position));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView date;
		Button cancel;

		public View newView() {
			// Inflated without a parent; the list view attaches the row.
			View v = mInflater.inflate(R.layout.item_collect, null);
			icon = (ImageView) v.findViewById(R.id.icon);
			name = (TextView) v.findViewById(R.id.name);
			date = (TextView) v.findViewById(R.id.date);
			cancel = (Button) v.findViewById(R.id.cancel);
			v.setTag(this);
			return v;
		}

		public void setData(final Collect data) {
			if (data != null) {
				name.setText(data.getGtitle());
				date.setText(data.getCdate());
				// The image loads asynchronously into the row's ImageView.
				mImageLoader.displayImage(data.getGzpic(), icon);
				// Set again on each bind so a recycled row reports its current item.
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onClick(CollectAdapter.this, v, data);
					}
				});
			}
		}
	}
}
