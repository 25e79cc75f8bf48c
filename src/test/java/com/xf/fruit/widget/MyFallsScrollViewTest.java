/*
 * Checks that tapping a category tile in MyFallsScrollView opens CateActivity for that category:
 * the view is shown in a bare activity, given two categories and made to build its tiles, and then
 * the first tile of its second column is clicked.
 */
package com.xf.fruit.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.xf.fruit.R;
import com.xf.fruit.activity.CateActivity;
import com.xf.fruit.data.CateList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyFallsScrollViewTest {

	private static CateList.Cate cate(String id, String name) {
		// Cate is an inner class, so a CateList instance is needed to create one.
		CateList.Cate cate = new CateList().new Cate();
		cate.setGTID(id);
		cate.setGTName(name);
		cate.setGTPIC("");
		return cate;
	}

	@Test
	public void tapOnCategoryTileOpensThatCategory() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyFallsScrollView view = new MyFallsScrollView(activity, null);
		activity.setContentView(view);
		ArrayList<CateList.Cate> list = new ArrayList<CateList.Cate>();
		list.add(cate("1", "苹果"));
		list.add(cate("2", "香蕉"));
		view.setData(list);
		view.loadMoreImages();

		((ViewGroup) view.findViewById(R.id.second_column)).getChildAt(0).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CateActivity.class.getName(), next.getComponent().getClassName());
		// With two categories, the top tile of second_column must carry the second one, id 2, with
		// its name as the title.
		assertEquals("2", next.getStringExtra("cid"));
		assertEquals("香蕉", next.getStringExtra("title"));
	}
}
