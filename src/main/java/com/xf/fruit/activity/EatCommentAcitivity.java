/*
 * Posts a rated text comment for the item whose id arrives as "GID". onCreate shows the current
 * user's avatar and nickname, taken from BaseApplication.getCurrentUser, wires the back button and
 * header, and binds the OK button. The OK handler rejects empty text. Only when a user is present
 * does it send a GET carrying SingID, UID, Cnr, GID, flag and Cfs. The response is parsed as
 * AssessList: success 1 shows the server's message in a toast, and everything else shows "评论失败!".
 * The activity stays open after a successful post.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.AssessList;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

public class EatCommentAcitivity extends BaseActivity {

    private RatingBar mReview;

    private EditText mContent;
    private ImageView icon;
    private TextView name;
    private User user;
    private String mGid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_comment);
        // The user is read once at creation; the header views and the OK handler all use this same
        // instance.
        user = BaseApplication.getCurrentUser();
        ImageView mLeft = (ImageView)findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        mLeft.setImageResource(R.drawable.icon_back);
        final TextView center = (TextView) findViewById(R.id.center);
        center.setText("评论");
        mReview = (RatingBar) findViewById(R.id.rb);
        mContent = (EditText) findViewById(R.id.content);
        icon = (ImageView) findViewById(R.id.head);
        mImageLoader.displayImage(user.getHeadCover(), icon);
        name = (TextView) findViewById(R.id.name);
        name.setText(user.getNickName());
        // getStringExtra gives null when the activity was started without the extra; the value is
        // passed to the request unchanged.
        mGid = getIntent().getStringExtra("GID");
        mReview.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                mReview.setRating(v);
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    String content = mContent.getText().toString();
                    // Empty content stops here with a toast and sends no request.
                    if(StringUtil.isEmpty(content)) {
                        ToolUtil.Toast(view.getContext(),"评论内容不能为空\u301c\u301c");
                        return;
                    }
                    // With no user the click does nothing more: no dialog and no request.
                    if (user != null) {
                        // The wait dialog is closed at the start of both response callbacks.
                        ToolUtil.onWaitting(EatCommentAcitivity.this);
                        RequestParams params = new RequestParams();
                        params.put("SingID","2004");
                        params.put("UID",user.getUserid());
                        params.put("Cnr",content);
                        params.put("GID",mGid);
                        params.put("flag","1");
                        // The float rating is cast to int, which drops any fraction: 3.5 stars
                        // sends "3" and 0.5 sends "0".
                        params.put("Cfs",(int) mReview.getRating()+"");
                        ApiHttpClient.getInstance(EatCommentAcitivity.this).get(Host.HOST,params, new TextHttpResponseHandler(){

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                ToolUtil.unWaitting();
                                if(statusCode==200) {
                                    AssessList assessList = AssessList.fromJson(responseString);
                                    // Only a parsed response whose success value is 1 counts; the
                                    // toast text is whatever msg the server returned.
                                    if(assessList!=null && 1==assessList.getSuccess()) {
                                        ToolUtil.Toast(EatCommentAcitivity.this,assessList.getMsg());
                                        return;
                                    }
                                }
                                // Reached for non-200 statuses, null parses and any success value
                                // other than 1.
                                ToolUtil.Toast(EatCommentAcitivity.this,"评论失败!");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToolUtil.unWaitting();
                                ToolUtil.Toast(EatCommentAcitivity.this,"评论失败!");
                            }
                        });
                    }
            }
        });
    }

    /**
     * The gid is stored under "GID", the key onCreate reads back.
     */
    public static void launcher(Context ctx, String gid) {
        Intent itn = new Intent(ctx, EatCommentAcitivity.class);
        itn.putExtra("GID", gid);
        ctx.startActivity(itn);
    }
}
