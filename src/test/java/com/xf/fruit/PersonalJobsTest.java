/*
 * Drives the customer's personal tab and the screens it opens, from the login entries to
 * favourites, reviews, balance, points, coupons and the sign-in calendar. Each test logs a
 * customer in, or registers a fresh one when it changes what a customer holds. It asks the server
 * directly for the expected values, then taps through the app and waits on the main looper until
 * the screens show them. The field main holds the screen being tapped. tap returns the intent the
 * app started, open builds that activity, and list waits until a screen's list reaches a row count
 * fetched from the server. Expectations therefore follow the seed data rather than fixed numbers.
 */
package com.xf.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.xf.fruit.activity.*;
import com.xf.fruit.data.Sign;
import com.xf.fruit.data.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The 我 tab and what it opens: personal info, favourites, reviews, balance, points, coupons, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    /**
     * The screen whose views tap and open look up; it is null until tab runs, and tap then
     * launches on tab 3 first. The charge test replaces it with the charge screen.
     */
    private Activity main;

    @Test
    public void meTabLoggedOutOffersLoginAndRegister() throws Exception {
        // Launches logged out, after the guest user id has arrived, so the tab shows the login and
        // register entries.
        tab(3);
        assertTrue(main.findViewById(R.id.login).isShown());
        assertTrue(main.findViewById(R.id.register).isShown());
        assertEquals("|", TestShop.text(main, R.id.hv));
        assertEquals("0", TestShop.text(main, R.id.tvYE));
        ((AdapterView<?>) main.findViewById(R.id.grvw)).performItemClick(null, 2, 2);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etLoginName).isShown());
        assertEquals(RegistActivity.class.getName(), tap(R.id.register, -1).getComponent().getClassName());
        TestShop.logIn(); // as the login dialog of another tab does
        TabHost tabs = main.findViewById(R.id.tabhost);
        // Switching to tab 0 and back to 3 lets the tab rebuild its view for the customer that
        // logIn just stored.
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(3);
        assertFalse(main.findViewById(R.id.login).isShown());
        assertEquals("水果迷", TestShop.text(main, R.id.hv));
    }

    @Test
    public void meTabShowsTheCustomerAndOpensEachEntry() throws Exception {
        TestShop.logIn();
        // The expected figures are read before the tab opens. The balance is turned into a string
        // through a double, so a stored 200 is expected as "200.0".
        String points = get("SingID=2008&UID=1").getString("retVal");
        String money = String.valueOf(get("SingID=2006&UID=1").getDouble("retVal"));
        // count adds the "SingID=" prefix itself, so only the id and its parameters are passed.
        String coupons = count("2036&UID=1") + "";
        tab(3);
        // The three figures arrive by separate requests, so the wait covers all of them at once
        // rather than asserting after the first answer.
        TestShop.idleUntil(() -> money.equals(TestShop.text(main, R.id.tvYE))
                && points.equals(TestShop.text(main, R.id.tvJF)) && coupons.equals(TestShop.text(main, R.id.tvYHJ)));
        assertEquals("水果迷", TestShop.text(main, R.id.hv));
        assertFalse(main.findViewById(R.id.login).isShown());
        assertTrue(main.findViewById(R.id.head).isShown());

        // The first six classes are what grid positions 0 to 5 start, and the rest are what the
        // views in views start, in the same order: index 6 pairs with R.id.head and index 10 with
        // R.id.setting.
        Class<?>[] opened = {MyOrderActivity.class, MyReviewActivity.class, MyCollectActivity.class, MyMsgActivity.class,
                MyeatActivity.class, CalendarActivity.class, PersonalInfoActivity.class, IntegralActivity.class,
                PurchaseHistoryActivity.class, MyCouponActivity.class, SettingActivity.class};
        int[] views = {R.id.head, R.id.jf, R.id.ye, R.id.yhj, R.id.setting};
        for (int i = 0; i < opened.length; i++) {
            // A position of -1 makes tap click the view itself instead of a grid item.
            Intent intent = tap(i < 6 ? R.id.grvw : views[i - 6], i < 6 ? i : -1);
            assertEquals(opened[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void personalInfoChangesNicknameThenGender() throws Exception {
        // A fresh customer, so changing the nickname and gender leaves the seeded customer
        // untouched for other tests.
        User user = TestShop.logInNew();
        Activity info = open(R.id.head, -1);
        TestShop.idleUntil(() -> !TestShop.text(info, R.id.tvGender).isEmpty()); // its 1004 has answered
        info.findViewById(R.id.rlNickName).performClick();
        // The nickname dialog's edit box and OK button are looked up under its window's decor
        // view.
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.nickname)).setText("小橙子");
        box.findViewById(R.id.ok).performClick();
        TestShop.idleUntil(() -> "小橙子".equals(TestShop.text(info, R.id.tvNickName)));
        info.findViewById(R.id.rlGender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        TestShop.idleUntil(() -> "女".equals(TestShop.text(info, R.id.tvGender)));
        // The server's profile record is read back to prove that both changes were saved, not only
        // shown; the girl choice is stored as "0".
        assertEquals("小橙子", profile(user, "Unc"));
        assertEquals("0", profile(user, "Usex"));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedUploadedAndShown() throws Exception {
        User user = TestShop.logInNew();
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        Activity info = open(R.id.head, -1);
        // its 1004 and the me tab's 1004, 2008, 2006 have answered (each stores a user, with the old avatar)
        TestShop.idleUntil(() -> !TestShop.text(info, R.id.tvGender).isEmpty());
        // settle waits until those requests are done, so a user they store cannot replace the new
        // avatar after the upload.
        TestShop.settle();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Intent crop = null;
        // Goes through the avatar dialog twice: both the camera button and the album button lead
        // to a crop request, and only the second pass's crop is answered.
        for (int button : new int[]{R.id.camera, R.id.album}) {
            info.findViewById(R.id.rlHeadIcon).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            // The answer goes to the intent the app just started and carries the picked uri.
            shadowOf(info).receiveResult(TestShop.nextStarted(), Activity.RESULT_OK, new Intent().setData(picked));
            crop = TestShop.nextStarted();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // The album crop works on the picked image itself, while the camera crop works on a
            // file uri ending in xfsgheadcover.jpg.
            assertTrue(crop.getData() + "", button == R.id.album ? picked.equals(crop.getData())
                    : crop.getData().toString().matches("file:///.+/xfsgheadcover.jpg"));
        }
        // The crop answers with a 180x180 bitmap in its "data" extra, which the app uploads.
        Bitmap photo = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        toast("上传成功");
        // The head picture the server stored must equal what the app keeps for the current user.
        assertEquals(profile(user, "Uheadpic"), BaseApplication.getCurrentUser().getHeadCover());
        // Once shown, the image view holds the round drawable of the image loader's circle
        // displayer.
        TestShop.idleUntil(() -> ((ImageView) info.findViewById(R.id.ivHeadIcon)).getDrawable()
                instanceof CircleBitmapDisplayer.CircleDrawable);
    }

    @Test
    public void myFavouritesOpenAProductAndCancelOne() throws Exception {
        User user = TestShop.logInNew();
        // Two favourites are added through the server, goods 1 and then goods 4; row 0 of the list
        // is goods 4.
        TestShop.call("SingID=2073&UID=" + user.getUserid() + "&GID=1");
        TestShop.call("SingID=2073&UID=" + user.getUserid() + "&GID=4");
        // Grid position 2 opens the favourites screen, and list waits until it shows both rows.
        ListView list = list(open(R.id.grvw, 2), 2);
        list.performItemClick(null, 0, 0);
        assertEquals("4", TestShop.nextStarted().getStringExtra("pid"));
        // Cancelling row 0 removes goods 4, so the one row left is the other product and the
        // server counts one favourite.
        row(list, 0).findViewById(R.id.cancel).performClick();
        toast("收藏已取消");
        assertEquals("红富士苹果", text(list(list, 1), 0, R.id.name));
        assertEquals(1, count("2038&UID=" + user.getUserid()));
    }

    @Test
    public void myReviewsListTheCustomersReviews() throws Exception {
        TestShop.logIn();
        // The list must show as many reviews as the server counts for customer 1; its last row
        // holds the seeded review.
        ListView list = list(open(R.id.grvw, 1), count("2033&UID=1"));
        int oldest = list.getCount() - 1;
        assertEquals("很甜，下次还买", text(list, oldest, R.id.content));
        assertEquals("红富士苹果", text(list, oldest, R.id.name));
    }

    @Test
    public void chargeRefusesEmptyAmountAndNoPayTypeThenAlipayStaysUnpaid() throws Exception {
        TestShop.logIn();
        // The balance is read first, to prove that the failed alipay charge left it unchanged.
        String before = get("SingID=2006&UID=1").getString("retVal");
        tab(0);
        // Position 5 of the home tab's grid opens the charge screen.
        Activity charge = open(R.id.gridview, 5);
        View ok = charge.findViewById(R.id.btnOK);
        // Each click of OK meets the next missing piece in turn: the amount, then the payment
        // type, then a type the screen refuses.
        ok.performClick();
        assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());
        ((EditText) charge.findViewById(R.id.etMoney)).setText("10.5");
        ok.performClick();
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        charge.findViewById(R.id.unionpay).performClick();
        ok.performClick();
        toast("暂不支持此充值方式");
        charge.findViewById(R.id.alipay).performClick();
        ok.performClick();
        // The alipay path ends in a failed payment, and the balance must not move.
        toast("订单支付失败");
        assertEquals(before, get("SingID=2006&UID=1").getString("retVal"));

        // The charge screen becomes main, so tap finds its R.id.right view, which opens the flag 1
        // history.
        main = charge;
        ListView history = list(open(R.id.right, -1), count("2034&flag=1&UID=1"));
        // The last row of that history is expected to show 200.0, a seeded record.
        assertEquals("200.0", text(history, history.getCount() - 1, R.id.jfen));
    }

    @Test
    public void purchaseHistoryListsWhatTheBalancePaid() throws Exception {
        TestShop.logIn();
        // Places an order for two of goods 4 for customer 1 and keeps the order id that the server
        // returns.
        String oid = get("SingID=2000&orders=" + TestShop.enc("[{\"uid\":\"1\",\"Oaddress\":\"1\"}]")
                + "&orderMx=" + TestShop.enc("[{\"GID\":\"4\",\"OMcssl\":\"2\"}]")).getString("retVal");
        // Pays 13.00 for that order with Btype 2; the first row of the flag 2 history must then
        // read 13.0.
        TestShop.call("SingID=2005&UID=1&Btype=2&BJE=13.00&oid=" + oid);
        assertEquals("13.0", text(list(open(R.id.ye, -1), count("2034&flag=2&UID=1")), 0, R.id.jfen));
    }

    @Test
    public void pointsHistoryShowsThePointsAndWhereTheyCameFrom() throws Exception {
        TestShop.logIn();
        String points = get("SingID=2008&UID=1").getString("retVal");
        tab(3);
        TestShop.idleUntil(() -> points.equals(TestShop.text(main, R.id.tvJF)));
        Activity integral = open(R.id.jf, -1);
        // The points screen appends 分 to the same figure that the tab shows.
        assertEquals(points + "分", TestShop.text(integral, R.id.integral));
        ListView list = list(integral, count("2035&UID=1"));
        // The last row is the 500 points given at registration.
        assertEquals("+500分", text(list, list.getCount() - 1, R.id.jfen));
        assertEquals("注册赠送", text(list, list.getCount() - 1, R.id.dzuo));
    }

    @Test
    public void myCouponsOpenACouponsDetail() throws Exception {
        User user = TestShop.logInNew();
        // Gives the new customer coupon type 2 through the server, so the coupon list holds
        // exactly one row.
        TestShop.call("SingID=2072&CTID=2&UID=" + user.getUserid());
        list(open(R.id.yhj, -1), 1).performItemClick(null, 0, 0);
        // Tapping the row starts the detail screen, which is built here from the intent the app
        // started.
        Activity coupon = started();
        assertEquals("无门槛5元券", TestShop.text(coupon, R.id.name));
        assertEquals("面值：5", TestShop.text(coupon, R.id.Cmz));
        // The OK button reads 已领取 because the customer already holds this coupon.
        assertEquals("已领取", TestShop.text(coupon, R.id.ok));
    }

    @Test
    public void calendarCouponStripOpensACouponToGet() throws Exception {
        User user = TestShop.logInNew();
        // The number of coupons the server offers to the new customer is the count the strip must
        // reach.
        int offered = count("2071&UID=" + user.getUserid());
        AdapterView<?> strip = open(R.id.grvw, 5).findViewById(R.id.list);
        TestShop.idleUntil(() -> strip.getAdapter().getCount() == offered);
        strip.performItemClick(null, 0, 0);
        Activity coupon = started();
        assertEquals("满50减10元", TestShop.text(coupon, R.id.name));
        // Getting the coupon must make it appear among the customer's coupons on the server.
        coupon.findViewById(R.id.ok).performClick();
        toast("领取成功");
        assertTrue(TestShop.call("SingID=2036&UID=" + user.getUserid()).contains("满50减10元"));
    }

    @Test
    public void calendarSignsTodayAndKeepsTheReminderSwitch() throws Exception {
        TestShop.logInNew();
        Activity calendar = open(R.id.grvw, 5);
        // A new customer starts at 0; waiting for it also ensures that the screen's first answer
        // has arrived before any tap.
        TestShop.idleUntil(() -> "0".equals(TestShop.text(calendar, R.id.integral)));
        calendar.findViewById(R.id.remind_cb).performClick();
        // The reminder switch is stored in the default shared preferences under
        // CalendarActivity.ALARM, which is why a freshly built screen can show it selected.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(calendar).getBoolean(CalendarActivity.ALARM, false));
        calendar.findViewById(R.id.sign).performClick();
        toast("签到成功");
        // One sign-in adds one to the shown figure.
        assertEquals("1", TestShop.text(calendar, R.id.integral));

        // A second screen is built to check what a reload keeps: the disabled sign button, the
        // switch and the calendar marks.
        Activity again = open(R.id.grvw, 5);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        TestShop.idleUntil(() -> "今日已签到".equals(TestShop.text(again, R.id.sign)));
        assertFalse(again.findViewById(R.id.sign).isEnabled());
        assertTrue(again.findViewById(R.id.remind_cb).isSelected());
        AdapterView<?> days = again.findViewById(R.id.calendar);
        for (int i = 0; i < days.getCount(); i++) {
            Sign day = (Sign) days.getItemAtPosition(i);
            // Only the cell named with today's day of month may be marked signed; the cell's name
            // serves as the failure message.
            assertEquals(day.getName(), day.getName().equals(today), day.isSign());
        }
    }

    /** The media scanner, asked about the camera's output file (targetSdk 22), finds nothing: the file uri stays. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call with an empty bundle, so a scan request finds no media entry.
         */
        public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        public boolean onCreate() { return true; }
        /**
         * Queries find nothing and writes change nothing.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Whether no call of the app's HTTP client is running any more and the main looper has handled the answers. */
    private static JSONObject get(String query) throws Exception {
        // Calls the server and parses the body as one JSON object; the parse throws if the body is
        // anything else.
        return new JSONObject(TestShop.call(query));
    }

    private static int count(String query) throws Exception {
        // Reads the recordCount field of the reply; query begins with the SingID value, without
        // its key.
        return get("SingID=" + query).getInt("recordCount");
    }

    private static String profile(User user, String key) throws Exception {
        // Reads a field of the first result entry of the 1004 reply for that customer.
        return get("SingID=1004&UID=" + user.getUserid()).getJSONArray("result").getJSONObject(0).getString(key);
    }

    private static void toast(String text) throws Exception {
        // Waits until the latest toast has this text, failing once the time limit of idleUntil has
        // passed.
        TestShop.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the view with the id in the list's row. */
    private static String text(ListView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int row) {
        // Builds a fresh row view from the adapter without recycling, so the row need not be on
        // screen.
        return list.getAdapter().getView(row, null, list);
    }

    /** The launcher with the tab picked, once the guest id (when not logged in) has arrived. */
    private void tab(int index) throws Exception {
        main = TestShop.launchOnTab(index);
    }

    /** Taps the view, or the item at position of the grid, on the current screen; returns what that started. */
    private Intent tap(int id, int position) throws Exception {
        // A test that never chose a tab starts on tab 3.
        if (main == null) tab(3);
        View view = main.findViewById(id);
        if (position < 0) view.performClick();
        else ((AdapterView<?>) view).performItemClick(null, position, position);
        // Null when the tap started nothing.
        return TestShop.nextStarted();
    }

    /** Taps as tap does and builds the screen that opened. */
    private Activity open(int id, int position) throws Exception {
        return build(tap(id, position));
    }

    /** Builds the activity that the app started last. */
    private static Activity started() throws Exception {
        return build(TestShop.nextStarted());
    }

    private static Activity build(Intent intent) throws Exception {
        // Creates, starts and resumes the activity named by the intent, passing the intent so the
        // screen sees its extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The screen's list once it shows the count of rows. */
    private static ListView list(Activity screen, int count) throws Exception {
        return list((ListView) screen.findViewById(R.id.list), count);
    }

    private static ListView list(ListView list, int count) throws Exception {
        // Footer views, such as a load-more row, are left out of the count.
        TestShop.idleUntil(() -> list.getCount() - list.getFooterViewsCount() == count);
        return list;
    }
}
