/*
 * Launches the app from its launcher intent before each test, then checks the first screen and the
 * Back key. One test idles through the splash and waits for the guest id, which the app keeps both
 * as its current user and in its database. The other answers the exit dialog first with cancel and
 * then with OK.
 */
package com.xf.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.xf.fruit.db.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app starts from its launcher: four tabs, the splash, a guest id; Back asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private Activity main;

    @Before
    public void launch() throws Exception {
        main = TestShop.launch();
    }

    @Test
    public void startShowsTabsHidesSplashAndStoresAGuestId() throws Exception {
        View root = main.getWindow().getDecorView();
        for (String tab : new String[]{"首页", "品类", "购物车", "我"}) {
            assertTrue(tab, TestShop.shows(root, tab));
        }
        View loading = main.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The splash is visible at launch; three seconds of looper time are enough for it to be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, loading.getVisibility());

        // The current user id stays "0" until the guest id arrives.
        TestShop.idleUntil(() -> !"0".equals(BaseApplication.getCurrentUser().getUserid()));
        String guest = BaseApplication.getCurrentUser().getUserid();
        assertNotEquals("", guest);
        assertEquals(guest, DBAdapter.getInstance().getUser().getUserid());
    }

    @Test
    public void backAsksBeforeLeaving() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The whole dialog is searched from its root view, because the message includes the app's
        // name.
        View box = dialog.findViewById(R.id.tvHintMessage).getRootView();
        assertTrue(TestShop.shows(box, "确定要退出" + main.getString(R.string.app_name) + "吗?"));

        dialog.findViewById(R.id.tvCancel).performClick();
        // Cancel closes the dialog and keeps the activity running.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        // OK finishes the launcher.
        assertTrue(main.isFinishing());
    }
}
