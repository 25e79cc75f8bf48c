/*
 * Checks AlixPay's result handling with PayTask's answer set per test: pay() starts a payment and
 * pumps the main looper until the pay handler records the message code, and each test then checks
 * that code along with the latest toast.
 */
package com.xf.fruit.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlixPayTest {

    @After
    public void resetAnswer() {
        // The answer is static and shared by every test, so it is reset to unpaid after each one;
        // otherwise 9000 would leak into whichever test runs next.
        PayTask.setAnswer(null);
    }

    /** Pays through AlixPay and returns what it sent to the pay handler (1 paid, 0 not). */
    private static int pay() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] what = {-1};
        AlixPay alixPay = new AlixPay(activity, "ONO1", "0.01", "fruit", "fruit", "notify");
        alixPay.setPayHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        alixPay.pay();
        // At most 200 rounds of 10 ms each, idling the paused main looper so that posted messages
        // reach the handler; if no message arrives, the result stays -1.
        for (int i = 0; i < 200 && what[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return what[0];
    }

    @Test
    public void unpaidByDefault() throws Exception {
        assertEquals(0, pay());
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidWhenTheAnswerIs9000() throws Exception {
        PayTask.setAnswer("9000");
        assertEquals(1, pay());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
