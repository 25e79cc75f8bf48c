/*
 * Follows the shopping path across screens: adding to the cart and editing it, managing addresses,
 * confirming an order from the cart, paying it with balance, points and coupons, and working
 * through my orders page by page. Data often enters through the server directly (address, order
 * and retVal build queries for TestShop.call) so that each test starts at the screen it checks.
 * Screens are moved between by hand: started builds the screen the app last asked for and checks
 * its class, and giveBack delivers a finished child's result to its caller, because Robolectric
 * does not run activity results by itself. Row lookups always idle the main looper first so that
 * list children are laid out.
 */
package com.xf.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.xf.fruit.activity.*;
import com.xf.fruit.data.*;
import com.xf.fruit.db.DBAdapter;
import com.xf.fruit.fragment.CartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Cart, addresses, placing an order, paying it, my orders: as the app's screens join them. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Runs logged out, so checkout has to ask for a login.
     */
    @Test
    public void addToCartThenChangeDeleteOpenAndCheckoutAsksForLogin() throws Exception {
        Activity main = launcher();
        for (String gid : new String[]{"1", "2"}) {
            // Opens product detail for GIDs 1 and 2; each adds gid+1 pieces, as the number typed
            // is then raised once by ivAdd.
            ProductDetailActivity.LauncherActivity(main, "0", gid);
            Activity detail = started(ProductDetailActivity.class);
            // The price arrives from the server; adding before it shows would add nothing useful.
            TestShop.idleUntil(() -> !TestShop.text(detail, R.id.newPrice).isEmpty());
            tap(detail, R.id.addToCart);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) dialog.findViewById(R.id.etNumber)).setText(gid);
            tap(dialog, R.id.ivAdd);
            tap(dialog, R.id.tvOK);
            assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        }
        // The default locale now uses a decimal comma, so the dotted totals below check that
        // prices are formatted independently of it.
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        View cart = cartTab(main);
        ListView list = cart.findViewById(R.id.listview);
        // Row 0 holds 2 of GID 1 and row 1 holds 3 of GID 2: 2 × 12.50 + 3 × 9.90 = 25 + 29.7 =
        // 54.7.
        assertEquals("￥54.7", text(cart, R.id.totalPrice)); // 2 × 12.50 + 3 × 9.90
        tap(row(list, 0), R.id.add);
        // Row 0 goes to 3 pieces: 37.5 + 29.7 = 67.2.
        assertEquals("￥67.2", text(cart, R.id.totalPrice));
        tap(row(list, 1), R.id.subtract);
        // Row 1 goes to 2 pieces: 37.5 + 19.8 = 57.3.
        assertEquals("￥57.3", text(cart, R.id.totalPrice));

        View slide = row(list, 1), holder = slide.findViewById(R.id.holder);
        // Drags left twice the width of the hidden delete holder; the row's scroll must stop at
        // exactly one holder width.
        drag(list, slide, -2 * holder.getWidth());
        assertEquals(holder.getWidth(), slide.getScrollX());
        tap(slide, R.id.holder);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvOK);
        // Confirming the dialog removes the row from the local cart table, leaving only GID 1 at 3
        // × 12.50.
        assertEquals(1, DBAdapter.getInstance().selectCart().size());
        assertEquals("￥37.5", text(cart, R.id.totalPrice));

        list.performItemClick(row(list, 0), 0, 0);
        // Tapping a cart row opens its product, GID 1.
        assertEquals("1", TestShop.nextStarted().getStringExtra("pid"));
        tap(cart, R.id.clearing);
        assertTrue(TestShop.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "对不起，您还没有登录"));
        // Only the login dialog appears; no screen is started.
        assertNull(TestShop.nextStarted());
    }

    @Test
    public void addressesAddEditSetDefaultDelete() throws Exception {
        // The 2028 query lists this new user's addresses and is used to read the server's state
        // after each step.
        String mine = "SingID=2028&SHID=0&UID=" + TestShop.logInNew().getUserid();
        AddressManageActivity.LauncherActivity(caller());
        Activity manage = started(AddressManageActivity.class);
        TestShop.settle(); // its 2028 has answered
        tap(manage, R.id.right2);
        Activity add = started(AddAddressActivity.class);
        type(add, R.id.etName, "李四");
        type(add, R.id.etAddress, "文一路1号");
        type(add, R.id.etContact, "13900000000");
        tap(add, R.id.save);
        assertEquals("请将信息填写完整！", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.tvCity);
        // Index 0 is the form; 1 to 3 are the province, city and district pickers, each started by
        // the screen before it.
        Activity[] level = {add, null, null, null}; // province, city, district
        for (int i = 1; i <= 3; i++) {
            level[i] = started(Activity.class);
            // Picks the first entry at each level, which opens the next level's picker.
            tapRow(level[i], R.id.listView, 0);
        }
        // Results are handed back innermost first, so the district reaches the city picker, then
        // the province picker, then the form.
        for (int i = 3; i > 0; i--) {
            giveBack(level[i - 1], level[i]);
        }
        assertEquals("浙江省 杭州市 西湖区", TestShop.text(add, R.id.tvCity));
        save(manage, add);
        ListView list = manage.findViewById(R.id.listview);
        TestShop.idleUntil(() -> TestShop.shows(list, "文一路1号"));

        // Edit opens the same form filled with row 0's address; only the street is changed.
        tap(row(list, 0), R.id.edit);
        add = started(AddAddressActivity.class);
        type(add, R.id.etAddress, "文二路2号");
        save(manage, add);
        TestShop.idleUntil(() -> TestShop.shows(list, "文二路2号"));
        // The edit must keep the region and replace the street on the server.
        assertTrue(TestShop.call(mine).contains("\"SHCounty\":\"西湖区\",\"SHStreet\":\"文二路2号\""));

        // Ticking the checkbox makes the address default; the screen shows it only after the
        // server answers.
        row(list, 0).findViewById(R.id.addCheckBox).performClick();
        TestShop.idleUntil(() -> row(list, 0).findViewById(R.id.tvDefault).isShown());
        assertTrue(TestShop.call(mine).contains("\"SHmr\":\"1\""));
        tap(row(list, 0), R.id.del);
        TestShop.idleUntil(() -> list.getCount() == 0);
        // No SHID left in the reply means the user has no address.
        assertFalse(TestShop.call(mine).contains("SHID"));
    }

    @Test
    public void placeOrderFromTheCartWithAnAddressDeliveryModeAndTime() throws Exception {
        User user = TestShop.logInNew();
        // One default and one other address; the confirm screen must start on the default one.
        address(user, "1", "默认路1号");
        String other = address(user, "0", "另一路2号");
        // Puts 2 of GID 2 straight into the local cart table, built from the product as the server
        // returns it.
        DBAdapter.getInstance().insertCart(CartList.Cart.fromProduct(
                ProductList.fromJson(TestShop.call("SingID=2051&GID=2")).getResult().get(0), 2));
        tap(cartTab(launcher()), R.id.clearing);
        Activity confirm = started(ConfimOrderAcitivity.class);
        TestShop.idleUntil(() -> TestShop.text(confirm, R.id.country).contains("默认路1号"));
        // 2 × 9.90 = 19.8.
        assertEquals("￥19.8", TestShop.text(confirm, R.id.tvTotalPrice));

        tap(confirm, R.id.address);
        Activity pick = started(AddressManageActivity.class);
        // Row 1 is the non-default address.
        tapRow(pick, R.id.listview, 1);
        giveBack(confirm, pick);
        assertTrue(TestShop.text(confirm, R.id.country).contains("另一路2号"));
        // sh2 picks the delivery mode that the server stores as Oshfs "2".
        tap(confirm, R.id.sh2);
        tap(confirm, R.id.pstime);
        pick = started(PstimeActivity.class);
        // Row 1 of the delivery times is 14:00-18:00.
        tapRow(pick, R.id.list, 1);
        giveBack(confirm, pick);
        assertEquals("配送时间     14:00-18:00", TestShop.text(confirm, R.id.pstime));

        // With bdLocation null, repeated pay taps must still create only one order.
        BaseApplication.bdLocation = null; // no fix yet: pay tapped three times before one arrives
        for (int i = 0; i < 3; i++) {
            tap(confirm, R.id.pay_ok);
        }
        // The confirm screen finishes once the order exists; settle lets any further answers
        // arrive before counting started screens.
        TestShop.idleUntil(confirm::isFinishing);
        TestShop.settle();
        Intent pay = TestShop.nextStarted();
        assertNull(TestShop.nextStarted()); // one order
        assertEquals("19.8", pay.getStringExtra("money"));
        // Placing the order empties the local cart.
        assertTrue(DBAdapter.getInstance().selectCart().isEmpty());
        String held = TestShop.call("SingID=2019&UID=" + user.getUserid() + "&OID=" + pay.getStringExtra("orderid"));
        // The stored order must carry the picked address's SHID, the delivery mode and the
        // delivery time.
        assertTrue(held, held.contains("\"Oaddress\":\"" + other + "\"") && held.contains("\"Oshfs\":\"2\"")
                && held.contains("\"Opssj\":\"14:00-18:00\""));
    }

    @Test
    public void payFromTheBalanceWithPointsAndACouponThenSeeTheResultAndTheDetail() throws Exception {
        User user = TestShop.logIn();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        // Gives user 1 coupon 1 to choose later.
        TestShop.call("SingID=2072&UID=1&CTID=1"); // a coupon to pick (or one kept from before)
        // 2 of GID 8 make 59.80, to the first stored address of user 1.
        PayResult order = order(user, AddressList.toFromJson(TestShop.call("SingID=2028&SHID=0&UID=1")).getResult().get(0).getSHID(), "8", 2);
        PayResult few = order(user, order.getOaddress(), "9", 2); // 6.40: points worth more than what the coupon leaves
        PayAcitivity.launcher(caller(), few.getOID(), few.getONO(), "6.4");
        Activity small = started(PayAcitivity.class);
        // 2086 gives the most points usable on this order; the screen's f3 text starts with that
        // number.
        String fewMost = "可用果币" + retVal("SingID=2086&UID=1&OID=" + few.getOID()) + ",";
        TestShop.idleUntil(() -> TestShop.text(small, R.id.f3).startsWith(fewMost));
        tap(small, R.id.f2);
        Activity kept = started(MyCouponActivity.class);
        tapRow(kept, R.id.list, 0); // the 5 元 coupon without a minimum
        giveBack(small, kept);
        type(small, R.id.jfen, "100000");
        // After the 5 元 coupon 1.40 is left, so 100000 points are capped at 1.4 元 and the total
        // becomes 0.0.
        assertEquals("个，抵 1.4 元", TestShop.text(small, R.id.jfen_t));
        assertEquals("￥0.0", TestShop.text(small, R.id.tvTotalPrice));

        String balance = retVal("SingID=2006&UID=1"), most = retVal("SingID=2086&UID=1&OID=" + order.getOID());
        PayAcitivity.launcher(caller(), order.getOID(), order.getONO(), "59.8");
        Activity pay = started(PayAcitivity.class);
        // Waits until the points line shows the usable points with their worth at 100 points per
        // 元, and until the user's money equals the balance from 2006.
        TestShop.idleUntil(() -> TestShop.text(pay, R.id.f3).equals("可用果币" + most + ",抵用" + Integer.parseInt(most) / 100.0 + "元")
                && Double.parseDouble(user.getMoney()) == Double.parseDouble(balance));
        type(pay, R.id.jfen, "20");
        assertEquals("个，抵 0.2 元", TestShop.text(pay, R.id.jfen_t));
        // 20 points are worth 0.2 元: 59.8 − 0.2 = 59.6.
        assertEquals("￥59.6", TestShop.text(pay, R.id.tvTotalPrice));

        double paid = 0;
        for (int pick = 0; pick < 2; pick++) { // a coupon picked, dropped by a tap on it, and picked again
            if (pick > 0) {
                // Tapping the chosen coupon drops it, so the total goes back to 59.6 before it is
                // picked again.
                tap(pay, R.id.coupon);
                assertEquals("￥59.6", TestShop.text(pay, R.id.tvTotalPrice));
            }
            tap(pay, R.id.f2);
            Activity coupons = started(MyCouponActivity.class);
            tapRow(coupons, R.id.list, 0);
            // Rounds to cents to avoid floating errors; for example a 5 元 coupon gives 59.6 − 5 =
            // 54.6.
            paid = Math.round((59.6 - Double.parseDouble(((Coupon) ((ListView) coupons.findViewById(R.id.list)).getItemAtPosition(0)).getCyhje())) * 100) / 100.0;
            giveBack(pay, coupons);
            assertEquals("￥" + paid, TestShop.text(pay, R.id.tvTotalPrice));
        }
        // Balance is the payment method chosen here.
        pay.findViewById(R.id.yue).performClick();
        tap(pay, R.id.pay_ok);
        TestShop.idleUntil(pay::isFinishing);

        Activity result = started(PayResultAcitivity.class);
        assertEquals("支付金额" + paid + "元", TestShop.text(result, R.id.totalPrice));
        assertEquals("您的订单号：" + order.getONO(), TestShop.text(result, R.id.orderONO));
        tap(result, R.id.seeDetail);
        assertEquals(order.getOID(), TestShop.nextStarted().getStringExtra("oid"));
        String held = TestShop.call("SingID=2019&UID=1&OID=" + order.getOID());
        // The paid order must be in state 1, record the 20 points used and hold the amount paid
        // with two decimals.
        assertTrue(held, held.contains("\"Ozt\":\"1\"") && held.contains("\"Osyjf\":\"20\"")
                && held.contains(String.format(Locale.US, "\"OAmount\":\"%.2f\"", paid)));
        // The balance drops by exactly the amount paid.
        assertEquals(Double.parseDouble(balance) - paid, Double.parseDouble(retVal("SingID=2006&UID=1")), 0.001);
    }

    @Test
    public void payWithAlipayGetsTheUnpaidAnswer() throws Exception {
        User user = TestShop.logInNew();
        PayResult order = order(user, address(user, "1", "支付路3号"), "2", 1);
        PayAcitivity.launcher(caller(), order.getOID(), order.getONO(), "9.9");
        Activity pay = started(PayAcitivity.class);
        // A new user has no points, so the line reads zero before paying.
        TestShop.idleUntil(() -> TestShop.text(pay, R.id.f3).equals("可用果币0,抵用0.0元"));
        tap(pay, R.id.pay_ok);
        // Paying without a method chosen only shows this toast.
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.alipay).performClick();
        tap(pay, R.id.pay_ok);
        TestShop.idleUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment keeps the pay screen open, starts nothing and leaves the order unpaid
        // (Ozt "0").
        assertFalse(pay.isFinishing());
        assertNull(TestShop.nextStarted());
        assertTrue(TestShop.call("SingID=2019&UID=" + user.getUserid() + "&OID=" + order.getOID()).contains("\"Ozt\":\"0\""));
    }

    @Test
    public void myOrdersPageByPagePayCloseAndDetail() throws Exception {
        User user = TestShop.logInNew();
        String shid = address(user, "1", "订单路4号");
        PayResult[] orders = new PayResult[12];
        for (int i = 0; i < orders.length; i++) {
            // Twelve unpaid orders of one GID 9 each, 3.20 apiece.
            orders[i] = order(user, shid, "9", 1);
        }
        // Marks orders[9] as paid; newest orders come first, so it is the third row.
        TestShop.call("SingID=2005&UID=" + user.getUserid() + "&Btype=2&BJE=0&oid=" + orders[9].getOID()); // the third row paid (the stand-in takes the amount sent)
        MyOrderActivity.launcher(caller());
        ListView list = started(MyOrderActivity.class).findViewById(R.id.list);
        // A page holds ten orders; the eleventh row is the "more" footer.
        TestShop.idleUntil(() -> list.getCount() == 11); // ten rows and "more"
        // Clicking the footer position must open no order.
        list.performItemClick(null, 10, 10); // "more" is no order
        assertNull(TestShop.nextStarted());
        TestShop.scrollToEnd(list);
        // A second scroll while page 2 is still loading must not ask for it again.
        TestShop.scrollToEnd(list); // again, before page 2 has come
        // Page 2 brings the last two orders and, with nothing left, the footer is removed.
        TestShop.idleUntil(() -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
        TestShop.settle();
        assertEquals(12, list.getCount()); // page 2 once
        list.setSelection(0);
        row(list, 0);
        // Scrolling recycles a row view that showed an unpaid order, so the paid row must redraw
        // its buttons.
        list.setSelection(2); // the paid row takes a row that showed an unpaid order
        // On the paid row this button must not close the order, so the count stays 12.
        row(list, 2).findViewById(R.id.close).performClick(); // 已付款
        TestShop.settle();
        assertEquals(12, list.getCount());

        list.setSelection(0);
        tap(row(list, 0), R.id.pay);
        Intent pay = TestShop.nextStarted();
        // Row 0 is the newest order, paid at 3.2.
        assertEquals(orders[11].getOID(), pay.getStringExtra("orderid"));
        assertEquals("3.2", pay.getStringExtra("money"));
        tap(row(list, 1), R.id.close);
        // Closing row 1, orders[10], removes it from the list and sets its state to 4 on the
        // server.
        TestShop.idleUntil(() -> list.getCount() == 11);
        assertEquals("订单已关闭〜〜", ShadowToast.getTextOfLatestToast());
        assertTrue(TestShop.call("SingID=2019&UID=" + user.getUserid() + "&OID=" + orders[10].getOID()).contains("\"Ozt\":\"4\""));

        list.performItemClick(row(list, 0), 0, 0);
        Activity detail = started(OrderDetailActivity.class);
        ListView items = detail.findViewById(R.id.listview);
        TestShop.idleUntil(() -> items.getCount() == 1);
        assertEquals("订单编号：" + orders[11].getONO(), TestShop.text(detail, R.id.orderId));
        assertEquals("￥3.2", TestShop.text(detail, R.id.price));
        assertTrue(TestShop.text(detail, R.id.address).contains("订单路4号"));
        // No points or coupon were used, so the discount shown is zero.
        assertEquals("￥0.0", TestShop.text(detail, R.id.pprice));
    }

    /** A new address of the customer (2023): its SHID. */
    private static String address(User user, String isDefault, String street) throws Exception {
        // Every address is in the same region; only the default flag and the street differ. The
        // server's retVal is the new SHID.
        return retVal("SingID=2023&UID=" + user.getUserid() + "&SHProvince=" + TestShop.enc("浙江省") + "&SHCity="
                + TestShop.enc("杭州市") + "&SHCounty=" + TestShop.enc("西湖区") + "&SHStreet=" + TestShop.enc(street)
                + "&SHUName=" + TestShop.enc("王五") + "&SHtel=13900000001&SHmr=" + isDefault);
    }

    /** An unpaid order of n of the product, as the confirm screen sends it (2000). */
    private static PayResult order(User user, String shid, String gid, int n) throws Exception {
        // Sends the order head and one detail line as JSON with single quotes, and returns the
        // first PayResult, which holds OID and ONO.
        return PayResult.PayResultList.fromJson(TestShop.call("SingID=2000&orders=" + TestShop.enc("{'uid':'" + user.getUserid()
                + "','Oaddress':'" + shid + "'}") + "&orderMx=" + TestShop.enc("[{'GID':'" + gid + "','OMcssl':'" + n + "'}]")))
                .getResult().get(0);
    }

    private static String retVal(String query) throws Exception {
        // Reads retVal as a string from the server's JSON reply.
        return new org.json.JSONObject(TestShop.call(query)).getString("retVal");
    }

    private static Activity launcher() throws Exception {
        return TestShop.launch();
    }

    /** A screen to start another from, through that one's own launcher. */
    private static Activity caller() throws Exception {
        // TestShop.server() runs before the bare Activity is built; that Activity is only the
        // context the app's static launcher methods start from.
        TestShop.server();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Picks the 购物车 tab as its tap does (Robolectric's TabHost has no tab views) and gives the page. */
    private static View cartTab(Activity main) {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof CartFragment) {
                return page.getView();
            }
        }
        return null;
    }

    /** Builds the screen the app started last, checking its class. */
    private static Activity started(Class<? extends Activity> cls) throws Exception {
        Intent intent = TestShop.nextStarted();
        // Activity.class accepts any screen, as the region pickers of unknown class need.
        Class<? extends Activity> real = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertTrue(real.getName(), cls.isAssignableFrom(real));
        return Robolectric.buildActivity(real, intent).setup().get();
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    private static void giveBack(Activity caller, Activity child) {
        // The child must have finished, or its result would not be final.
        assertTrue(child.isFinishing());
        // Passes the child's own intent as the request, with its result code and data, then idles
        // so the caller's handling runs.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the address form and hands its answer back to the list. */
    private static void save(Activity manage, Activity add) throws Exception {
        tap(add, R.id.save);
        // Saving goes to the server first; the form finishes only when it has answered.
        TestShop.idleUntil(add::isFinishing);
        giveBack(manage, add);
    }

    private static void tapRow(Activity activity, int listId, int pos) throws Exception {
        ListView list = activity.findViewById(listId);
        // Waits until the list has more data rows than pos, footers not counted.
        TestShop.idleUntil(() -> list.getCount() - list.getFooterViewsCount() > pos);
        list.performItemClick(row(list, pos), pos, pos);
    }

    /** The row at the position, once laid out. */
    private static View row(ListView list, int pos) {
        // Idling first lays out pending rows; getChildAt is offset by the first visible position
        // and returns null for a row that is not on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** A finger laid on the row, moved sideways by dx in four steps, then lifted. */
    private static void drag(View list, View row, int dx) {
        // Six events 100 ms apart: DOWN at x 150, four MOVEs reaching 150 + dx, then UP there. For
        // dx −200 the x values are 150, 100, 50, 0, −50, −50, always 20 pixels below the row's
        // top.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 5
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 150 + dx * Math.min(i, 4) / 4, row.getTop() + 20, 0));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    private static void tap(View root, int id) {
        // Fails the test if the view has no click listener, which performClick reports by
        // returning false.
        assertTrue(root.findViewById(id).performClick());
    }
}
