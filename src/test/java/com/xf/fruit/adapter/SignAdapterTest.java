/*
 * Checks the sign-in calendar's adapter. Sign cells are marked from a sign-in history reply
 * through Sign.SignList.dataSwitch. The adapter must show a marked cell in the sign colour with a
 * background, then clear both when the same view is recycled for an unmarked day.
 */
package com.xf.fruit.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.xf.fruit.R;
import com.xf.fruit.data.Sign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignAdapterTest {

    @Test
    public void calendarMarksOnlyTheDaysTheServerReportsSigned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Sign> cells = new ArrayList<Sign>();
        // The cells, in order, are a weekday header, a blank, then days 1 and 2, so position 3 is
        // the 2nd and position 2 is the 1st.
        cells.add(new Sign("日"));
        cells.add(new Sign(""));
        cells.add(new Sign("1"));
        cells.add(new Sign("2"));
        // reply of 2009 (sign-in history): one sign-in on the 2nd
        Sign.SignList signed = Sign.SignList.fromJson(
                "{\"success\":1,\"result\":[{\"SMdate\":\"2016/05/02 9:30:00\"}]}");
        // After this step the cell for the 2nd, the only day in the reply, is the signed one.
        Sign.SignList.dataSwitch(cells, signed.getResult());

        SignAdapter adapter = new SignAdapter(activity);
        adapter.setList(cells);
        int signColor = activity.getResources().getColor(R.color.sign_color);

        // A null convert view makes the adapter inflate a new cell.
        View cell = adapter.getView(3, null, null);
        TextView day = (TextView) cell.findViewById(R.id.name);
        assertEquals("2", day.getText().toString());
        assertEquals(signColor, day.getCurrentTextColor());
        assertNotNull(day.getBackground());

        // the same cell recycled for the unsigned 1st loses the mark
        adapter.getView(2, cell, null);
        // Reusing the view checks that the adapter resets the colour and background for an
        // unsigned day, not only sets them for signed days.
        assertEquals("1", day.getText().toString());
        assertNotEquals(signColor, day.getCurrentTextColor());
        assertNull(day.getBackground());
    }
}
