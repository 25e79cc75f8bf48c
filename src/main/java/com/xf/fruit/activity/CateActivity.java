/*
 * Shows one category, whose id and title arrive as intent extras, as three tabs switched by a
 * radio group. Each tab is a CateDetailFragment added once under its own tag ("New", "Hot" or
 * "Price") into R.id.rContent. Later switches only hide and show these fragments. The radio
 * group's view tag holds the fragment currently shown, so the listener knows which one to hide.
 * getCid exposes the category id read in onCreate.
 */
package com.xf.fruit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.fragment.CateDetailFragment;
import com.xf.fruit.util.StringUtil;

public class CateActivity extends BaseActivity {

    private RadioGroup mGroup;
    private String cId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        // The id comes from the "cid" extra that LauncherActivity puts on the intent.
        cId = getIntent().getStringExtra("cid");
        if(StringUtil.isEmpty(cId)){
            finish();
        }
        ImageView mLeft= (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mLeft.setImageResource(R.drawable.icon_back);
        ((TextView) findViewById(R.id.center)).setText(getIntent().getStringExtra("title"));


        // Fragments the manager restored under these tags after recreation are removed, so the
        // listener creates fresh ones. The group tag, a plain view tag, is not restored, so it
        // could not track the old fragments.
        fm = getSupportFragmentManager();

        FragmentTransaction tr = fm.beginTransaction();

        if (fm.findFragmentByTag("New") != null) {
            tr.remove(fm.findFragmentByTag("New"));
        }
        if (fm.findFragmentByTag("Hot") != null) {
            tr.remove(fm.findFragmentByTag("Hot"));
        }
        if (fm.findFragmentByTag("Price") != null) {
            tr.remove(fm.findFragmentByTag("Price"));
        }
        tr.commit();

        mGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = fm.beginTransaction();
                // Hiding rather than removing keeps the previous tab's fragment and its state, so
                // switching back only shows it again.
                Fragment tag = (Fragment) group.getTag();
                if (tag != null) {
                    transaction.hide(tag);
                }

                CateDetailFragment fg = null;

                switch (checkedId) {
                    case R.id.rbNew:
                        fg = (CateDetailFragment) fm.findFragmentByTag("New");
                        if (fg == null) {
                            fg = new CateDetailFragment();
                            // The fragment also gets its own tag string, the same one used to find
                            // it in the manager.
                            fg.setTag("New");
                            transaction.add(R.id.rContent, fg, "New");
                        } else {
                            transaction.show(fg);
                        }
                        break;
                    case R.id.rbHot:
                        fg = (CateDetailFragment) fm.findFragmentByTag("Hot");
                        if (fg == null) {
                            fg = new CateDetailFragment();
                            fg.setTag("Hot");
                            transaction.add(R.id.rContent, fg, "Hot");
                        } else {
                            transaction.show(fg);
                        }
                        break;
                    case R.id.rbPrice:
                        fg = (CateDetailFragment) fm.findFragmentByTag("Price");
                        if (fg == null) {
                            fg = new CateDetailFragment();
                            fg.setTag("Price");
                            transaction.add(R.id.rContent, fg, "Price");
                        } else {
                            transaction.show(fg);
                        }
                        break;
                }
                // If checkedId matches no case, fg is null and the tag is cleared, so the next
                // switch hides nothing.
                group.setTag(fg);
                transaction.commit();
            }
        });

        ((RadioButton) findViewById(R.id.rbNew)).setChecked(true);

    }

    public String getCid() {
        return cId;
    }

    /**
     * Assigned in onCreate before the listener is registered; the listener uses it on every tab
     * switch.
     */
    private FragmentManager fm;

    /**
     * Puts the two extras onCreate reads: "cid" for the category and "title" for the header text.
     */
    public static void LauncherActivity(Context context , String cid,String title){

        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }
}
