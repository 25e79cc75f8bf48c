/*
 * Shows product rows with a title, a sale price, a struck-through list price, an image and a
 * privilege grid, reusing views through a holder kept as the row's tag. A showBtn flag decides
 * whether each row shows a try-eat area. When it does, the area's button reports the row's Product
 * to the listener given at construction.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Product;

public class FruitAdapter extends	ArrayListAdapter<Product> {
    private boolean showBtn = false;
    private OnItemClickListener<Product> listener;
    private GridView mGridView;

	public FruitAdapter(Activity activity,OnItemClickListener<Product>listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * The flag is read on each bind, so after changing it the list must be redrawn before existing
     * rows follow it.
     */
    public void isShowBtn(boolean show){ this.showBtn = show; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
		if (convertView == null) {
            mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_foretaste_item, null);
            mHolder.tvMsg = (TextView) convertView.findViewById(R.id.msg);
            mHolder.tvNewPrice = (TextView) convertView.findViewById(R.id.newPrice);
            mHolder.tvOldPrice = (TextView) convertView.findViewById(R.id.oldPrice);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            mHolder.gridView = (GridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(mHolder);
		} else {
            mHolder = (ViewHolder) convertView.getTag();
		}
        final Product dataItem = mList.get(position);
        mHolder.tvMsg.setText(dataItem.getGtitle());
        mHolder.tvNewPrice.setText("￥"+ Double.parseDouble(dataItem.getGsprice()));
        mHolder.tvOldPrice.setText("￥" + Double.parseDouble(dataItem.getGprice()));
        // The list price's paint flags are set to strike-through to mark it as the old price.
        mHolder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mImageLoader.displayImage(dataItem.getGzpic(),
                                  mHolder.icon);
        // A new PrivilegeAdapter is built for the grid on every bind.
        PrivilegeAdapter privilegeAdapter = new PrivilegeAdapter(mContext);
        mHolder.gridView.setAdapter(privilegeAdapter);

        // Visibility is set on both branches, so a recycled row follows the current flag. The
        // click listener is attached only while the button shows, and it captures this row's
        // product.
        if(showBtn) {
            convertView.findViewById(R.id.llTryEat).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tryEat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener the button does nothing.
                    if (listener != null)
                        listener.onClick(FruitAdapter.this, view, dataItem);
                }
            });
        }else
            convertView.findViewById(R.id.llTryEat).setVisibility(View.GONE);
		return convertView;
	}

    class ViewHolder
    {
        TextView tvMsg;
        TextView tvNewPrice;
        TextView tvOldPrice;
        ImageView icon;
        GridView gridView;
    }
}
