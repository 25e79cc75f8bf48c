/*
 * Binds review rows. A new row is inflated and its views are found once, and the holder is stored
 * as the row's tag. Recycled rows bind through that tag.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.AssessList;

/**
 * A product's reviews: head image, nickname, date, text and stars.
 */
public class AssessListAdapter extends ArrayListAdapter<AssessList.AssessItem> {

	public AssessListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.newView();
		} else {
			// A recycled row always carries the ViewHolder that newView set as its tag.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setData(getItem(position));

		return convertView;
	}

	class ViewHolder {
		TextView nick;
		TextView date;
		TextView content;
		ImageView head;
		RatingBar rbar;

		public View newView() {
			// Inflated without a parent; the list view attaches the row itself.
			View v = mInflater.inflate(R.layout.layout_product_detail_aeess_item, null);
			nick = (TextView) v.findViewById(R.id.nick);
			date = (TextView) v.findViewById(R.id.date);
			content = (TextView) v.findViewById(R.id.content);
			head = (ImageView) v.findViewById(R.id.head);
			rbar = (RatingBar) v.findViewById(R.id.rbar);
			v.setTag(this);
			return v;
		}

		public void setData(AssessList.AssessItem data) {
			// A null item changes nothing, so the row keeps what it last showed.
			if (data != null) {
				nick.setText(data.getUnc());
				date.setText(data.getCdate());
				content.setText(data.getCnr());
				mImageLoader.displayImage(data.getUheadpic(), head);
				try {
					// The star value arrives as text. For example, "4" gives four stars, while
					// "4.5", empty text or null make parseInt throw and give zero stars.
					rbar.setRating(Integer.parseInt(data.getCfs()));
				} catch (Exception e) {
					rbar.setRating(0.f);
				}
			}
		}
	}
}
