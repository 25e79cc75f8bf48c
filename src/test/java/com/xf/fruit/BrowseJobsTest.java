package com.xf.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.xf.fruit.activity.CalendarActivity;
import com.xf.fruit.activity.CateActivity;
import com.xf.fruit.activity.ChargeAcitivity;
import com.xf.fruit.activity.CityActivity;
import com.xf.fruit.activity.ContainerActivity;
import com.xf.fruit.activity.CooperationActivity;
import com.xf.fruit.activity.DistrictActivity;
import com.xf.fruit.activity.MyOrderActivity;
import com.xf.fruit.activity.NewProductForetasteActivity;
import com.xf.fruit.activity.ProductDetailActivity;
import com.xf.fruit.activity.ProvinceActivity;
import com.xf.fruit.activity.RecommendActivity;
import com.xf.fruit.activity.SearchActivity;
import com.xf.fruit.activity.StoresActivity;
import com.xf.fruit.activity.VIPActivity;
import com.xf.fruit.data.CartList;
import com.xf.fruit.data.Product;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.db.DBAdapter;
import com.xf.fruit.fragment.CateFragment;
import com.xf.fruit.fragment.HomeFragment;
import com.xf.fruit.widget.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Home page, current city, search, categories, recommendations, VIP area and product detail. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    private Activity main;

    @Before
    public void launch() throws Exception {
        BaseApplication.bdLocation = null; // a new app process has no fix yet
        main = TestShop.launchOnTab(0); // once its 2052 has answered (late, it gives the logged-in customer the guest id)
    }

    @Test
    public void homeShowsBannerAndHotProductsAndOpensItsModules() throws Exception {
        View home = tab(HomeFragment.class);
        ViewPager banner = home.findViewById(R.id.viewpage);
        ListView hot = home.findViewById(R.id.listview);
        TestShop.idleUntil(() -> banner.getChildCount() == 2 && rows(hot) == 1);
        Set<String> ads = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            banner.getChildAt(i).performClick();
            ads.add(TestShop.nextStarted().getStringExtra("pid"));
        }
        assertEquals(Set.of("1", "4"), ads);
        int[] images = {R.id.leftimg, R.id.rightimg1, R.id.rightimg2};
        String[] hotIds = {"1", "4", "7"};
        for (int i = 0; i < 3; i++) {
            home.findViewById(images[i]).performClick();
            assertEquals(hotIds[i], TestShop.nextStarted().getStringExtra("pid"));
        }
        assertTrue(TestShop.shows(hot, "麒麟西瓜"));
        hot.performItemClick(null, 0, 0);
        assertEquals("9", TestShop.nextStarted().getStringExtra("pid"));

        AdapterView<?> grid = home.findViewById(R.id.gridview);
        Class<?>[] screens = {CalendarActivity.class, VIPActivity.class, NewProductForetasteActivity.class,
                CooperationActivity.class, RecommendActivity.class, ChargeAcitivity.class, StoresActivity.class,
                MyOrderActivity.class};
        for (int i = 0; i < 8; i++) {
            grid.performItemClick(null, i, i);
            Intent next = TestShop.nextStarted();
            if (i == 0 || i == 1 || i == 5 || i == 7) {
                assertNull(next);
                Dialog hint = ShadowDialog.getLatestDialog();
                assertTrue(TestShop.shows(hint.getWindow().getDecorView(), "对不起，您还没有登录"));
                hint.findViewById(R.id.tvOK).performClick();
                assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
                TestShop.logIn();
                grid.performItemClick(null, i, i);
                next = TestShop.nextStarted();
                RuntimeEnvironment.getApplication().getSharedPreferences("loginMessage", 0).edit().clear().commit();
            }
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void cityLabelShowsTheFixThenTheCityPicked() throws Exception {
        TextView label = tab(HomeFragment.class).findViewById(R.id.location);
        TestShop.idleUntil(() -> "杭州市".equals(label.getText().toString()));
        assertEquals("杭州市", TestShop.text(TestShop.launchOnTab(0), R.id.location)); // started again, the fix held
        label.performClick();
        Intent toProvince = TestShop.nextStarted();
        Activity province = open(ProvinceActivity.class, toProvince);
        Intent toCity = pick(province, 0); // 浙江省
        Activity city = open(CityActivity.class, toCity);
        Intent toDistrict = pick(city, 1); // 宁波市
        Activity district = open(DistrictActivity.class, toDistrict);
        pick(district, 0); // 海曙区
        answer(district, city, toDistrict);
        answer(city, province, toCity);
        answer(province, main, toProvince);
        assertEquals("宁波市", label.getText().toString());
    }

    @Test
    public void emptySearchIsRefused() {
        EditText search = tab(HomeFragment.class).findViewById(R.id.search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(TestShop.nextStarted());
    }

    @Test
    public void searchListsMatchesPageByPageAndOpensOne() throws Exception {
        EditText search = tab(HomeFragment.class).findViewById(R.id.search);
        search.setText("苹果");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = open(SearchActivity.class, TestShop.nextStarted());
        ListView list = found.findViewById(R.id.listview);
        TestShop.idleUntil(() -> rows(list) == 10);
        list.performItemClick(null, 10, 10); // the "more" footer is no product
        assertNull(TestShop.nextStarted());
        TestShop.scrollToEnd(list);
        TestShop.idleUntil(() -> rows(list) == 11);
        for (int i = 0; i < 11; i++) {
            assertTrue(((Product) list.getItemAtPosition(i)).getGmz().contains("苹果"));
        }
        list.performItemClick(null, 10, 10);
        assertEquals(((Product) list.getItemAtPosition(10)).getGID() + "", TestShop.nextStarted().getStringExtra("pid"));
    }

    @Test
    public void categoryTileOpensItsCategoryWithNewHotAndPriceTabs() throws Exception {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1); // Robolectric's TabHost has no tab views to tap
        View page = tab(CateFragment.class);
        TestShop.idleUntil(() -> page.findViewById(R.id.first_column) != null
                && ((ViewGroup) page.findViewById(R.id.first_column)).getChildCount() > 0);
        ((ViewGroup) page.findViewById(R.id.first_column)).getChildAt(0).performClick();
        Activity cate = open(CateActivity.class, TestShop.nextStarted());
        assertEquals("苹果梨类", TestShop.text(cate, R.id.center));
        assertTabs(cate, "蛇果", "红富士苹果", "黄金梨");
    }

    @Test
    public void recommendListsByTabsPageByPage() throws Exception {
        ((AdapterView<?>) tab(HomeFragment.class).findViewById(R.id.gridview)).performItemClick(null, 4, 4);
        Activity recommend = open(RecommendActivity.class, TestShop.nextStarted());
        assertEquals("今日推荐", TestShop.text(recommend, R.id.center));
        ListView list = assertTabs(recommend, "蛇果", "麒麟西瓜", "麒麟西瓜");
        list.performItemClick(null, 10, 10); // the "more" footer is no product
        assertNull(TestShop.nextStarted());
        TestShop.scrollToEnd(list);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // again, before page 2 has come
        TestShop.idleUntil(() -> rows(list) == 20);
        TestShop.settle();
        assertEquals(20, rows(list)); // page 2 once
    }

    @Test
    public void screensWaitingForAFixLetGoWhenClosedOrWhenItFails() throws Exception {
        BaseApplication.bdLocation = null;
        for (Class<? extends Activity> cls : List.of(SearchActivity.class, StoresActivity.class)) {
            Robolectric.buildActivity(cls, new Intent().putExtra("content", "苹果")) // (the search's key)
                    .create().start().resume().pause().stop().destroy();
            TestShop.settle(); // the fix comes after the screen has closed
            assertNull(cls.getName(), BaseApplication.bdLocation); // no screen left waiting for it
        }

        System.clearProperty("baidu.location.lat"); // no fix to be had
        main = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        TextView label = tab(HomeFragment.class).findViewById(R.id.location);
        assertEquals("定位失败", label.getText().toString());
        ((AdapterView<?>) tab(HomeFragment.class).findViewById(R.id.gridview)).performItemClick(null, 4, 4);
        Activity recommend = open(RecommendActivity.class, TestShop.nextStarted());
        CateActivity.LauncherActivity(main, "1", "苹果梨类");
        Activity cate = open(CateActivity.class, TestShop.nextStarted());
        for (Activity screen : new Activity[]{recommend, cate}) {
            screen.findViewById(R.id.rbNew).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("New");
            SwipeRefreshLayout spinner = shown.getView().findViewById(R.id.swipe_container);
            spinner.setRefreshing(true); // pulled down, as a user asks again
            ((SwipeRefreshLayout.OnRefreshListener) shown).onRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(spinner.isRefreshing());
            assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        }

        TestShop.server(); // the fix can be had again
        // the SDK asks again every second (scan span 1000); the stand-in answers once per start
        ((LocationClient) ReflectionHelpers.getField(fragment(HomeFragment.class), "mLocationClient")).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市", label.getText().toString());
        assertEquals("杭州市", BaseApplication.bdLocation.getCity());
        TestShop.settle();
    }

    @Test
    public void vipAreaListsMemberProductsAfterLogin() throws Exception {
        TestShop.logIn();
        ((AdapterView<?>) tab(HomeFragment.class).findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        Activity vip = open(VIPActivity.class, TestShop.nextStarted());
        ListView list = vip.findViewById(R.id.listview);
        TestShop.idleUntil(() -> rows(list) == 4);
        assertEquals("黄金梨", ((Product) list.getItemAtPosition(0)).getGtitle());
        list.performItemClick(null, 0, 0);
        assertEquals("3", TestShop.nextStarted().getStringExtra("pid"));
    }

    @Test
    public void productDetailShowsReviewsPageByPageSharesAndCollectsAfterLogin() throws Exception {
        String uid = TestShop.call("SingID=2052&IMEI=browse-reviews").replaceAll(".*\"retVal\":\"(\\d+)\".*", "$1");
        for (int i = 0; i < 11; i++) {
            TestShop.call("SingID=2004&flag=1&Cfs=5&GID=13&UID=" + uid + "&Cnr=" + TestShop.enc("好吃" + i));
        }
        ProductDetailActivity.LauncherActivity(main, "0", "13");
        ProductDetailActivity detail = (ProductDetailActivity) open(ProductDetailActivity.class, TestShop.nextStarted());
        ListView reviews = detail.findViewById(R.id.listview);
        TestShop.idleUntil(() -> rows(reviews) == 10 && "嘎啦苹果".equals(TestShop.text(detail, R.id.name)));
        assertEquals("规格：500g/斤", TestShop.text(detail, R.id.number));
        assertEquals("￥9.00", TestShop.text(detail, R.id.newPrice));
        TestShop.scrollToEnd(reviews);
        TestShop.idleUntil(() -> rows(reviews) > 10);

        detail.findViewById(R.id.share).performClick();
        Intent share = TestShop.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.shop.example/", share.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.collect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.etLoginName)).setText(TestShop.PHONE);
        ((EditText) login.findViewById(R.id.etPwd)).setText(TestShop.PASSWORD);
        login.findViewById(R.id.tvLoginLayout).performClick();
        TestShop.idleUntil(detail::isLogin);
        detail.findViewById(R.id.collect).performClick();
        TestShop.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestShop.call("SingID=2038&UID=1&currentPage=1&PageSize=100").contains("嘎啦苹果"));

        // before a product's details have come, add-to-cart (the cart holding a store's product) and buy wait
        DBAdapter.getInstance().insertCart(CartList.Cart.fromProduct(
                ProductList.fromJson(TestShop.call("SingID=2051&GID=1")).getResult().get(0), 1));
        ProductDetailActivity.LauncherActivity(main, "0", "4");
        Activity early = Robolectric.buildActivity(ProductDetailActivity.class, TestShop.nextStarted()).create().start().resume().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        early.findViewById(R.id.addToCart).performClick();
        early.findViewById(R.id.buy).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog()); // no quantity asked for a product not known yet
        TestShop.settle(); // its answers land here
    }

    /** Checks the first product of the New, Hot and Price tabs; returns the last tab's list. */
    private static ListView assertTabs(Activity screen, String newest, String hottest, String cheapest) throws Exception {
        String[] firsts = {newest, hottest, cheapest};
        int[] tabs = {R.id.rbNew, R.id.rbHot, R.id.rbPrice};
        String[] tags = {"New", "Hot", "Price"};
        ListView list = null;
        for (int i = 0; i < 3; i++) {
            screen.findViewById(tabs[i]).performClick();
            String tag = tags[i];
            TestShop.idleUntil(() -> rows(list(screen, tag)) > 0);
            list = list(screen, tag);
            assertEquals(firsts[i], ((Product) list.getItemAtPosition(0)).getGtitle());
        }
        return list;
    }

    private static ListView list(Activity screen, String tag) {
        Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        return shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.listview);
    }

    private View tab(Class<? extends Fragment> cls) {
        return fragment(cls).getView();
    }

    private Fragment fragment(Class<? extends Fragment> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getName());
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the row of the region list once loaded; returns the intent that the tap started. */
    private static Intent pick(Activity screen, int row) throws Exception {
        ListView list = screen.findViewById(R.id.listView);
        TestShop.idleUntil(() -> list.getCount() > row);
        list.performItemClick(null, row, row);
        return TestShop.nextStarted();
    }

    /** Hands the finished screen's result to the screen that started it with the request. */
    private static void answer(Activity from, Activity to, Intent request) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static int rows(ListView list) {
        return list == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
