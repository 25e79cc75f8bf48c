/*
 * Builds swipeable cart rows, each wrapping its item layout in a SlideView, and keeps a running
 * total price in a TextView in step with quantity changes. The plus and minus buttons change the
 * Cart's count in memory and redraw the count by finding the view tagged with the row position in
 * the ListView. They then adjust the total and save the count through DBAdapter. Deleting a row,
 * or dropping its count to zero, is handed to CartFragment's hint dialog. The adapter also listens
 * to every SlideView so that at most one row stays slid open.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.activity.ProductDetailActivity;
import com.xf.fruit.data.CartList;
import com.xf.fruit.data.MessageBean;
import com.xf.fruit.db.DBAdapter;
import com.xf.fruit.fragment.CartFragment;
import com.xf.fruit.widget.SlideView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CartAdapter extends	ArrayListAdapter<MessageBean> implements SlideView.OnSlideListener {

    private ListView mListView;
    private GridView mGridView;
    /**
     * The running sum shown in tvTotalPrice; setTotalPrice seeds it and after that only
     * updateTotalPrice changes it.
     */
    private double totalPrice = 0;

    /**
     * The row last reported as slid open; onSlide shrinks it when a different row reports.
     */
    private SlideView mLastSlideViewWithStatusOn;

    private TextView tvTotalPrice;
    private CartFragment mCartFragment;

	public CartAdapter(Activity context,TextView tv,ListView listView,CartFragment cartFragment) {
        super(context);
        mListView = listView;
        tvTotalPrice = tv;
        mCartFragment = cartFragment;
    }

    public void setTotalPrice(double total) { totalPrice = total; }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new layout and SlideView and ignores convertView, so every row gets
        // its own holder and listeners.
        final ViewHolder mHolder = new ViewHolder();
        View itemView = mInflater.inflate(R.layout.layout_cart_item, null);
        SlideView slideView = new SlideView(mContext);
        slideView.setContentView(itemView);
        mHolder.tvMsg = (TextView) slideView.findViewById(R.id.msg);
        mHolder.tvNewPrice = (TextView) slideView.findViewById(R.id.newPrice);
        mHolder.tvOldPrice = (TextView) slideView.findViewById(R.id.oldPrice);
        mHolder.tvNum = (TextView) slideView.findViewById(R.id.num);
        mHolder.icon = (ImageView) slideView.findViewById(R.id.icon);
        mHolder.gridView = (GridView) slideView.findViewById(R.id.gridview);
        mHolder.ivAdd = (ImageView) slideView.findViewById(R.id.add);
        mHolder.ivSubtract = (ImageView) slideView.findViewById(R.id.subtract);
        mHolder.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
        slideView.setTag(mHolder);

        slideView.setOnSlideListener(this);

        MessageBean dataItem = mList.get(position);

        // The bean keeps a reference to its current SlideView, and shrink() makes each freshly
        // bound row start closed.
        dataItem.slideView = slideView;
        dataItem.slideView.shrink();
        final CartList.Cart cart = dataItem.cart;
        mHolder.tvMsg.setText(cart.getGtitle());
        // Prices are parsed as doubles before display, so "12" shows as "￥12.0".
        mHolder.tvNewPrice.setText("￥"+ Double.parseDouble(cart.getGsprice()));
        mHolder.tvOldPrice.setText("￥" + Double.parseDouble(cart.getGprice()));
        mHolder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mImageLoader.displayImage(cart.getGzpic(),
                                  mHolder.icon);
        mHolder.tvNum.setText(cart.getOMcssl() + "");
        // The count TextView is tagged with the position so the button handlers can find it again
        // with findViewWithTag, which compares the Integer by equals.
        mHolder.tvNum.setTag(position);

        PrivilegeAdapter privilegeAdapter = new PrivilegeAdapter(mContext);
        mHolder.gridView.setAdapter(privilegeAdapter);

        mHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding raises the count by one and adds one unit of the sale price to the total;
                // for example, a count of 2 at "3.5" becomes 3 and the total grows by 3.5.
                int num = cart.getOMcssl();
                double price = Double.parseDouble(cart.getGsprice());
                num++;
                cart.setOMcssl(num);
                TextView tvNum = (TextView) mListView.findViewWithTag(position);
                tvNum.setText(num + "");
                updateTotalPrice(true,price);
                DBAdapter.getInstance().updateCart(cart.getcId(), num);
            }
        });
        mHolder.ivSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = cart.getOMcssl();
                double price = Double.parseDouble(cart.getGsprice());
                // Subtracting acts only above zero, so the count never goes negative. Reaching
                // zero hands the cart id to the fragment's hint dialog.
                if(num > 0) {
                    num--;
                    cart.setOMcssl(num);
                    TextView tvNum = (TextView) mListView.findViewWithTag(position);
                    tvNum.setText(num + "");
                    updateTotalPrice(false, price);
                    DBAdapter.getInstance().updateCart(cart.getcId(), num);
                    if(num == 0){
                        mCartFragment.showHintDialog(cart.getcId());
                    }
                }
            }
        });

        mHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCartFragment.showHintDialog(cart.getcId());
                notifyDataSetChanged();
            }
        });
		return slideView;
	}

    /**
     * b chooses between adding and subtracting. If no total TextView was passed in, nothing
     * changes, not even the sum.
     */
    private void updateTotalPrice(boolean b,double value){
        if(tvTotalPrice != null) {
            if (b)
                totalPrice += value;
            else
                totalPrice -= value;
            // Formatting with "0.00" and US symbols keeps a '.' decimal point for the parse back
            // and trims floating-point error; for example, 0.1 + 0.2 = 0.30000000000000004 becomes
            // "0.30" and is stored and shown as 0.3.
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            totalPrice = new Double(df.format(totalPrice));
            tvTotalPrice.setText("￥" + String.valueOf(totalPrice));
        }
    }

    @Override
    public void onSlide(View view, int status) {

        // A slide event from any other row closes the row that was open before, so only one row
        // shows its delete area.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // status 2: the item has been slid open
        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    class ViewHolder
    {
        TextView tvMsg;
        TextView tvNewPrice;
        TextView tvOldPrice;
        TextView tvNum;
        ImageView icon;
        GridView gridView;
        ImageView ivAdd;
        ImageView ivSubtract;
        ViewGroup deleteHolder;
    }

    /**
     * Opens the product detail for the row at pos, using the cart's GID and a fixed "0" as the
     * first argument.
     */
    public void itemClick(int pos) {
        ProductDetailActivity.LauncherActivity(mContext,
                                               "0",
                                               mList.get(pos).cart.getGID());
    }
}
