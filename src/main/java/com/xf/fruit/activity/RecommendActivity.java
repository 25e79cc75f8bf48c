/*
 * Hosts three RecommendFragment tabs chosen by a radio group, using a title and an sid taken from
 * the launching Intent. On creation it removes any fragments tagged New, Hot or Price left in the
 * fragment manager. Each radio change then hides the fragment remembered in the group's tag and
 * shows the fragment with the matching tag, adding it the first time. Checking the New button
 * after the listener is registered triggers that listener and shows the first tab.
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
import com.xf.fruit.fragment.RecommendFragment;

public class RecommendActivity extends BaseActivity {
	public String mSid;
	private RadioGroup mGroup;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		// Kept in a public field; it is null when the Intent carries no sid extra.
		mSid = getIntent().getStringExtra("sid");
		String title = getIntent().getStringExtra("title");

		// 初始内容
		ImageView mLeft = (ImageView) findViewById(R.id.left);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mLeft.setImageResource(R.drawable.icon_back);
		((TextView) findViewById(R.id.center)).setText(title);

		// 记录Fragment
		fm = getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		// Fragments restored under these tags are dropped, so each tab starts from a newly created
		// fragment the first time it is selected.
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

		// 选择
		mGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = fm.beginTransaction();
				// The group's tag holds whichever fragment was shown last, so only that one needs
				// hiding; it is null before the first selection.
				Fragment tag = (Fragment) group.getTag();
				if (tag != null) {
					transaction.hide(tag);
				}
				RecommendFragment fg = null;
				switch (checkedId) {
				case R.id.rbNew:
					fg = (RecommendFragment) fm.findFragmentByTag("New");
					if (fg == null) {
						fg = new RecommendFragment();
						fg.setTag("New");
						transaction.add(R.id.rContent, fg, "New");
					}else {
						transaction.show(fg);
					}
					break;
				case R.id.rbHot:
					fg = (RecommendFragment) fm.findFragmentByTag("Hot");
					if (fg == null) {
						fg = new RecommendFragment();
						fg.setTag("Hot");
						transaction.add(R.id.rContent, fg, "Hot");
					} else {
						transaction.show(fg);
					}
					break;
				case R.id.rbPrice:
					fg = (RecommendFragment) fm.findFragmentByTag("Price");
					if (fg == null) {
						fg = new RecommendFragment();
						fg.setTag("Price");
						transaction.add(R.id.rContent, fg, "Price");
					}else {
						transaction.show(fg);
					}
					break;
				}
				// Remembered for the next change; it stays null if checkedId matches none of the
				// three buttons.
				group.setTag(fg);
				transaction.commit();
			}
		});
		((RadioButton) findViewById(R.id.rbNew)).setChecked(true);
	}

	public static void LauncherActivity(Context context, String sid, String title) {
		Intent intent = new Intent(context, RecommendActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

}
