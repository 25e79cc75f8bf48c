package com.xf.fruit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.R;
import com.xf.fruit.activity.CateActivity;
import com.xf.fruit.data.CateList;

import java.util.ArrayList;
import java.util.List;

/**
 * The category page: a waterfall of category images in three columns, a batch at a time. A tap on
 * an image opens that category.
 */
public class MyFallsScrollView extends ScrollView implements View.OnClickListener {

	private static final int PAGE_SIZE = 15;

	private List<CateList.Cate> mList = new ArrayList<CateList.Cate>();
	private int mPage;
	private LinearLayout[] mColumns;

	public MyFallsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<CateList.Cate> list) {
		if (mColumns == null) {
			if (findViewById(R.id.first_column) == null) {
				inflate(getContext(), R.layout.layout_falls_columns, this);
			}
			mColumns = new LinearLayout[] { (LinearLayout) findViewById(R.id.first_column),
					(LinearLayout) findViewById(R.id.second_column),
					(LinearLayout) findViewById(R.id.third_column) };
		}
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		mList = list;
		mPage = 0;
	}

	/**
	 * Adds the next batch of images, each to the columns in turn.
	 */
	public void loadMoreImages() {
		int start = mPage * PAGE_SIZE;
		if (start >= mList.size()) {
			return;
		}
		int end = Math.min(start + PAGE_SIZE, mList.size());
		int minHeight = (int) (100 * getResources().getDisplayMetrics().density);
		for (int i = start; i < end; i++) {
			CateList.Cate cate = mList.get(i);
			ImageView image = new ImageView(getContext());
			image.setAdjustViewBounds(true);
			image.setMinimumHeight(minHeight);
			image.setBackgroundResource(R.color.falls_tile_bg);
			image.setTag(cate);
			image.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = minHeight / 25;
			mColumns[i % mColumns.length].addView(image, params);
			ImageLoader.getInstance().displayImage(cate.getGTPIC(), image);
		}
		mPage++;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// scrolled to the bottom: the next batch
		if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
			loadMoreImages();
		}
	}

	@Override
	public void onClick(View v) {
		CateList.Cate cate = (CateList.Cate) v.getTag();
		CateActivity.LauncherActivity(getContext(), cate.getGTID(), cate.getGTName());
	}
}
