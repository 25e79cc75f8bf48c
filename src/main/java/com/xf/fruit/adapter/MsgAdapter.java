/*
 * Lists messages, each with a date and content. A message that carries a coupon id also gets a
 * coupon block with its amount and a claim button. The holder inflates the row once and stores
 * itself as the view tag. Clicking an unclaimed coupon's button passes the adapter, the button and
 * the message to the FindCouponListener, which receives the button typed as a TextView.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xf.fruit.util.StringUtil;
import com.xf.fruit.R;
import com.xf.fruit.data.Msg;

public class MsgAdapter extends	ArrayListAdapter<Msg> {
    /**
     * May be null, in which case a claim click does nothing.
     */
    private FindCouponListener listener;

	public MsgAdapter(Activity context,FindCouponListener listener) {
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
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(getItem(position));
		return convertView;
	}

	class ViewHolder{

        TextView name;
        TextView money;
        TextView date;
        TextView content;
        ImageView head;
        Button ok;
        RelativeLayout coupon;

        public View newView(){
            View v = mInflater.inflate(R.layout.item_msg, null);
            name = (TextView)v.findViewById(R.id.name);
            money = (TextView)v.findViewById(R.id.money);
            date = (TextView)v.findViewById(R.id.date);
            content = (TextView)v.findViewById(R.id.content);
            head = (ImageView)v.findViewById(R.id.head);
            ok = (Button)v.findViewById(R.id.ok);
            coupon = (RelativeLayout)v.findViewById(R.id.coupon);
            v.setTag(this);
            return v;
        }

        public void setData(final Msg data)
        {
            if(data != null){
                // An empty coupon id hides the whole coupon block; the amount and the button are
                // set only when the block shows.
                if(StringUtil.isEmpty(data.getCID()))
                    coupon.setVisibility(View.GONE);
                else {
                    coupon.setVisibility(View.VISIBLE);
                    money.setText(data.getFJMZ());
                    // A claimed coupon gets a disabled button with the claimed text; otherwise the
                    // button is enabled, with its own text, and given a listener for this message.
                    if(data.isFind()){
                        ok.setEnabled(false);
                        ok.setText("领取成功");
                    }else{
                        ok.setEnabled(true);
                        ok.setText("领取");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The id is checked again at click time, against the message
                                // captured when the row was bound.
                                if(listener != null && !StringUtil.isEmpty(data.getCID()))
                                    listener.find(MsgAdapter.this,(Button)view,data);
                            }
                        });
                    }
                }
                // The date and content are set for every non-null message, with or without a
                // coupon.
                date.setText(data.getMdate());
                content.setText(data.getMcontent());
            }
        }
    }

    /**
     * Callback for a claim click, called with the adapter, the pressed button and the message.
     */
    public interface FindCouponListener{
        void find(MsgAdapter mMsgAdapter,TextView textView,Msg msg);
    }
}
