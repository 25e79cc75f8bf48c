/*
 * Binds Review items from the base adapter's list to rows inflated from item_review. getView
 * creates a ViewHolder only when no recycled row is passed in, and the holder is stored as the
 * row's tag so later calls reuse its cached views and only rebind data. setData fills the text
 * fields, starts image loads for the product and avatar pictures, and sets the star rating.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.R;
import com.xf.fruit.data.Review;

public class ReviewAdapter extends ArrayListAdapter<Review> {
	public ReviewAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.newView();
		} else {
			// A recycled row always comes from newView, which set its tag to the holder, so this
			// cast holds.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setData(getItem(position));

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView nick;
		TextView date;
		TextView content;
		ImageView icon;
		ImageView quan;
		ImageView dui;
		ImageView head;
		RatingBar rbar;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_review, null);
			name = (TextView) v.findViewById(R.id.name);
			nick = (TextView) v.findViewById(R.id.nick);
			date = (TextView) v.findViewById(R.id.date);
			content = (TextView) v.findViewById(R.id.content);
			icon = (ImageView) v.findViewById(R.id.icon);
			quan = (ImageView) v.findViewById(R.id.quan);
			dui = (ImageView) v.findViewById(R.id.dui);
			head = (ImageView) v.findViewById(R.id.head);
			rbar = (RatingBar) v.findViewById(R.id.rbar);
			v.setTag(this);
			return v;
		}

		public void setData(Review data) {
			// A null item leaves the row showing whatever it displayed before it was recycled.
			if (data != null) {
				name.setText(data.getGtitle());
				nick.setText(data.getUnc());
				date.setText(data.getCdate());
				content.setText(data.getCnr());
				ImageLoader.getInstance().displayImage(data.getGzpic(), icon);
				ImageLoader.getInstance().displayImage(data.getUheadpic(), head);
				try {
					// The score text is parsed as a whole number, so "4" gives four stars; null or
					// text such as "4.5" throws and falls back to zero stars.
					rbar.setRating(Integer.parseInt(data.getCfs()));
				} catch (Exception e) {
					rbar.setRating(0.f);
				}
			}

		}
	}
}
