/*
 * Drives the app's screens under Robolectric the way a user reaches them from the launcher: the
 * daily sign-in reminder, messages and their coupons, try-eat, the cooperation form, nearby stores
 * and the settings pages. Each test opens the launcher through launch, taps a grid module or view
 * with tap, builds the screen the app asked for with started, then waits with TestShop.idleUntil
 * until the server's answers have reached the views. Checks read views, toasts, posted
 * notifications through note, or the server's own replies fetched with get. The only state kept
 * across a test's steps is the launcher cached in main.
 */
package com.xf.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.xf.fruit.TestShop.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.xf.fruit.activity.*;
import com.xf.fruit.data.Msg;
import com.xf.fruit.data.Product;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.Store;
import com.xf.fruit.data.TryEat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Sign-in reminder, messages, try-eat, cooperation, stores near me and settings, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notes = app.getSystemService(NotificationManager.class);
    /**
     * Built on first use by launch; JUnit makes a new instance for every test, so each test gets
     * its own launcher.
     */
    private Activity main;

    @Test
    public void unlockingRemindsToSignInOnceADayAndOpensTheCalendar() throws Exception {
        // The reminder runs only with the default preference "alarm" set, so it is switched on
        // before the unlock broadcast.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alarm", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Moves the main looper's clock 1000 seconds ahead so that anything the broadcast posted
        // with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
        assertEquals("今天你签到了吗？ " + CalendarActivity.class.getName(), note(0));

        // Clears the first reminder so that a null afterwards shows the second unlock posted
        // nothing, which is the once-a-day rule.
        notes.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
        assertNull(note(0));
    }

    @Test
    public void messagesMarkTheNewestReadAndClaimItsCoupon() throws Exception {
        String uid = logInNew().getUserid();
        server().message(uid, "新品上市，送您一张券", "1");
        tap(R.id.grvw, 3);
        ListView list = started().findViewById(R.id.list);
        // Waits for both the rows and the server reply to 2037 holding Mzt "0", the state the test
        // name calls read, so opening the list is what changed it.
        idleUntil(() -> rows(list) > 0 && get("SingID=2037&UID=" + uid).contains("\"Mzt\":\"0\""));
        // Builds row 0 fresh from the adapter, so the check does not depend on what the ListView
        // has laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新品上市，送您一张券", rowText(row, R.id.content));
        assertEquals("满50减10元", rowText(row, R.id.money));

        row.findViewById(R.id.ok).performClick();
        // Claiming is asynchronous; the Msg behind row 0 turning isFind is the sign that the
        // server answered.
        idleUntil(() -> ((Msg) list.getItemAtPosition(0)).isFind());
        // Passes the old row back as convertView so the adapter rebinds it with the claimed state.
        assertEquals("领取成功", rowText(list.getAdapter().getView(0, row, list), R.id.ok));
        assertTrue(get("SingID=2036&UID=" + uid).contains("满50减10元"));
    }

    @Test
    public void theMinuteCheckNotifiesANewMessageOnlyWhilePushIsOn() throws Exception {
        String uid = logInNew().getUserid();
        server().message(uid, "您的订单已发货", "");
        push().edit().putBoolean("tuisong", false).commit();
        launch();
        // Sixty-one seconds is just past one minute check; the push switch is off, so that check
        // must post nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The check's request is answered off the main thread; the real sleep gives it time before
        // idle runs whatever it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(note(100));

        push().edit().putBoolean("tuisong", true).commit();
        // Another minute brings the next check, now with push on, which posts notification 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> note(100) != null);
        assertEquals("您的订单已发货 " + MyMsgActivity.class.getName(), note(100));
        // Being notified marks the message read on the server too.
        idleUntil(() -> get("SingID=2037&UID=" + uid).contains("\"Mzt\":\"0\""));
    }

    @Test
    public void tryEatListRulesAndApplying() throws Exception {
        logIn();
        tap(R.id.gridview, 2);
        Activity foretaste = started();
        ListView list = foretaste.findViewById(R.id.listview);
        idleUntil(() -> rows(list) > 0);
        // Every row of the try-eat list must be a product with Gsfnew 1.
        for (int i = 0; i < rows(list); i++) {
            assertEquals(1, ((Product) list.getItemAtPosition(i)).getGsfnew());
        }

        foretaste.findViewById(R.id.rule).performClick();
        Activity rules = started();
        idleUntil(() -> "试吃规则".equals(text(rules, R.id.center)));
        assertTrue(text(rules, R.id.txt).contains("申请一次试吃"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.tryEat).performClick();
        Activity form = started();
        // The form fills its address field from the server; submitting before that would fail for
        // a different reason.
        idleUntil(() -> !text(form, R.id.country).isEmpty());
        form.findViewById(R.id.pay_ok).performClick();
        // The reason field is still empty, so validation stops the submit with this toast.
        assertEquals("请将 信息填写完整", getTextOfLatestToast());
        // The nanoTime suffix makes the reason unique, so the later search of the server reply
        // cannot match an older application.
        String reason = "想尝尝" + System.nanoTime();
        ((EditText) form.findViewById(R.id.reason)).setText(reason);
        form.findViewById(R.id.sh2).performClick();
        form.findViewById(R.id.pay_ok).performClick();
        idleUntil(() -> "申请成功！".equals(getTextOfLatestToast()));
        assertEquals(MyeatActivity.class.getName(), nextStarted().getComponent().getClassName());
        String address = text(form, R.id.country) + " " + text(form, R.id.street); // the region and the street address
        // The reply for user 1 must hold the reason directly followed by the address field, both
        // exactly as the form held them.
        assertTrue(get("SingID=2076&UID=1").contains("\"TALy\":\"" + reason + "\",\"TAAdd\":\"" + address + "\""));
    }

    @Test
    public void myTryEatShowsProgressTakesACommentAndBuys() throws Exception {
        logIn();
        String reason = "理由" + System.nanoTime();
        // Creates the application straight through 2075 and keeps the TAID from retVal, so the
        // list's first row is expected to be this one.
        String taid = Result.toFromJson(get("SingID=2075&GID=5&UID=1&Tpsfs=1&TALy=" + enc(reason))).getRetVal();
        tap(R.id.grvw, 4);
        ListView list = started().findViewById(R.id.list);
        idleUntil(() -> rows(list) > 0);
        assertEquals(taid, ((TryEat) list.getItemAtPosition(0)).getTAID());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("审核通过", rowText(row, R.id.status));

        list.performItemClick(row, 0, 0);
        Activity progress = started();
        // The progress screen loads the application itself; the unique reason shows when it has
        // arrived.
        idleUntil(() -> text(progress, R.id.grounds).contains(reason));
        assertEquals("申请状态：审核通过", text(progress, R.id.status));

        row.findViewById(R.id.apply).performClick();
        Activity comment = started();
        ((RatingBar) comment.findViewById(R.id.rb)).setRating(4);
        ((EditText) comment.findViewById(R.id.content)).setText("好吃" + reason);
        comment.findViewById(R.id.ok).performClick();
        idleUntil(() -> "评论成功".equals(getTextOfLatestToast()));
        // The comment is searched in the server's comment list by its unique text.
        assertTrue(get("SingID=2033&UID=1").contains("\"Cnr\":\"好吃" + reason + "\",\"Cdate\""));

        row.findViewById(R.id.pay).performClick();
        Intent buy = nextStarted();
        assertEquals(ConfimOrderAcitivity.class.getName(), buy.getComponent().getClassName());
        // The buy button opens order confirmation for product 5, the GID the application was made
        // for.
        assertEquals("5", buy.getStringExtra("pid"));
    }

    @Test
    public void cooperationFormChecksSubmitsAndDialsTheService() throws Exception {
        tap(R.id.gridview, 3);
        Activity form = started();
        // The title bar's right button only fills the dialler and places no call.
        form.findViewById(R.id.right).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // All four fields are still empty, so the submit is refused with a toast.
        form.findViewById(R.id.submit).performClick();
        assertEquals("输入的内容不能为空", getTextOfLatestToast());
        // Fills name, phone, company name and content, each with a text made unique by its id.
        for (int id : new int[]{R.id.name, R.id.phone, R.id.cName, R.id.content}) {
            ((EditText) form.findViewById(id)).setText("团购" + id);
        }
        form.findViewById(R.id.submit).performClick();
        idleUntil(() -> "提交成功".equals(getTextOfLatestToast()));
        // A successful submit closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void storesNearMeShowTheirMapAndGoods() throws Exception {
        tap(R.id.gridview, 6);
        ListView list = started().findViewById(R.id.list);
        // More than one row is needed for the list to be checked.
        idleUntil(() -> rows(list) > 1);
        Store store = (Store) list.getItemAtPosition(0);
        View row = list.getAdapter().getView(0, null, list);
        // The distance is drawn with one decimal and a km suffix, for example 3.2km.
        assertTrue(rowText(row, R.id.distance).matches("\\d+\\.\\dkm"));

        row.findViewById(R.id.see1).performClick();
        Activity map = started();
        assertEquals(store.getSName(), text(map, R.id.center));
        // The map's centre is read by reflection from the MapView's map status, as no public
        // getter is used here.
        Object centre = getField(getField(((MapView) map.findViewById(R.id.bmapView)).getMap(), "mapStatus"), "target");
        // Both sides go through doubles so that the store's string coordinates compare with the
        // map's double fields; for example "30.280" becomes 30.28.
        assertEquals(Double.parseDouble(store.getLatitude()) + "," + Double.parseDouble(store.getLongitude()), getField(centre, "latitude") + "," + getField(centre, "longitude"));

        list.performItemClick(row, 0, 0);
        Activity goods = started();
        assertEquals(store.getSName(), text(goods, R.id.center));
        idleUntil(() -> rows(goods.findViewById(R.id.listview)) > 0);
        ListView products = goods.findViewById(R.id.listview);
        for (int i = 0; i < rows(products); i++) {
            // Every product on the store page must belong to this store: its Gssmd equals the
            // store's SID.
            assertEquals(store.getSID(), ((Product) products.getItemAtPosition(i)).getGssmd() + "");
        }
    }

    @Test
    public void settingsSwitchPushClearTheCacheAndCallTheService() throws Exception {
        tap(R.id.setting, -1);
        Activity settings = started();
        // Push starts selected when the msg_share preferences hold no tuisong value yet.
        assertTrue(settings.findViewById(R.id.force_cb).isSelected());
        settings.findViewById(R.id.force_cb).performClick();
        // Unchecking writes tuisong false; the default of true in the read proves the value was
        // stored.
        assertFalse(push().getBoolean("tuisong", true));
        // Reopening settings shows that the checkbox is drawn from the stored preference and not
        // kept in the screen.
        tap(R.id.setting, -1);
        assertFalse(started().findViewById(R.id.force_cb).isSelected());

        File cached = new File(Environment.getExternalStorageDirectory(), "PhotoWallFalls/a/1.jpg");
        // mkdirs returns false if the directory already exists, so this expects external storage
        // that starts empty.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        settings.findViewById(R.id.clear).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功\u301c\u301c", getTextOfLatestToast());

        settings.findViewById(R.id.tvPhone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void settingsOpenTheAboutDeliveryAndReturnsPages() throws Exception {
        tap(R.id.setting, -1);
        Activity settings = started();
        String[] pages = {"关于我们", "每日新鲜直供", "配送说明", "免费配送"};
        for (int id : new int[]{R.id.about, R.id.delivery}) {
            settings.findViewById(id).performClick();
            Activity page = started();
            // pages holds title and expected text in pairs: index 0 and 1 for about, 2 and 3 for
            // delivery.
            int i = id == R.id.about ? 0 : 2;
            idleUntil(() -> pages[i].equals(text(page, R.id.center)));
            assertTrue(text(page, R.id.txt).contains(pages[i + 1]));
        }

        settings.findViewById(R.id.returns).performClick();
        Activity returns = started();
        idleUntil(() -> text(returns, R.id.txt).contains("24小时内联系客服退换"));
        // The returns text arrives as HTML; no <p> left shows that the markup was rendered and not
        // shown raw.
        assertFalse(text(returns, R.id.txt).contains("<p>"));
    }

    /** Starts the launcher (once). */
    private Activity launch() throws Exception {
        // Launches at most once per test; later taps reuse the same main screen.
        if (main == null) {
            main = TestShop.launch();
        }
        return main;
    }

    /** On the launcher, taps the view, or the item at position of the grid (首页's modules, 我's entries). */
    private void tap(int id, int position) throws Exception {
        View view = launch().findViewById(id);
        // A negative position means the id is a plain view to click; otherwise it is a GridView
        // whose item at position is clicked.
        if (position < 0) {
            view.performClick();
        } else {
            GridView grid = (GridView) view;
            // Item views are built fresh from the adapter, since a grid in this test may not have
            // laid out its children.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
    }

    /** Builds the activity that the app started last. */
    private static Activity started() throws Exception {
        // The intent is handed to the built activity so it sees the extras the app put in, and
        // setup runs it up to resumed.
        Intent intent = nextStarted();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Wraps the checked exception of TestShop.call so it can be used inside idleUntil's lambdas.
     */
    private static String get(String query) {
        try {
            return call(query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int rows(ListView list) {
        // Footer views, such as a "more" row, count in getCount but are not data rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private SharedPreferences push() {
        // The push switch tuisong lives in these preferences.
        return app.getSharedPreferences("msg_share", Context.MODE_PRIVATE);
    }

    /** A posted notification's text and the screen it opens, or null. */
    private String note(int id) {
        // Returns null when no notification with this id was posted; otherwise the text and the
        // class of the screen its content intent starts, separated by a space.
        Notification note = shadowOf(notes).getNotification(id);
        return note == null ? null : note.extras.getCharSequence(Notification.EXTRA_TEXT) + " "
                + shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName();
    }
}
