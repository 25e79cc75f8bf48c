/*
 * Lists TryEat applications in item_eat rows with recycled holders, showing date, title, picture
 * and a status label chosen from getTAState. States "0", "1" and "2" map to under review, approved
 * and failed. Only "1" shows the apply button, which opens EatCommentAcitivity for the item's GID.
 * The pay button passes the adapter, the clicked view and the row's item to the listener given to
 * the constructor.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.activity.EatCommentAcitivity;
import com.xf.fruit.data.TryEat;

public class TryEatAdapter extends ArrayListAdapter<TryEat> {
	/**
	 * Optional callback for pay clicks; when it is null, pay taps do nothing.
	 */
	private OnItemClickListener<TryEat> buy = null;

	public TryEatAdapter(Activity context, OnItemClickListener<TryEat> onclick) {
		super(context);
		buy = onclick;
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
		TextView addTime;
		TextView name;
		TextView status;
		Button pay;
		Button apply;
		ImageView icon;

		public View newView() {
			View v = mInflater.inflate(R.layout.item_eat, null);
			addTime = (TextView) v.findViewById(R.id.num);
			name = (TextView) v.findViewById(R.id.name);
			status = (TextView) v.findViewById(R.id.status);
			pay = (Button) v.findViewById(R.id.pay);
			apply = (Button) v.findViewById(R.id.apply);
			icon = (ImageView) v.findViewById(R.id.icon);
			v.setTag(this);
			return v;
		}

		public void setData(final TryEat data) {
			if (data != null) {
				// Both listeners are rebound on every setData so they capture the current item,
				// not the one a recycled row held before.
				apply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("1".equals(data.getTAState())) {
							EatCommentAcitivity.launcher(mContext, data.getGID());
						}
					}
				});
				pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (buy != null)
							buy.onClick(TryEatAdapter.this, v, data);
					}
				});
				addTime.setText(data.getTAdate());
				name.setText(data.getGtitle());
				// Any state other than these three leaves the status text and apply visibility as
				// the recycled row last set them.
				if ("0".equals(data.getTAState())) {
					status.setText("审核中");
					apply.setVisibility(View.GONE);
				} else if ("1".equals(data.getTAState())) {
					status.setText("审核通过");
					apply.setVisibility(View.VISIBLE);
				} else if ("2".equals(data.getTAState())) {
					status.setText("审核失败");
					apply.setVisibility(View.GONE);
				}
				mImageLoader.displayImage(data.getGzpic(), icon);
			}
		}

	}
}
