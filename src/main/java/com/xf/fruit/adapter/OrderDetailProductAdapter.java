/*
 * Inflates the foretaste item layout for each order row and caches its title, content, number and
 * icon views in a holder kept as the view's tag, reusing that holder when a row is recycled.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Order;

public class OrderDetailProductAdapter extends	ArrayListAdapter<Order> {

	public OrderDetailProductAdapter(Activity context) { super(context); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
		// Views are looked up only when a row is first inflated; recycled rows read the holder
		// back from the tag.
		if (convertView == null) {
            mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_foretaste_item, null);
            mHolder.tvMsg = (TextView) convertView.findViewById(R.id.msg);
            mHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
            mHolder.tvNumber = (TextView) convertView.findViewById(R.id.number);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(mHolder);
		} else {
            mHolder = (ViewHolder) convertView.getTag();
		}
		Order order = mList.get(position);

		return convertView;
	}

    class ViewHolder
    {
        TextView tvMsg;
        TextView tvContent;
        TextView tvNumber;
        ImageView icon;
    }
}
