/*
 * Gives the job tests their shared steps. server starts one ShopServer per JVM on the port of
 * Host.HOST and sets the location properties, and launch and launchOnTab start the app from its
 * manifest. The logIn methods put a customer into the app as a login would, and call reaches the
 * server directly with the query strings the app sends. The app's HTTP answers are delivered on
 * the main looper, so tests wait through idleUntil, which idles the looper and polls a condition
 * for up to ten seconds. settle waits longer, until background requests of earlier tests have
 * ended as well.
 */
package com.xf.fruit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.xf.fruit.data.User;
import com.xf.fruit.http.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * What the job tests share: the shop server stand-in on the port of the system property fruit.host
 * (the pom picks a free one), a location fix for the Baidu stand-in, logging in, and running the
 * main looper until the app's answers have arrived.
 */
public final class TestShop {
    /** The customer that the server's seed data registers. */
    public static final String PHONE = "13800000000", PASSWORD = "abc123";

    /**
     * Shared by every test in the JVM and set only inside the synchronized server method.
     */
    private static ShopServer server;

    private TestShop() {
    }

    /** Starts the server once per JVM (or uses one already running there) and sets the location. */
    public static synchronized ShopServer server() throws Exception {
        // The location properties are set on every call, not only the first.
        System.setProperty("baidu.location.lat", "30.27");
        System.setProperty("baidu.location.lng", "120.15");
        System.setProperty("baidu.location.city", "杭州市");
        if (server == null) {
            server = new ShopServer();
            try {
                // The port is taken from Host.HOST, so the app and the server agree on it.
                server.start(new URL(Host.HOST).getPort());
            } catch (BindException alreadyRunning) {
                // a server started by hand (README, Start) answers instead
            }
        }
        return server;
    }

    /** Starts the app as the launcher does: the activity that the manifest names for MAIN/LAUNCHER. */
    public static Activity launch() throws Exception {
        server();
        // settle runs first, so answers meant for an earlier test's screens are handled before
        // this launch.
        settle();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.xf.fruit");
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
    }

    /** The launched app on the tab, once the guest id (when not logged in) has arrived. */
    public static Activity launchOnTab(int index) throws Exception {
        Activity main = launch();
        // A user id of "0" means the guest id has not arrived yet.
        idleUntil(() -> !"0".equals(BaseApplication.getCurrentUser().getUserid()));
        // Robolectric's TabHost keeps the tab views out of the TabWidget: pick the tab as its click does
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        return main;
    }

    /** Runs the main looper until no HTTP request of the app, this test's or an earlier one's, is under way. */
    public static void settle() throws InterruptedException {
        idleUntil(() -> {
            // A request counts as under way while any thread has a frame of the HTTP library's
            // AsyncHttpRequest on its stack. Only when no thread has one and the main looper is
            // idle does the condition hold.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) {
                        return false;
                    }
                }
            }
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Runs the main looper until the condition holds; the app's HTTP answers are posted to it. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds of wall-clock time, checked after each failed test of the
        // condition; the 20 ms sleep leaves background threads time to post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Whether a view under root shows a text that contains the given one. */
    public static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Collects views whose text contains the given text, ignoring case; only views actually
        // shown count.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Calls the server as the app does and returns the body (for what a screen's set-up needs). */
    public static String call(String query) throws Exception {
        server();
        try (InputStream in = new URL(Host.HOST + "?" + query).openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body in one piece.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Logs the seeded customer in, keeping what LoginDialog keeps after its 1003 call. */
    public static User logIn() throws Exception {
        return logIn(PHONE);
    }

    /** Registers a new customer (1006 flag 0, 2053) and logs it in, for jobs that change what a customer holds. */
    public static User logInNew() throws Exception {
        // An eight-digit random suffix after 136 gives an 11-digit phone, such as 136 followed by
        // 00004217, so each call almost surely registers a new number.
        String phone = "136" + String.format("%08d", new java.util.Random().nextInt(100000000));
        server();
        call("SingID=1006&tel=" + phone + "&flag=0");
        // The verification code is the one the server recorded for that phone after the 1006
        // request.
        call("SingID=2053&Ulognamea=" + phone + "&Upwd=" + PASSWORD + "&Vcode=" + server.lastSmsCode(phone));
        return logIn(phone);
    }

    private static User logIn(String phone) throws Exception {
        settle(); // answers to an earlier test's screens (which may store their user) come first
        // The password is added to the user after the login reply is parsed.
        User user = User.toFromJson(call("SingID=1003&Ulognamea=" + phone + "&UserPwd=" + PASSWORD));
        user.setPwd(PASSWORD);
        BaseApplication.setUser(user);
        Context app = RuntimeEnvironment.getApplication();
        // Keeps the login name and a logged-in flag, as a login does; commit writes them at once,
        // before the next step can read them.
        app.getSharedPreferences("loginMessage", Context.MODE_PRIVATE).edit()
                .putString("loginname", phone).putBoolean("loginState", true).commit();
        return user;
    }

    /** The activity that the app started last, or null. */
    public static Intent nextStarted() {
        // Each call takes one started intent off the application's queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String enc(String value) throws Exception {
        // Encodes values such as JSON arrays for use as query parameters.
        return URLEncoder.encode(value, "UTF-8");
    }

    /** Scrolls the list to its last row and ends the scroll there, as a user does to load the next page. */
    public static void scrollToEnd(android.widget.AbsListView list) {
        // Selecting the last row and idling lets the list lay out there before the scroll ends.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.AbsListView.OnScrollListener listener =
                org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The text of the view with the id, under the activity. */
    public static String text(Activity activity, int id) {
        // Throws a ClassCastException if the view is not a TextView.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
