/*
 * Binds a list of Address records into rows of the address-management screen, reusing each row's
 * views through a holder kept as the view tag. Each bind fills the province, city, county, street,
 * phone and an optional code. It then wires edit, delete and set-default actions to that row's
 * address. Delete and set-default cast the context to AddressManageActivity, so the adapter must
 * be built with that activity; edit opens AddAddressActivity with "change".
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.activity.AddAddressActivity;
import com.xf.fruit.activity.AddressManageActivity;
import com.xf.fruit.data.Address;
import com.xf.fruit.util.StringUtil;

public class AddressAdapter extends ArrayListAdapter<Address> {

	public AddressAdapter(Activity context) { super(context); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its child views are cached in a holder stored as the tag; the else branch reads that
		// holder back.
		if (convertView == null) {
            mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_address_item, null);
            mHolder.tvProvince = (TextView) convertView.findViewById(R.id.province);
            mHolder.tvCity = (TextView) convertView.findViewById(R.id.city);
            mHolder.tvDistrict = (TextView) convertView.findViewById(R.id.district);
            mHolder.tvAddress = (TextView) convertView.findViewById(R.id.address);
            mHolder.tvCode = (TextView) convertView.findViewById(R.id.code);
            mHolder.tvPhone = (TextView) convertView.findViewById(R.id.phone);
            mHolder.tvDefault = (TextView) convertView.findViewById(R.id.tvDefault);
            mHolder.cbDefAddress = (CheckBox) convertView.findViewById(R.id.addCheckBox);
			convertView.setTag(mHolder);
		} else {
            mHolder = (ViewHolder) convertView.getTag();
		}
        // Every field is rebound on each call, because a recycled row still holds the previous
        // address's text.
        final Address dataItem = mList.get(position);
        mHolder.tvProvince.setText(dataItem.getSHProvince());
        mHolder.tvCity.setText(dataItem.getSHCity());
        mHolder.tvDistrict.setText(dataItem.getSHCounty());
        mHolder.tvAddress.setText(dataItem.getSHStreet());
        // An empty code hides the code line. Visibility is set on both branches, so a recycled row
        // never keeps another address's shown or hidden state.
        if(!StringUtil.isEmpty(dataItem.getSHcode())){
            mHolder.tvCode.setText(dataItem.getSHcode());
            mHolder.tvCode.setVisibility(View.VISIBLE);
        }else
            mHolder.tvCode.setVisibility(View.GONE);
        mHolder.tvPhone.setText(dataItem.getSHtel());
        // The click listeners capture the final dataItem, so they are attached again on every bind
        // to follow the address now in this row.
        convertView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAddressActivity.LauncherActivity(mContext,dataItem,"change");
            }
        });
        convertView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddressManageActivity)mContext).delete(dataItem.getSHID());
            }
        });
        // An SHmr of "1" marks the default address, which shows the default label instead of the
        // checkbox. Any other value, null included, shows the checkbox.
        if("1".equals(dataItem.getSHmr())){
            mHolder.cbDefAddress.setVisibility(View.GONE);
            mHolder.tvDefault.setVisibility(View.VISIBLE);
        }else{
            mHolder.cbDefAddress.setVisibility(View.VISIBLE);
            mHolder.tvDefault.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled checkbox always reports the
        // address now shown in its row; the box starts unchecked and only checking it acts.
        mHolder.cbDefAddress.setOnCheckedChangeListener(null);
        mHolder.cbDefAddress.setChecked(false);
        mHolder.cbDefAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ((AddressManageActivity)mContext).changeDefault(dataItem.getSHID());
                }
            }
        });
		return convertView;
	}

    class ViewHolder
    {
        TextView tvProvince;
        TextView tvCity;
        TextView tvDistrict;
        TextView tvAddress;
        TextView tvCode;
        TextView tvPhone;
        CheckBox cbDefAddress;
        TextView tvDefault;
    }
}
