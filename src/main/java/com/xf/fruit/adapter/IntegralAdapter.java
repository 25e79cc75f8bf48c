/*
 * Lists points records one per row, using a holder that inflates the row, caches its three
 * TextViews and stores itself as the tag. setData writes the signed amount with a "分" suffix, then
 * the ILY and IDATE text.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Integral;

public class IntegralAdapter extends	ArrayListAdapter<Integral> {

	public IntegralAdapter(Activity context) { super(context); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
			// newView tags the view with the holder, so the else branch can read the holder back
			// when the row is reused.
			convertView = holder.newView();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(getItem(position));
		return convertView;
	}

	class ViewHolder{
        TextView jfen;
        TextView dzuo;
        TextView date;

        public View newView(){
            View v = mInflater.inflate(R.layout.item_integral, null);
            jfen = (TextView)v.findViewById(R.id.jfen);
            dzuo = (TextView)v.findViewById(R.id.dzuo);
            date = (TextView)v.findViewById(R.id.date);
            v.setTag(this);
            return v;
        }

        public void setData(Integral data)
        {
            // A null record leaves the row's views showing whatever they held before.
            if(data != null) {
                // IYKZT "1" adds "+", "2" adds "-", except for "0", which shows without a sign;
                // e.g. "2" with "5" gives "-5分". Any other value shows without a sign.
                if("1".equals(data.getIYKZT()))
                    jfen.setText("+"+data.getIMZ() + "分");
                else if("2".equals(data.getIYKZT())){
                    // This check compares IMZ itself, so IMZ must not be null when IYKZT is "2".
                    if(data.getIMZ().equals("0"))
                        jfen.setText(data.getIMZ() + "分");
                    else
                        jfen.setText("-"+data.getIMZ() + "分");
                } else
                    jfen.setText(data.getIMZ() + "分");
                dzuo.setText(data.getILY());
                date.setText(data.getIDATE());
            }
        }
    }
}
